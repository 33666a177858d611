/*
 * Shows the details of an unpaid split order and runs cancellation and payment from that screen.
 * initData reads the order id from the intent and loads the detail through OrderLogic. Every
 * network reply comes back to this activity, and the request type picks the branch: 0 stores and
 * renders the detail, 1 reports a cancellation, and 2 opens the payment menu. The goods list,
 * shipping and payment screens all read the shared orderDetail. Pay request codes end in
 * onPayResult, and any other screen that returns triggers a reload.
 */
package cn.draratra.buyer.ui.order;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.TextUtils;

import butterknife.OnClick;

import cn.draratra.buyer.R;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.bean.FoldOrder;
import cn.draratra.buyer.bean.FoldOrderDetail;
import cn.draratra.buyer.bean.HttpResp2;
import cn.draratra.buyer.bean.PayOrder;
import cn.draratra.buyer.bean.Product;
import cn.draratra.buyer.core.model.OrderLogic;
import cn.draratra.buyer.core.net.CommonResponseHandler;
import cn.draratra.buyer.ui.cart.ShoppingcartInfoActivity;
import cn.draratra.buyer.ui.pay.PayResultActivity;
import cn.draratra.buyer.ui.pay.ShippingMethodInfoActivity;
import cn.draratra.buyer.util.NumberUtil;
import cn.draratra.buyer.util.PayUtil;
import cn.draratra.buyer.util.ToastUtil;
import cn.draratra.buyer.view.wheelview.MenuListPopupWindow;
import cn.draratra.buyer.viewholder.ToPayActivityHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 拆单订单详情
 */
public class ToPayActivity extends BaseActivity implements CommonResponseHandler.CommonJsonRespnose {

	/**
	 * Built over rootView in initViews, so it must exist before any detail is rendered.
	 */
	private ToPayActivityHolder holder;
	public static final String EXTRA_FOLD_ORDER_FD = "foldOrderFd";

	/**
	 * Null until a type 0 reply is parsed; each reload replaces it.
	 */
	private FoldOrderDetail orderDetail;
	private String orderFd;
	private OrderLogic orderLogic;

	@Override
	protected int getLayoutId() {
		return R.layout.a_ordertopay;
	}

	@Override
	protected void initViews() {
		initTitle("待支付", true);
		holder = new ToPayActivityHolder(rootView);
	}

	@Override
	protected void initData() {
		orderLogic = new OrderLogic(context);
		orderFd = getIntent().getStringExtra(EXTRA_FOLD_ORDER_FD);

		// An empty or missing id only shows a toast; the screen stays open with nothing loaded.
		if (TextUtils.isEmpty(orderFd))
			ToastUtil.show(context, "订单无效");
		else
			loadOrderDetail();
	}

	private void showOrderDetail() {
		// Does nothing while no detail is stored.
		if (orderDetail != null) {
			holder.tv_status.setText(orderDetail.title);

			holder.tv_orderid.setText(orderDetail.order_fd);
			holder.tv_time.setText(orderDetail.getCreateTime());

			holder.tv_addr_name.setText(orderDetail.consignee);
			holder.tv_addr_phone.setText(orderDetail.phone_mob);
			holder.tv_addr_detail.setText(orderDetail.region_name + " " + orderDetail.address);
			holder.tv_shippings.setText(orderDetail.getShippingNames());

			// The shipping fee gets a "+" prefix, the coupon and credit discounts a "-" prefix,
			// and the goods amount and total stay unsigned.
			holder.tv_price_amount.setText(formatPrice(orderDetail.goods_amount));
			holder.tv_price_shipping.setText("+" + formatPrice(orderDetail.shipping_fee));
			holder.tv_price_coupon.setText("-" + formatPrice(orderDetail.discount));
			holder.tv_price_credits.setText("-" + formatPrice(orderDetail.credit_discount));
			holder.tv_price_total.setText(formatPrice(orderDetail.order_amount));

			holder.tv_paytype.setText(orderDetail.payment_name);

			showGoods(orderDetail.orders_goods);
		}
	}

	private Spanned formatPrice(float price) {
		// The float is turned into text by concatenation, so 12.5f reaches NumberUtil as "12.5".
		return NumberUtil.formatPrice(context, price + "");
	}

	private void showGoods(List<FoldOrder.CartsGoods> cartsGoods) {
		List<Product> products = new ArrayList<Product>();
		// Collects the goods of every sub-order into one flat list and skips sub-orders whose
		// goods are null or empty.
		for (FoldOrder.CartsGoods item : cartsGoods) {
			if (item.goods == null || item.goods.size() == 0)
				continue;
			products.addAll(item.goods);
		}
		holder.setProducts(context, products);
	}

	/**
	 * 加载订单详情
	 */
	public void loadOrderDetail() {
		String userId = getUid();
		// The reply comes back to this activity's callbacks, which show the loading dialog while
		// the request runs.
		orderLogic.loadFoldOrderDetail(userId, orderFd, new CommonResponseHandler(context, this));
	}

	/**
	 * 打开商品明细列表
	 */
	@SuppressWarnings("unused")
	@OnClick(R.id.v_products)
	public void openGoodsList() {
		// Taps before the detail has loaded are ignored.
		if (orderDetail == null)
			return;
		Intent intent = new Intent(context, ShoppingcartInfoActivity.class);
		// The cast only works if the runtime list class is Serializable.
		intent.putExtra("CARTS", (Serializable) orderDetail.orders_goods);
		startActivity(intent);
	}

