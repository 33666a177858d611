package cn.draratra.buyer.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import cn.draratra.buyer.bean.PayOrder;
import cn.draratra.buyer.bean.PayReqInfo;
import cn.draratra.buyer.core.net.Apis;
import cn.draratra.buyer.core.net.CommonHttpResponseHandler2;
import cn.draratra.buyer.core.net.HttpHelper;
import cn.draratra.buyer.ui.pay.BQPayConfirmActivity;
import cn.draratra.buyer.util.log.LogUtil;
import cn.draratra.buyer.view.wheelview.MenuListPopupWindow;
import cn.draratra.buyer.wxapi.WXPayEntryActivity;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.PayResult;
import com.bestpay.app.PaymentTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Payment of a fold order through its channel, chosen by payment code: 5 WeChat, 6 Alipay,
 * 8 wallet balance, 9 Bestpay. WeChat and balance report back through the activity's
 * onActivityResult (REQUEST_WECHAT / REQUEST_BALANCE, RESULT_OK = paid); Alipay through its
 * listener.
 */
public class PayUtil {

	public static final int REQUEST_WECHAT = 2200;
	public static final int REQUEST_BALANCE = 2201;
	/** Result codes of OnPayResultHandler besides 0 (paid). */
	public static final int CODE_SUCCESS = 0, CODE_FAILED = 7000, CODE_PENDING = 8000;

	private final Activity activity;

	public PayUtil(Context activity) {
		this.activity = (Activity) activity;
	}

	/**
	 * The agent name the server expects for a payment code; null for a code without a channel.
	 */
	public static String getPayTypeName(int paymentCode) {
		switch (paymentCode) {
		case 5:
			return "wxpay";
		case 6:
			return "alipay";
		case 8:
			return "balance";
		case 9:
			return "bestpay";
		default:
			return null;
		}
	}

	/**
	 * Lists the agents in their order, so the selected index is an index into payagents.
	 */
	public static void showPayMenu(Context context, View anchor, List<PayOrder.Payagent> payagents,
			MenuListPopupWindow.OnMenuItemSelectedListener listener) {
		List<MenuListPopupWindow.MenuListItem> items = new ArrayList<MenuListPopupWindow.MenuListItem>();
		for (PayOrder.Payagent agent : payagents) {
			items.add(new MenuListPopupWindow.MenuListItem(agent.payment_name, agent.payment_code));
		}
		MenuListPopupWindow pop = new MenuListPopupWindow((Activity) context);
		pop.setTitleButton("选择支付方式", null);
		pop.setMenuItems(items, -1, listener);
		pop.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Pays the fold order with the agent: the balance goes straight to its confirmation; the other
	 * channels first ask the server for the payment request. The handler gets 0 when paid.
	 */
	public void requestPayment(Dialog dialog, String userId, int paymentCode, String agentName,
			String orderFd, float amount, OnPayResultHandler handler) {
		Map<String, String> params = HttpHelper.getBaseParams();
		params.put("order_fd", orderFd);
		sendPayment(Apis.Urls.FOLD_ORDER_PAYMENT_JSON, params, dialog, userId, paymentCode, agentName, orderFd, amount, handler);
	}

	/**
	 * The same for a single (not folded) order, by its order_id.
	 */
	public void payOrder(Dialog dialog, String userId, int paymentCode, String agentName,
			String orderId, float amount, OnPayResultHandler handler) {
		Map<String, String> params = HttpHelper.getBaseParams();
		params.put("order_id", orderId);
		sendPayment(Apis.Urls.PAYMENT, params, dialog, userId, paymentCode, agentName, orderId, amount, handler);
	}

	private void sendPayment(String url, Map<String, String> params, final Dialog dialog, String userId, final int paymentCode,
			String agentName, String orderRef, float amount, final OnPayResultHandler handler) {
		if (8 == paymentCode) {
			startBalancePayConfirm(orderRef, amount);
			return;
		}
		params.put("user_id", userId);
		params.put("agent", TextUtils.isEmpty(agentName) ? getPayTypeName(paymentCode) : agentName);
		HttpHelper.sendSigned(activity, url, params, new CommonHttpResponseHandler2(activity,
				new CommonHttpResponseHandler2.SimpleCommonResponse2() {
			@Override
			public void onStart(int requestCode) {
				if (dialog != null) {
					dialog.show();
				}
			}

			@Override
			public void onFinish(int requestCode) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}

			@Override
			public void onError(int requestCode, String errorMessage, int errorCode) {
				handler.onPayResult(CODE_FAILED, errorMessage);
			}

			@Override
			public void onComplete(int requestCode) {
				handler.onPayResult(CODE_FAILED, "请稍后再试");
			}

			@Override
			public void onDataReceived(int requestCode, String response) {
				dispatch(paymentCode, response, handler);
			}
		}));
	}

