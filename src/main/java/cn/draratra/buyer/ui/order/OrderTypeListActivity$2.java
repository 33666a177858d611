package cn.draratra.buyer.ui.order;

import cn.draratra.buyer.bean.Order;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Captures a bare List<Order> for Gson, as returned to onDataReceived.
 */
class OrderTypeListActivity$2 extends TypeToken<List<Order>> {
  final OrderTypeListActivity activity;

  OrderTypeListActivity$2(OrderTypeListActivity paramOrderTypeListActivity)
  {
    this.activity = paramOrderTypeListActivity;
  }
}
