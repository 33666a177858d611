package cn.draratra.buyer.ui.order;

import cn.draratra.buyer.bean.HttpResult;
import cn.draratra.buyer.bean.Order;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Captures HttpResult<List<Order>> for Gson; onSuccess uses it for the wrapped refund reply.
 */
class OrderTypeListActivity$1 extends TypeToken<HttpResult<List<Order>>>
{
  final OrderTypeListActivity activity;

  OrderTypeListActivity$1(OrderTypeListActivity paramOrderTypeListActivity)
  {
    this.activity = paramOrderTypeListActivity;
  }
}
