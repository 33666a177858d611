/*
 * Contract for loading stores; results come back as a list through the nested Response callback.
 */
package cn.draratra.buyer.core.model;

import android.content.Context;

import cn.draratra.buyer.bean.Store;

import java.util.List;

public interface IStore {
	interface Response {
		void onStoresLoaded(List<Store> stores);
	}

	void loadStores(Context context, Response response);
}
