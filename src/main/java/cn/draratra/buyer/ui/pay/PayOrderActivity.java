/*
 * Runs the checkout step before payment: it shows the order passed in, picks a deliverable saved
 * address, then asks the server for an up-to-date pre-order and redraws from that reply. The
 * selected shipping method, payment type, coupon, credit switch and delivery slot are held in
 * fields; refreshAmounts, updateCreditView and updatePayable recompute the shipping fee, the
 * credit offset and the amount payable whenever one of them changes. On commit the choices are
 * posted as a new order, and the reply either opens the result page, hands off to the pay-method
 * screen for online payment, or leaves the screen open. Every network reply comes back through the
 * CommonRespnose callbacks, keyed by a request code.
 */
package cn.draratra.buyer.ui.pay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.draratra.buyer.BQApplication;
import cn.draratra.buyer.R;
import cn.draratra.buyer.adapter.PayTypesAdapter;
import cn.draratra.buyer.adapter.ShipMethodAdapter2;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.bean.Community;
import cn.draratra.buyer.bean.Coupon;
import cn.draratra.buyer.bean.DeliveryTime;
import cn.draratra.buyer.bean.OrderCommitResp;
import cn.draratra.buyer.bean.OrderDetail;
import cn.draratra.buyer.bean.PayOrder;
import cn.draratra.buyer.bean.Product;
import cn.draratra.buyer.bean.UserAddress;
import cn.draratra.buyer.core.db.helper.DestSearchHelper;
import cn.draratra.buyer.core.db.helper.ReceiverAddressHelper;
import cn.draratra.buyer.core.db.helper.ShoppingCartHelper;
import cn.draratra.buyer.core.net.CommonHttpResponseHandler;
import cn.draratra.buyer.core.net.HttpHelper;
import cn.draratra.buyer.ui.MainActivity;
import cn.draratra.buyer.ui.address.AddressListActivity;
import cn.draratra.buyer.util.NumberUtil;
import cn.draratra.buyer.util.UmengHelper;
import cn.draratra.buyer.util.log.LogUtil;
import cn.draratra.buyer.view.AutoWidthViewGroup;
import cn.draratra.buyer.view.ProductsView;
import cn.draratra.buyer.view.wheelview.SelectTimePopupWindow;
import cn.draratra.buyer.viewholder.PayOrderHolder;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 结算订单，支付前
 */
