package cn.draratra.buyer.ui.order;

import cn.draratra.buyer.bean.HttpResult;
import cn.draratra.buyer.bean.Order;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Captures HttpResult<List<Order>> for Gson. The activity reference is only stored.
 */
class OrderListActivity$1 extends TypeToken<HttpResult<List<Order>>> {
	final OrderListActivity activity;

	OrderListActivity$1(OrderListActivity activity) {
		this.activity = activity;
	}
}