	/**
	 * 打开配送方式详情
	 */
	@SuppressWarnings("unused")
	@OnClick(R.id.v_shipping)
	public void openShippingMethod() {
		Intent intent = new Intent(context, ShippingMethodInfoActivity.class);
		intent.putExtra("FoldOrderDetail", orderDetail);
		startActivity(intent);
	}

	/**
	 * 打开取消订单
	 */
	@SuppressWarnings("unused")
	@OnClick(R.id.bt_cancel)
	public void openCancelOrder() {
		Intent intent = new Intent(context, CancelOrderActivity.class);
		// Request code 0 is not a pay code, so returning from this screen takes the reload branch
		// of onActivityResult.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("orderfd", orderFd);
		startActivityForResult(intent, 0);
	}

	/**
	 * 支付去
	 */
	@SuppressWarnings("unused")
	@OnClick(R.id.bt_pay)
	public void toPay() {
		String userId = getUid();
		// Type 2 tags the reply, so onSuccess parses it into agents and opens the payment menu.
		orderLogic.loadPaymentModes(userId, orderFd, new CommonResponseHandler(context, 2, this));
	}

	/**
	 * 取消成功
	 */
	private void onCancelSuccess() {
		ToastUtil.show(context, "取消成功");
		// RESULT_OK tells the calling screen that the order has changed.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onSuccess(int type, String result) {
		if (type == 0) {
			orderDetail = FoldOrderDetail.parse(result);
			showOrderDetail();
		} else if (type == 1) {
			onCancelSuccess();
		} else if (type == 2) {
			showPayMethods(PayOrder.Payagent.fromJson(result));
		}
	}

	@Override
	public void onError(int type, HttpResp2.ErrorObj error) {
		// Each failed request, whatever its type, only shows the server message.
		showToast(error.message);
	}

	@Override
	public void onStart(int type) {
		// This and onFinish keep the shared loading dialog up for the whole request.
		getLoadingDialog().show();
	}

	@Override
	public void onFinish(int type) {
		getLoadingDialog().dismiss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// pay request codes report the payment outcome, anything else reloads the order
		if (PayUtil.REQUEST_BALANCE == requestCode || PayUtil.REQUEST_WECHAT == requestCode || 1000 == requestCode) {
			// Any result other than RESULT_OK counts as a failed payment.
			onPayResult(RESULT_OK == resultCode);
		} else
			loadOrderDetail();
	}

	/**
	 * On failure it only shows a toast. On success it sets RESULT_OK, opens the result screen for
	 * this order and finishes.
	 */
	public void onPayResult(boolean success) {
		ToastUtil.show(context, success ? "支付成功" : "支付失败");
		if (success) {
			setResult(RESULT_OK);
			PayResultActivity.start(context, orderFd);
			this.finish();
		}
	}

	/**
	 * 拉起支付控件
	 */
	public void showPayMethods(final List<PayOrder.Payagent> payAgents) {
		// The amount comes from the detail, so no menu is shown until the detail has loaded.
		if (orderDetail == null)
			return;
		// User id, order id and amount are captured now, so the menu callback pays with these values.
		final PayUtil payUtil = new PayUtil(context);
		final Dialog dialog = getLoadingDialog();
		final String userId = getUid();
		final String orderFd = this.orderFd;
		final float orderAmount = orderDetail.order_amount;
		// Turns PayUtil's integer result into a boolean; only CODE_SUCCESS counts as paid.
		PayUtil.OnPayResultHandler resultHandler = new PayResultForwarder(this);
		PayUtil.showPayMenu(context, rootView, payAgents,
				new PayWithSelectedAgent(this, payAgents, payUtil, dialog, userId, orderFd, orderAmount, resultHandler));
	}

	static class PayResultForwarder implements PayUtil.OnPayResultHandler {
		final ToPayActivity activity;

		PayResultForwarder(ToPayActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPayResult(int result, String retMsg) {
			activity.onPayResult(result == PayUtil.CODE_SUCCESS);
		}
	}

	/**
	 * Starts payment with the agent picked from the popup menu. It uses the user id, order id and amount
	 * captured when the menu was shown.
	 */
	static class PayWithSelectedAgent implements MenuListPopupWindow.OnMenuItemSelectedListener {
		/**
		 * The list is a raw type; each entry is cast to PayOrder.Payagent when it is chosen.
		 */
		final List payAgents;
		final PayUtil payUtil;
		final Dialog dialog;
		final String userId;
		final String orderFd;
		final float orderAmount;
		final PayUtil.OnPayResultHandler resultHandler;
		final ToPayActivity activity;

		PayWithSelectedAgent(ToPayActivity activity, List payAgents, PayUtil payUtil, Dialog dialog, String userId, String orderFd, float orderAmount, PayUtil.OnPayResultHandler resultHandler) {
			this.activity = activity;
			this.payAgents = payAgents;
			this.payUtil = payUtil;
			this.dialog = dialog;
			this.userId = userId;
			this.orderFd = orderFd;
			this.orderAmount = orderAmount;
			this.resultHandler = resultHandler;
		}

		@Override
		public void onItemSelected(int position) {
			// The menu was built from this same list, so picking item i pays with agent i.
			PayOrder.Payagent payagent = (PayOrder.Payagent) this.payAgents.get(position);
			// The chosen agent's payment_code and agent_name go in with the captured values, and
			// the outcome comes back through resultHandler.
			this.payUtil.requestPayment(this.dialog, this.userId, payagent.payment_code, payagent.agent_name, this.orderFd, this.orderAmount, this.resultHandler);
		}
	}

}
