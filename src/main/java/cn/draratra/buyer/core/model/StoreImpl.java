/*
 * Implements IStore: loadStores fetches the base request parameters and writes a log line tagged
 * home.
 */
package cn.draratra.buyer.core.model;

import android.content.Context;
import android.util.Log;

import cn.draratra.buyer.core.net.HttpHelper;

public class StoreImpl implements IStore {

	@Override
	public void loadStores(Context context, Response response) {
		HttpHelper.getBaseParams();

		Log.e("home","getStoreList");
	}

}
