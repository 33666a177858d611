/*
 * Loads the order list and opens the details of an order.
 */
package cn.draratra.buyer.presenter;

public interface OrderListContract {
    void loadOrders();
    void openOrderDetails();
}