	/**
	 * Starts the channel of the payment code with the server's payment request.
	 */
	private void dispatch(int paymentCode, String response, final OnPayResultHandler handler) {
		PayReqInfo info = PayReqInfo.fromJson(response);
		if (6 == paymentCode) {
			payByAlipay(info.appurl, new OnAliPayResultListener() {
				@Override
				public void onPaySuccess() {
					handler.onPayResult(CODE_SUCCESS, "");
				}

				@Override
				public void onPayFailure(String errorMsg) {
					handler.onPayResult(CODE_FAILED, errorMsg);
				}
			});
		} else if (5 == paymentCode) {
			startWechatPay(info);
		} else if (9 == paymentCode) {
			Hashtable<String, String> table = new Gson().fromJson(response,
					new TypeToken<Hashtable<String, String>>() {}.getType());
			payByBestpay(table);
		} else {
			handler.onPayResult(CODE_FAILED, "不支持的支付方式");
		}
	}

	/**
	 * Pays the signed order string on a worker thread; the listener is called on the main thread.
	 * "9000" is paid, "8000" still being confirmed (reported as not paid), anything else failed.
	 */
	public void payByAlipay(final String appurl, final OnAliPayResultListener listener) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = new PayTask(activity).pay(appurl);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						String status = new PayResult(result).getResultStatus();
						LogUtil.log("alipay: " + result);
						if (TextUtils.equals(status, "9000")) {
							listener.onPaySuccess();
						} else if (TextUtils.equals(status, "8000")) {
							ToastUtil.show(activity, "支付结果确认中");
							listener.onPayFailure("支付结果确认中");
						} else {
							ToastUtil.show(activity, "支付失败");
							listener.onPayFailure("支付失败");
						}
					}
				});
			}
		}).start();
	}

	public void startWechatPay(PayReqInfo info) {
		if (info != null) {
			Intent intent = new Intent(activity, WXPayEntryActivity.class);
			intent.putExtra("data", info);
			activity.startActivityForResult(intent, REQUEST_WECHAT);
		}
	}

	public void startBalancePayConfirm(String orderFd, float amount) {
		Intent intent = new Intent(activity, BQPayConfirmActivity.class);
		intent.putExtra(BQPayConfirmActivity.EXTRA_ORDER_FD, orderFd);
		intent.putExtra(BQPayConfirmActivity.EXTRA_AMOUNT, String.valueOf(amount));
		activity.startActivityForResult(intent, REQUEST_BALANCE);
	}

	public void payByBestpay(Hashtable<String, String> resp) {
		new PaymentTask(activity).pay(buildBestpayRequest(resp));
	}

	/**
	 * The payment request of the server's reply as key=value pairs joined by '&', in key order.
	 */
	public static String buildBestpayRequest(Hashtable<String, String> resp) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(resp).entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		return sb.toString();
	}

	public interface OnAliPayResultListener {
		void onPaySuccess();

		void onPayFailure(String errorMsg);
	}

	public interface OnPayResultHandler {
		/**
		 * @param code 0 when paid
		 */
		void onPayResult(int code, String msg);
	}
}
