package cn.draratra.buyer.data;

import android.content.Context;

/**
 * The store's details (api.StoreApi, which keeps the store and posts StoreChangedEvent).
 */
public interface StoreService {

    void loadStoreInfo(Context context, String cateId);
}
