/*
 * The checkout for one order. initData takes the number, amount and payment agents from the
 * extras. If no agents were passed, loadOrder fetches them from the order detail. The chosen
 * agent, order id and amount go to PayUtil. Its result arrives through onPayResult, either
 * directly or by way of onActivityResult for the WeChat and balance flows. Each result is set as
 * this screen's result, and a success always closes the screen.
 */
package cn.draratra.buyer.ui.pay;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.adapter.PayAgentsAdapter;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.bean.OrderCommitResp;
import cn.draratra.buyer.bean.OrderDetail;
import cn.draratra.buyer.bean.PayOrder;
import cn.draratra.buyer.core.net.CommonHttpResponseHandler;
import cn.draratra.buyer.core.net.HttpHelper;
import cn.draratra.buyer.util.NumberUtil;
import cn.draratra.buyer.util.PayUtil;

import java.util.List;
import java.util.Map;

/**
 * 收银台: pays one (not folded) order. Started for result with "order_id" and, when the caller has
 * them, "bundle_ordersn", "bundle_amount" (String), "pay_agents" and "paymentcode" (the agent chosen
 * before), or "data" (OrderCommitResp). Without agents it loads them with the order detail.
 * Returns RESULT_OK with "resultcode" (0 = paid) and "order_id"; a failed payment keeps the screen
 * open for another try unless "bundle_handlefinish" is true.
 */
public class PayMethodActivity extends BaseActivity implements PayUtil.OnPayResultHandler {

	/**
	 * RESULT_CODE and EXTRA_ORDER_ID also serve as keys in the returned intent.
	 */
	public static final String EXTRA_ORDER_ID = "order_id", EXTRA_ORDER_SN = "bundle_ordersn",
			EXTRA_AMOUNT = "bundle_amount", EXTRA_PAY_AGENTS = "pay_agents", EXTRA_PAYMENT_CODE = "paymentcode",
			EXTRA_DATA = "data", EXTRA_HANDLE_FINISH = "bundle_handlefinish", RESULT_CODE = "resultcode";

	private TextView tv_ordersn;
	private TextView tv_amount;
	private PayAgentsAdapter adapter;

	private String orderId;
	/**
	 * Set only by showOrder, and sent to PayUtil unchanged, so the amount shown is the amount
	 * paid.
	 */
	private float amount;
	private boolean handleFinish;

	@Override
	protected int getLayoutId() {
		return R.layout.a_paymethod;
	}

