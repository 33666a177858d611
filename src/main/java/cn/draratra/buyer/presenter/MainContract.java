/*
 * Sets up views and data and refreshes the cart count.
 */
package cn.draratra.buyer.presenter;

public interface MainContract {
    void initViews();
    void initData();
    void refreshCartNum();
}