public class PayOrderActivity extends BaseActivity implements
		CommonHttpResponseHandler.CommonRespnose {
	/**
	 * Request codes 101, 102 and 2001 pair startActivityForResult calls with onActivityResult; 201
	 * and 204 tag the two HTTP calls so onSuccess, onError, onStart and onComplete can tell the
	 * replies apart.
	 */
	public static final int REQUEST_PAY_METHOD = 101;

	public static final int REQUEST_COUPON = 102;

	private static final int REQUEST_ADDRESS = 2001;
	
	public static final int REQUEST_BEFORE_ORDER = 201;
	
	public static final int REQUEST_ADD_ORDER = 204;

	@InjectView(R.id.refresh)
	TextView refresh;
	
	/**
	 * Created in initView from the content view; initData and every display method write through
	 * it.
	 */
	PayOrderHolder holder;

	OrderCommitResp orderCommitResp;

	public static final String EXTRA_STORE = "store";
	public static final String EXTRA_COMMUNITY = "community";

	public static final String EXTRA_ADDRESS = "address";
	public static final String EXTRA_PAY_ENTITY = "payentity";

	/**
	 * Null means no saved address can be delivered to; commit then refuses to submit.
	 */
	private UserAddress address;
	
	private PayOrder payOrder;
	
	private BQStore store;

	private Coupon coupon;
	
	private float spareAmount;
	/**
	 * Set by refreshAmounts from the chosen coupon and subtracted by updateCreditView and
	 * updatePayable.
	 */
	private float couponDiscount;
	/**
	 * Flipped by selectShell; it is sent as pay_credit only for online payment.
	 */
	private boolean useCredit = false;
	/**
	 * Number of credits applied to the order: the capped amount from updateCreditView while the
	 * switch is on, 0 while off.
	 */
	private int creditAmount = 0;
	
	private Community community;
	
	/**
	 * Set only by refreshAmounts from the selected shipping method.
	 */
	private float shippingFee; // 运费	

	@OnClick({ R.id.v_selectaddr, R.id.v_addrerror })
	public void selectAddress() {
		// When checkLogin fails, no picker is opened.
		if (!BQApplication.checkLogin((Context)context)) {
			return;
		}
		Intent mIntent = new Intent(context, AddressListActivity.class);
		mIntent.putExtra("needresult", true);
		mIntent.putExtra(EXTRA_STORE, store);
		mIntent.putExtra("requestCommunity", community);
		// payOrder or its cart_info may be absent, for instance when no order was passed in; the
		// range extra is then left out.
		if(payOrder != null && payOrder.cart_info != null) {
			mIntent.putExtra("shipping_range", payOrder.cart_info.shipping_range);
		}
		// The picked address comes back in onActivityResult under REQUEST_ADDRESS.
		startActivityForResult(mIntent, REQUEST_ADDRESS);
	}
	
	/**
	 * The chosen delivery slot; showPayOrder defaults it to the first option and submitOrder sends
	 * its date and times when it is not null.
	 */
	DeliveryTime deliveryTime;
	@OnClick(R.id.bt_time)
	public void selectTime() {
		// Without server-provided options the button opens nothing.
		if (payOrder.delivery_time_options != null) {
			final List<DeliveryTime> delivery_time_options = payOrder.delivery_time_options;
			SelectTimePopupWindow popupWindow = new SelectTimePopupWindow(this,delivery_time_options,new SelectTimePopupWindow.OnTimeSelectedListener() {
				@Override
				public void onTimeSelected(int pobJ, String itemValu, int position, String date_string) {
					// pobJ indexes the option list and position is the slot inside that option,
					// recorded with setTimeselected.
					deliveryTime = delivery_time_options.get(pobJ);
					deliveryTime.setTimeselected(position);
					showDeliveryTime();
				}
			});
			 //显示窗口
			popupWindow.showAtLocation((View) this.findViewById(R.id.root),
	                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
		}
	}
	
	
	public void showDeliveryTime(){
		if (deliveryTime != null) {
			// Shown as description, start time and end time, with the two times joined by a dash.
			holder.tvDeliveryTime.setText(deliveryTime.getDesc()+" "+deliveryTime.getStartTime()+"-"+deliveryTime.getEndTime());
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.a_payorder;
	}

	@Override
	protected void initView() {
		initTitleBar(true, R.string.settlement, 0, null);
		holder = new PayOrderHolder(contentView);
	}

	@Override
	protected void initData() {
		// Also re-run by reload, so each retry re-reads the intent extras and repeats the whole
		// setup, including the server request.
		store = (BQStore) getIntent().getSerializableExtra(EXTRA_STORE);
		community = (Community) getIntent().getSerializableExtra(EXTRA_COMMUNITY);
		holder.tvStoreName.setText(store.title);
		hideRetry();
		payOrder = (PayOrder) getIntent().getExtras().get(
				EXTRA_PAY_ENTITY);

		// The order from the intent is drawn at once, so the screen has content before the server
		// reply replaces it.
		showPayOrder(payOrder);
		List<UserAddress> addrs = new ReceiverAddressHelper(context).queryAddressesWithLocation();
		if(addrs != null && !addrs.isEmpty()) {
			// The cart's shipping range is copied onto the store first because pickAddress
			// measures addresses against store.shipping_range.
			store.shipping_range = payOrder.cart_info.shipping_range;
			address = pickAddress(store, addrs);
		}
		if (address == null) {
			holder.vNoAddress.setVisibility(View.VISIBLE);
			holder.vAddress.setVisibility(View.GONE);
		} else {
			showAddress(address);
		}


		// The request carries addr_id when an address was picked, and its reply redraws the order.
		loadBeforeOrder();
	}
	
	private void showAddress(UserAddress address){
		this.address = address;
		if(address == null){
			holder.vNoAddress.setVisibility(View.VISIBLE);
			holder.vAddress.setVisibility(View.GONE);
		} else {
			holder.vAddress.setVisibility(View.VISIBLE);
			holder.vNoAddress.setVisibility(View.GONE);
			
			holder.tvConsignee.setText(this.address.consignee);
			holder.tvPhone.setText(this.address.phone_mob);
			holder.tvAddress.setText(this.address.getSimpleDes());
		}
	}
	
	/**
	 * Does nothing until a shipping method is selected, and it reads payment, so a payment must
	 * already be chosen. Fee rule, for example: shipping_id 47 gives 0; otherwise with
	 * total_amount 30 and first_price 50 the fee is step_price, while a total of 50 or more gives
	 * 0.
	 */
	final void refreshAmounts() {
		if(shippingMethod != null) {
			// Both values are reset on each call so a removed coupon or a cheaper method does not
			// leave a stale amount.
			couponDiscount = 0;
			shippingFee = 0;
			if(shippingMethod.shipping_id == 47) {
				shippingFee = 0;
			} else if(payOrder.cart_info.total_amount < shippingMethod.first_price) {
				shippingFee = shippingMethod.step_price;
			}
			holder.tvShippingFee.setText("￥" + NumberUtil.formatPrice(shippingFee));
			if(coupon != null) {
				holder.tvCouponDiscount.setText("-￥" + NumberUtil.formatPrice(coupon.getValue()));
				couponDiscount = coupon.getValue();
			} else {
				holder.tvCouponDiscount.setText("-￥0.00");
			}
			
			boolean payOnline = payment.payOnLine();
			updateCreditVisibility(payOnline);
			// updateCreditView dereferences credit, so it runs only when the order carries credit
			// data.
			if(payOrder.credit != null) {
				updateCreditView(useCredit);
			}
			updatePayable();
		}
	}
	private void loadBeforeOrder(){
		Map<String, String> params = HttpHelper.getBaseParams();
		params.put("user_id", getUid());
		// The reply arrives in onSuccess under REQUEST_BEFORE_ORDER and goes to showPayOrder.
		params.put("store_id", "" + store.store_id);
		if(address != null) {
			params.put("addr_id", "" + address.addr_id);
		}
		HttpHelper.post(context, "https://api.shop.example/user/beforeorder", params,
				new CommonHttpResponseHandler(context, REQUEST_BEFORE_ORDER, this));
	}
	
	private void showPayOrder(PayOrder payOrder) {
		if(payOrder == null) {
			// A null order, either from the intent or from a reply that failed to parse, leaves
			// the old display and offers the retry text.
			showRetry();
		} else {
			hideRetry();
			this.payOrder = payOrder;
			if(payOrder.delivery_time_options != null && payOrder.delivery_time_options.size() >0){
				holder.vDeliveryTime.setVisibility(View.VISIBLE);
				// The first server option and its first slot are preselected, so an order can be
				// submitted without opening the time picker.
				deliveryTime = payOrder.delivery_time_options.get(0);
				deliveryTime.setTimeselected(0);
				showDeliveryTime();
			}else{
				holder.vDeliveryTime.setVisibility(View.GONE);
			}
			holder.tvStoreName.setText(store.title);
			if(payOrder.cart_info != null) {
				holder.tvServiceTime.setText(" 服务时间"+payOrder.cart_info.getServiceTime());
			}
			List<PayOrder.ShippingMethod> shipmethods = payOrder.shipping_methods;
			if(shipmethods != null) {
				// Shipping methods and payments are set before refreshAmounts below, because it
				// reads both selections.
				showShippingMethods(shipmethods);
			}
			
			List<PayOrder.Wappayments> payments = payOrder.payments;
			if(payments != null) {
				showPayments(payments);
			}
			
			List<Product> cart_items = payOrder.cart_items;
			if(cart_items != null) {
				showProducts(cart_items);
			}
			
			if(payOrder.hasCoupon()) {
				holder.tvCouponHint.setText("请选择红包");
				// The hint set on the previous line is replaced straight away by the count of
				// usable coupons.
				holder.tvCouponHint.setText(payOrder.coupon_info.effective_cnt + "张可用红包");
			} else {
				holder.tvCouponHint.setText("无可用红包");
			}
			
			refreshAmounts();
			
			holder.tvTotalAmount.setText("￥" + NumberUtil.formatPrice(payOrder.cart_info
					.total_amount));
			holder.scrollView.scrollBy(0, 20);
			
			if(address != null) {
				// The analytics event fires only when an address is known and the store's
				// service_code is not 1.
				if(store.service_code != 1) {
					UmengHelper.onEvent(context, "p_beforeorder");
				}
			}
		}
	}
	/**
	 * Created once and reused, so each redraw of the order replaces the product list instead of
	 * adding another view.
	 */
	ProductsView productsView;
	private void showProducts(List<Product> cart_items) {
		if(cart_items != null) {
			if(productsView == null) {
				productsView = new ProductsView(this.context);
				holder.v_products.addView(productsView);
			}
			productsView.setProducts(cart_items);
		}
	}

	PayOrder.ShippingMethod shippingMethod;
	PayOrder.Wappayments payment;
	/**
	 * Sorts the list in place by payment_code, then preselects the first entry with code 100, or
	 * index 0 when none has it. Example: codes 300, 100, 200 sort to 100, 200, 300 and index 0 is
	 * chosen; codes 300, 200 sort to 200, 300 and code 200 is chosen.
	 */
	private void showPayments(final List<PayOrder.Wappayments> payments) {
		LogUtil.logWithTag("Wappayments", payments.toString());
		//	初始化方式
		Collections.sort(payments, new Comparator<PayOrder.Wappayments>() {
			@Override
			public int compare(PayOrder.Wappayments lhs,
					PayOrder.Wappayments rhs) {
				int rtn = 0;
				if(lhs.payment_code > rhs.payment_code) {
					rtn = 1;
				} else if(lhs.payment_code < rhs.payment_code) {
					rtn = -1;
				}
				return rtn;
			}
		});
		
		int defaultPaymentIndex = 0;
		for (int i = 0; i < payments.size(); i++) {
			PayOrder.Wappayments payment = payments.get(i);
			if(payment.payment_code == 100) {
				defaultPaymentIndex = i;
				break;
			}
		}
		
		final PayTypesAdapter adapter = new PayTypesAdapter(context);
		adapter.setItems2(payments);
		adapter.setSelectedPosition(defaultPaymentIndex);
		
		holder.vPayTypes.setAdapter(adapter);
		payment = payments.get(defaultPaymentIndex);
		// A new payment type changes whether credit applies, so credit visibility and the payable
		// amount are recomputed; the shipping fee is not affected.
		holder.vPayTypes.setOnItemClickListener(new AutoWidthViewGroup.OnAutoItemClickListener() {
			@Override
			public void onItemClick(int position) {
				adapter.setSelectedPosition( position);
				payment  = payments.get(position);
				holder.vPayTypes.populateViews();
				updateCreditVisibility(payment.payOnLine());
				updatePayable();
				UmengHelper.recordEventWithName(context, "p_payagent", payment.payment_name);
			}
		});
	}
	
	private void showShippingMethods(final List<PayOrder.ShippingMethod> shipmethods) {
		LogUtil.logWithTag("ShippingMethods", shipmethods.toString());
		//	初始化方式
		final ShipMethodAdapter2 adapter = new ShipMethodAdapter2(context);
		adapter.setItems2(shipmethods);
		holder.vShipMethods.setAdapter(adapter);
		// The first method is the default; picking another one reruns refreshAmounts because the
		// fee depends on it.
		shippingMethod = shipmethods.get(0);
		holder.vShipMethods.setOnItemClickListener(new AutoWidthViewGroup.OnAutoItemClickListener() {
			@Override
			public void onItemClick(int position) {
				adapter.setSelectedIndex( position);
				shippingMethod  = shipmethods.get(position);
				holder.vShipMethods.populateViews();
				refreshAmounts();
				UmengHelper.recordEventWithName(context, "p_ship", shippingMethod.shipping_name);
			}
		});
	}

	@OnClick(R.id.bt_coupon)
	public void onEmptyClick() {
	}
	
	@OnClick(R.id.bt_switch_shell)
	public void selectShell() {
		// If the credit cannot be used, a dialog shows the usage rule and the switch is left
		// unchanged.
		if(payOrder.credit != null) {
			if(!payOrder.credit.canUse()) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder
						.setMessage(
								getString(R.string.beforeorder_shelluserule, payOrder.credit.number))
						.setPositiveButton("知道了", null).create().show();
				return;
			}
			
			useCredit = !useCredit;
			updateCreditView(useCredit);
			updatePayable();
			UmengHelper.onEvent(context, "p_credit");
		}
		
	}
	
	private void updateCreditVisibility(boolean payOnline) {
		// The credit row is shown only when the user holds more than zero credits and the chosen
		// payment is online.
		boolean enabled = payOrder.credit != null && payOrder.credit.credit > 0;
		int visibility = View.VISIBLE;
		if(!enabled || !payOnline) {
			visibility = View.GONE;
		}
		holder.vCredit.setVisibility(visibility);
	}

	
	private void updateCreditView(boolean useCredit) {
		PayOrder.Credit credit = payOrder.credit;
		// Credits are sized against what remains after shipping and coupon, not against the goods
		// total alone.
		final float totalCanPay = (payOrder.cart_info.total_amount + this.shippingFee - this.couponDiscount);
		
		// The int cast truncates. Example: total 50, shipping 5 and coupon 10 give 45; if
		// getCreditBy1 returns 10 that is 450 credits, and with a balance of 300 the cap below
		// leaves 300.
		int tmpCredits = (int) (totalCanPay * credit.getCreditBy1());
		
		// 1.使用了可用信用币数
		tmpCredits = Math.min(tmpCredits, credit.credit);
		if (useCredit){
			holder.ivCreditSwitch.setImageResource(R.drawable.icon_switch_pressed);
			creditAmount = tmpCredits;
		}else{
			holder.ivCreditSwitch.setImageResource(R.drawable.icon_switch_normal);
			creditAmount = 0;
		}
		//可抵现金金额
		final String stringCreditToMoney = NumberUtil.formatPrice(
				credit.getRate() * tmpCredits);
		String string_btburse_canuse=getString(R.string.beforeorder_shelluse,
				tmpCredits, stringCreditToMoney);
		String string_btbrse_moneyrate=getString(R.string.beforeorder_shelluserule,credit.number);
		if (credit.canUse()){
			holder.tvCreditDesc.setText(string_btburse_canuse);
		}else{
			holder.tvCreditDesc.setText(string_btbrse_moneyrate);
		}
		String shellAccount = getString(R.string.beforeorder_shellaccount, payOrder.credit.credit);
		holder.tvCreditAccount.setText(shellAccount);
	}

	/**
	 * 应付金额
	 */
	final void updatePayable() {
		// Example: 300 credits at a rate of 0.1 are worth 30; with total 50, shipping 5 and coupon
		// 10 the payable is 15. Credit counts only for online payment.
		float creditToMoney = payOrder.credit == null ? 0 : creditAmount * payOrder.credit.getRate();
				
		// 应付金额 = 商品总金额 + 运费 - 红包 - 信用币
		if(!payment.payOnLine()) {
			creditToMoney = 0;
		}
		float payable = payOrder.cart_info.total_amount + this.shippingFee - this.couponDiscount - creditToMoney;
		// A coupon and credit larger than the total would give a negative amount, so the result is
		// clamped to 0.
		if(payable <= 0) {
			payable = 0;
		}

		String amount = "应付金额:￥" + NumberUtil.formatPrice(payable);
		holder.tvPayable.setText(amount);
	}

	@OnClick(R.id.bt_commit)
	public void commit() {
		if (address == null) {
			showToast("请选择收货地址");
		} else {
			// 确定
			getProgressDialog().show();
			submitOrder();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored for every request code.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case REQUEST_PAY_METHOD:
				// resultcode 0 opens the result page. Any other value, including the missing-extra
				// default of -1, opens tab 2 of the main screen. Either way this screen returns
				// RESULT_OK and closes.
				int intExtra = data.getIntExtra("resultcode",-1);
				String string = data.getStringExtra("order_id");
				//成功
				if (intExtra == 0) {
					//设置结算订单成功，finish并跳转到支付成功界面
					PayResultActivity.start(context, string);
				}else{
					MainActivity.start(context, 2);
				}
				setResult(RESULT_OK);
				this.finish();
				break;
			case REQUEST_COUPON:
				// With no extras the coupon stays null, and applyCoupon then clears any coupon
				// already applied.
				Coupon coupon = null;
				if(data.getExtras() != null) {
					coupon = (Coupon)data.getExtras().get("data");
				}
				this.applyCoupon(coupon);
				break;
			case REQUEST_ADDRESS:
				UserAddress newAddress = (UserAddress) data.getSerializableExtra("data");
				// A new address changes what the server offers, so the pre-order is fetched again
				// with the new addr_id.
				if(newAddress != null) {
					showAddress(newAddress);
					loadBeforeOrder();
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Stores the coupon, updates the used-amount label, recomputes all amounts and then reports
	 * the selection for analytics.
	 */
	public void applyCoupon(Coupon coupon) {
		this.coupon = coupon;
		holder.tvCouponHint.setVisibility(View.INVISIBLE);
		if(this.coupon != null) {
			holder.tvCouponUsed.setText("已抵用" + coupon.coupon_value + "元");
		} else {
			holder.tvCouponUsed.setText("已抵用0元");
		}
		this.refreshAmounts();
		this.reportPayment();
	}
	
	public void submitOrder() {
		Map<String, String> params = HttpHelper.getBaseParams();

		params.put("user_id", getUid());
		params.put("store_id", store.store_id + "");
		params.put("addr_id", address.addr_id + "");
		
		// Every online payment type is sent as code 200; offline types send their own
		// payment_code.
		if(payment.payOnLine()) {
			params.put("payment_code", "200");
		} else {
			params.put("payment_code", payment.payment_code + "");
		}
		if(this.payment.payOnLine()){
			params.put("pay_credit", useCredit ? "1":"0");
		}
		
		//物流方式
		params.put("shipping_id", shippingMethod.shipping_id+"");
		
		//判断有没有选择代金券
		if (coupon == null){
			// With no coupon the key is still sent, with an empty value.
			params.put("coupon_sn", "");
		}else{
			params.put("coupon_sn", coupon.coupon_sn);
		}
		if(deliveryTime!=null){
			params.put("delivery_date_id", deliveryTime.getDate_id()+"");
			params.put("delivery_start_time",deliveryTime.getStartTime());
			params.put("delivery_end_time",deliveryTime.getEndTime());
		}
		params.put("source_store_id", getSourceStoreId() + "");
		String remark = holder.etRemark.getText().toString();
		// An empty remark is left out of the request.
		if (!TextUtils.isEmpty(remark)) {
			params.put("remark", remark + "");
		}
		HttpHelper.post(context, "https://api.shop.example/user/addorder",params,
				new CommonHttpResponseHandler(context, REQUEST_ADD_ORDER,
						this));
		
		{
			HashMap<String, String> mKV = new HashMap<String, String>();
			mKV.put("user_id", (getUid()+""));
			mKV.put("store_id", (address.getStore_id()+""));
			mKV.put("payment_code", payment.payment_code+"");
			mKV.put("shipping_id", (shippingMethod.shipping_id+""));
			mKV.put("addr_id", (address.addr_id+""));
			
			tracker.onCommitOrder(mKV);
			
			mKV = new HashMap<String, String>();
			UmengHelper.onEvent(context, "p_pay");
		}
	}

	@Override
	public void onSuccess(int requestCode, String response) {
		switch (requestCode) {
		case REQUEST_BEFORE_ORDER:
			PayOrder payOrder = PayOrder.parse(response);
			showPayOrder(payOrder);
			break;
		case REQUEST_ADD_ORDER:
			OrderDetail orderDetail = OrderDetail.parse(response);
			
			// When the reply cannot be parsed as an order, the raw reply text is shown to the
			// user.
			if(orderDetail == null) {
				showToast(response);
			} else {
				handleOrderDetail(orderDetail);
			}
			break;
		}
	}

	/**
	 * Reads address, shippingMethod, payOrder.goods_info and coupon; a null among the ones it
	 * dereferences throws, and the catch keeps that from reaching the caller.
	 */
	private void reportPayment() {
		try {
			HashMap params = new HashMap();
			params.put("store_id", ""+address.getStore_id());
			if(payment != null)
				params.put("payment_id", ""+payment.payment_code);
			params.put("shipping_id", ""+shippingMethod.shipping_id);
			params.put("order_amount", ""+payOrder.goods_info.amount);
			if(coupon !=null){
				params.put("coupon_value", coupon.coupon_value );
			}
			tracker.onPaymentSelected(params);
		} catch(Exception e) {
			// 统计失败不影响下单
		}
	}
	
	private void handleOrderDetail(OrderDetail orderDetail) {
		//统计
		try {
			HashMap mKV = new HashMap();
			mKV.put("payment_code", orderDetail.order.payment_name);
			mKV.put("order_amount", orderDetail.order.order_amount);
			mKV.put("store_id", ""+store.store_id);
			tracker.onOrderCreated(mKV);
		} catch(Exception e) {
			// 统计失败不影响下单
		}
		
		if (orderDetail.order == null) {
			showToast("订单状态有误");
		} else {
			//清空购物车
			ShoppingCartHelper.removeStoreCart(getApplicationContext(), store.store_id);
			// Payment code 100 or status 20 is treated as needing no further payment: the result
			// page opens and this screen closes after 100 ms.
			if (100 == orderDetail.order.getPaymentCode() || orderDetail.order.status == 20) {
				PayResultActivity.start(context, orderDetail.order.order_id+"");
				setResult(RESULT_OK);
				finishDelayed(100L);
			} else {
				//如果不是在线支付 ，跳过
				if(payment.payOnLine()) {
					startPayMethod(orderDetail.order.order_amount+"", orderDetail.order.order_id+"",orderDetail.order.order_sn,orderDetail.pay_agents);
				}
			}
		}
	}
	
	/**
	 * The pay-method screen's answer comes back in onActivityResult under REQUEST_PAY_METHOD,
	 * which opens the result page or the main screen and closes this one.
	 */
	void startPayMethod(String total,String order_id,String order_sn,List<PayOrder.Payagent> pay_agents){
				
		Intent intent = new Intent(context, PayMethodActivity.class);
		intent.putExtra("order_id", order_id);
		intent.putExtra("bundle_ordersn", order_sn);
		intent.putExtra("pay_agents", (Serializable)pay_agents);
		intent.putExtra("bundle_amount", total);
		intent.putExtra("paymentcode", payment.payment_code);
		startActivityForResult(intent, REQUEST_PAY_METHOD);
	}

	@Override
	public void onError(int requestCode, String response, int errorCode) {
		showToast(response);
		// Only a failed pre-order fetch offers the retry text; a failed submit just shows the
		// message.
		if(requestCode == REQUEST_BEFORE_ORDER) {
			showRetry();
		}
		
	}

	@Override
	public void onComplete(int requestCode) {
		// The result is set to RESULT_OK with error=1 whenever the pre-order request completes; a
		// later setResult in onActivityResult or handleOrderDetail replaces it.
		if(requestCode == REQUEST_BEFORE_ORDER) {
			Intent data = new Intent().putExtra("error", 1);
			setResult(RESULT_OK, data);
		}
	}

	@Override
	public void onStart(int requestCode) {
		// Both requests show the progress dialog, and onFinish dismisses it for any request code.
		switch (requestCode) {
		case REQUEST_BEFORE_ORDER:
		case REQUEST_ADD_ORDER:
			getProgressDialog().show();
			break;
		}
	}

	@Override
	public void onFinish(int requestCode) {
		getProgressDialog().dismiss();
	}

	@OnClick(R.id.refresh)
	public void reload() {
		// Clears the retry text and reruns the full setup in initData, which hides the retry text
		// and requests the pre-order again.
		refresh.setText("");
		initData();
	}
		
	public void showRetry(){
		refresh.setText("点击重试");
		refresh.setVisibility(View.VISIBLE);
	}
	
	public void hideRetry(){
		refresh.setVisibility(View.GONE);
	}

	 /**
	  * 从用户保存的收货地址中选出当前门店可配送的地址
	  * @param storePlaceToServe 当前门店
	  * @param addresses 用户保存的收货地址
	  * @return 可用的地址，没有则为null
	  */
	public UserAddress pickAddress(BQStore storePlaceToServe, List<UserAddress> addresses) {
		boolean bjrefer = false;
		// Store types 2 and 3 take their destination from getCurrentStore instead of the store
		// passed in; the shipping range is copied onto that object first so the range check below
		// uses it.
		if(storePlaceToServe.store_type == 2 | storePlaceToServe.store_type == 3){
			bjrefer = true;
		}
		BQStore storeDestnation = storePlaceToServe;
		if(bjrefer){
			storeDestnation =  getCurrentStore();
			storeDestnation.shipping_range = storePlaceToServe.shipping_range;
		}
		
		Community community = DestSearchHelper.getDefaultCommunity(context);
		// Without a default community no address is picked and the method returns null.
		if(community != null) {
			// The community fast path applies only when the store type is not 3, the community has
			// a nonzero area and store id, and that store id equals the destination store's id;
			// the first saved address in the same area then wins.
			if(storePlaceToServe.store_type != 3 && community.area_id != 0 && community.store_id != 0 && community.store_id == storeDestnation.store_id) {
				for (UserAddress address : addresses) {
					if(address.area_id == community.area_id) {
						return address;
					}
				}
				LogUtil.log("小区不匹配");
			}
			// 如果门店有shipping_range就用门店的，没有就用默认的
			int shippingrangeDestination = storeDestnation.shipping_range == 0 ? 2000 : storeDestnation.shipping_range;
			for (UserAddress address : addresses) {
				// Otherwise the first saved address that isAddressUsable accepts is returned, so
				// list order decides ties.
				if(AddressListActivity.isAddressUsable(shippingrangeDestination, address, community, storeDestnation, storePlaceToServe)) {
					return address;
				}
			}
		}
		return null;
	}
	 
}
