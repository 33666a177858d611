/*
 * Implements IStorePresenter, keeping an IStore and an Android Context as package-visible fields.
 */
package cn.draratra.buyer.core.presenter;

import android.content.Context;

import cn.draratra.buyer.core.model.IStore;

public class StorePresenter implements IStorePresenter {

	IStore store;
	Context context;

	@Override
	public void updateStore(String token, String storeId) {
	}

}
