package cn.draratra.buyer.repository;

import android.content.Context;

/**
 * The home page of a store (api.HomePageApi, which answers to the callback it was made with).
 */
public interface HomePageRepository {

    void loadHomePage(Context context, String storeId);
}
