package cn.draratra.buyer.view;

import cn.draratra.buyer.bean.Order;

import java.util.List;

/**
 * An order list as OrderListPresenterImpl drives it: it names the status and page to load.
 */
public interface OrderListView {

    int getOrderType();

    int getListPage();

    void dissmissProgress();

    void getOrderListSucc(List<Order> orders);

    void getOrderListError(String msg);

    void showOrderDetails();
}
