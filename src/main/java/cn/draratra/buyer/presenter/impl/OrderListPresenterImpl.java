package cn.draratra.buyer.presenter.impl;

import cn.draratra.buyer.bean.Order;
import cn.draratra.buyer.callback.ResultCallback;
import cn.draratra.buyer.presenter.OrderListContract;
import cn.draratra.buyer.api.OrderApi2;
import cn.draratra.buyer.view.OrderListView;

import java.util.List;

/**
 * Loads a page of orders through OrderApi2 with the "getOrderList" action and passes the outcome
 * to OrderListView. Type and page are read from the view on every call. Every outcome dismisses
 * progress first. Error and exception both go to getOrderListError. openOrderDetails simply asks
 * the view to show details.
 */
public class OrderListPresenterImpl implements OrderListContract {

    private OrderListView view;
    private OrderApi2 orderApi;

    public OrderListPresenterImpl(OrderListView orderListView) {
        this.view = orderListView;
        orderApi = new OrderApi2();
    }

    @Override
    public void loadOrders() {
        // The type and page are read from the view at call time, so paging is driven by the view's
        // current state.
        int type = view.getOrderType();
        int page = view.getListPage();
        orderApi.getOrderList("getOrderList", type, page, new ResultCallback<List<Order>>() {
            @Override
            public void onSuccess(List<Order> orders) {
                view.dissmissProgress();
                view.getOrderListSucc(orders);
            }

            @Override
            public void onError(String message) {
                // Server errors and exceptions get the same handling, so the view cannot tell them
                // apart.
                view.dissmissProgress();
                view.getOrderListError(message);
            }

            @Override
            public void onException(String message) {
                view.dissmissProgress();
                view.getOrderListError(message);
            }
        });
    }

    @Override
    public void openOrderDetails() {
        view.showOrderDetails();
    }
}