	@Override
	protected void initViews() {
		initTitle("收银台", true);
		tv_ordersn = (TextView) findViewById(R.id.tv_ordersn);
		tv_amount = (TextView) findViewById(R.id.tv_amount);
		ListView listView = (ListView) findViewById(R.id.listview);
		adapter = new PayAgentsAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setSelectedPosition(position);
			}
		});
		findViewById(R.id.bt_pay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay();
			}
		});
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		orderId = intent.getStringExtra(EXTRA_ORDER_ID);
		handleFinish = intent.getBooleanExtra(EXTRA_HANDLE_FINISH, false);
		OrderCommitResp data = (OrderCommitResp) intent.getSerializableExtra(EXTRA_DATA);
		// The "data" object takes precedence over the sn and amount extras. Its order_id is used
		// only when the "order_id" extra is null or empty.
		if (data != null) {
			if (TextUtils.isEmpty(orderId)) {
				orderId = data.order_id;
			}
			showOrder(data.order_sn, data.order_amount);
		} else {
			// parseAmount turns "12.50" into 12.5. A missing extra makes parseFloat(null) throw,
			// and that case shows 0, as does any unparsable text.
			showOrder(intent.getStringExtra(EXTRA_ORDER_SN), parseAmount(intent.getStringExtra(EXTRA_AMOUNT)));
		}
		List<PayOrder.Payagent> agents = (List<PayOrder.Payagent>) intent.getSerializableExtra(EXTRA_PAY_AGENTS);
		// An empty agent list is treated like a missing one and triggers the network load.
		if (agents != null && !agents.isEmpty()) {
			// A missing payment code reads as 0.
			showAgents(agents, intent.getIntExtra(EXTRA_PAYMENT_CODE, 0));
		} else {
			loadOrder();
		}
	}

	private static float parseAmount(String text) {
		try {
			return Float.parseFloat(text);
		} catch (Exception e) {
			return 0;
		}
	}

	private void showOrder(String orderSn, float amount) {
		this.amount = amount;
		tv_ordersn.setText(orderSn);
		tv_amount.setText(NumberUtil.formatPrice(context, amount));
	}

	/**
	 * Selects the agent with the payment code, else the first.
	 */
	private void showAgents(List<PayOrder.Payagent> agents, int paymentCode) {
		adapter.clearItems();
		adapter.addItems(agents);
		// With agent codes [2, 5], code 5 selects position 1, while code 7 matches nothing and
		// keeps position 0.
		int selected = 0;
		for (int i = 0; i < agents.size(); i++) {
			if (agents.get(i).payment_code == paymentCode) {
				selected = i;
				break;
			}
		}
		adapter.setSelectedPosition(selected);
	}

	/**
	 * The order's number, amount and payment agents, from its detail.
	 */
	private void loadOrder() {
		Map<String, String> params = HttpHelper.getBaseParams();
		params.put("user_id", getUid());
		params.put("order_id", orderId);
		HttpHelper.sendSigned(context, "https://api.store.example/user/orderdetail", params,
				new CommonHttpResponseHandler(context, new CommonHttpResponseHandler.SimpleCommonRespnose() {
			@Override
			public void onStart(int responseCode) {
				getLoadingDialog().show();
			}

			@Override
			public void onFinish(int responseCode) {
				getLoadingDialog().dismiss();
			}

			@Override
			public void onSuccess(int responseCode, String response) {
				OrderDetail detail = OrderDetail.parse(response);
				// A response without an order leaves the number, amount and agents as they were.
				if (detail == null || detail.order == null) {
					showToast("订单状态有误");
					return;
				}
				// The pay block, when present, supplies the number and amount ahead of the order
				// block.
				if (detail.pay != null) {
					showOrder(detail.pay.order_sn, detail.pay.order_amount);
				} else {
					showOrder(detail.order.order_sn, detail.order.order_amount);
				}
				// Without agents in the response, the list stays as it was. If it is empty, pay()
				// reports that no method is available.
				if (detail.pay_agents != null) {
					showAgents(detail.pay_agents, detail.order.getPaymentCode());
				}
			}

			@Override
			public void onError(int responseCode, String errorMessage, int errorCode) {
				showToast(errorMessage);
			}
		}));
	}

	private void pay() {
		// This guard keeps getSelectedPayagent from running on an empty list.
		if (adapter.getCount() == 0) {
			showToast("没有可用的支付方式");
			return;
		}
		PayOrder.Payagent agent = adapter.getSelectedPayagent();
		new PayUtil(context).payOrder(getLoadingDialog(), getUid(), agent.payment_code, agent.agent_name,
				orderId, amount, this);
	}

	@Override
	public void onPayResult(int code, String msg) {
		// The result is set on every attempt, even a failed one. If the user leaves after a
		// failure, RESULT_OK is returned with the failure code.
		Intent data = new Intent();
		data.putExtra(RESULT_CODE, code);
		data.putExtra(EXTRA_ORDER_ID, orderId);
		setResult(RESULT_OK, data);
		showToast(code == 0 ? "支付成功" : "支付失败");
		// Success always closes the screen. A failure closes it only when bundle_handlefinish was
		// true, and otherwise leaves it open for another try.
		if (code == 0 || handleFinish) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The WeChat and balance flows report through an activity result. RESULT_OK maps to code
		// 0, and anything else maps to PayUtil.CODE_FAILED.
		if (PayUtil.REQUEST_WECHAT == requestCode || PayUtil.REQUEST_BALANCE == requestCode) {
			onPayResult(RESULT_OK == resultCode ? 0 : PayUtil.CODE_FAILED, "");
		}
	}
}
