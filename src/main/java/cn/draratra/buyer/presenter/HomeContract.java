/*
 * Loads home-page data for the store with the given id.
 */
package cn.draratra.buyer.presenter;

public interface HomeContract {
    void loadHomeData(int storeId);
}
