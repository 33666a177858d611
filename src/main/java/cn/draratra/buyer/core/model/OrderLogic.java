/*
 * Sends order-related HTTP requests: order lists per status, cancelling and reading a fold order,
 * and payment modes. Each call starts from HttpHelper's base parameters, adds its own fields and
 * passes the caller's response handler to HttpHelper.
 */
package cn.draratra.buyer.core.model;

import android.content.Context;

import cn.draratra.buyer.core.net.HttpHelper;
import cn.draratra.buyer.util.log.LogUtil;

import com.loopj.android.http.ResponseHandlerInterface;

import java.util.HashMap;
import java.util.Map;

public class OrderLogic {
	// Order list URL for each order status
	public static Map<Integer, String> ORDER_LIST_URLS = new HashMap<Integer, String>();

	static {
		ORDER_LIST_URLS.put(0, "https://api.shop.example/user/getOrderList");
		ORDER_LIST_URLS.put(1, "https://api.shop.example/user/getOrderList");
		ORDER_LIST_URLS.put(2, "https://api.shop.example/user/getOrderList");
		ORDER_LIST_URLS.put(3, "https://api.shop.example/user/getOrderList");
		ORDER_LIST_URLS.put(4, "https://api.shop.example/user/returnOrders");
	}

	Context context;

	public OrderLogic(Context context) {
		this.context = context;
	}

	public void loadOrders(int orderType, int page, ResponseHandlerInterface height) {
		// An unknown status only logs and returns, so the handler gets no callback.
		if (!ORDER_LIST_URLS.containsKey(orderType)) {
			LogUtil.log("ordertype 不合法");
			return;
		}
		Map<String, String> params = HttpHelper.getBaseParams();
		// Example: orderType 4 and page 2 go to returnOrders with page=2, status=4 and a fixed
		// page size of 18.
		params.put("page", page + "");
		params.put("status", orderType + "");
		params.put("limit", "18");

		HttpHelper.sendPlain(context, ORDER_LIST_URLS.get(orderType),
				params, height);
	}

	public void cancelFoldOrder(String userId, String foldOrderFd,
			ResponseHandlerInterface heightListener) {
		Map<String, String> mapFdOrder = HttpHelper.getBaseParams();
		// The fold order id is sent under foldOrderFd here, while the detail and payment calls
		// send it as order_fd.
		mapFdOrder.put("user_id", userId);
		mapFdOrder.put("foldOrderFd", foldOrderFd);
		HttpHelper.sendSigned(context,
				"https://api.shop.example/user/cancelFoldOrder.json", mapFdOrder, heightListener);
	}

	public void loadFoldOrderDetail(String userId, String foldOrderFd,
			ResponseHandlerInterface height) {

		Map<String, String> mapFdOrder = HttpHelper.getBaseParams();

		mapFdOrder.put("user_id", userId);
		mapFdOrder.put("order_fd", foldOrderFd);

		HttpHelper.sendSigned(context,
				"https://api.shop.example/user/foldOrderDetail.json", mapFdOrder, height);
	}

	public void loadPaymentModes(String userId, String fdOrdders,
			ResponseHandlerInterface height) {

		Map<String, String> mapFdOrder = HttpHelper.getBaseParams();

		mapFdOrder.put("user_id", userId);
		mapFdOrder.put("order_fd", fdOrdders);

		HttpHelper.sendPlain(context,
				"https://api.shop.example/order/getPaymentModes.json", mapFdOrder, height);

	}

}
