/*
 * Runs checkout for a FoldOrder read from the intent, which spans several stores, and lets the
 * user choose address, per-store shipping, coupons, payment method and a credit deduction. The
 * choices live in fields: address, shippingData and couponData keyed by store_id, payAgent,
 * useCredit/creditAmount, shippingFee and couponAmount. Each change re-runs refresh methods that
 * recompute the shown total from those fields. Choosing an address or changing shipping triggers a
 * shipping-fee request whose result sets shippingFee. Submitting serializes per-store cart data to
 * JSON and posts it through UserLogic.addFoldOrder. It then either opens the result screen or
 * fetches payment parameters and hands off to a payment path picked by payment code.
 */
package cn.draratra.buyer.ui.pay;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;

import butterknife.OnClick;

import cn.draratra.buyer.R;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.bean.AddOrderResp;
import cn.draratra.buyer.bean.Coupon;
import cn.draratra.buyer.bean.DeliveryTime;
import cn.draratra.buyer.bean.FoldOrder;
import cn.draratra.buyer.bean.HttpResp2;
import cn.draratra.buyer.bean.PayOrder;
import cn.draratra.buyer.bean.PayReqInfo;
import cn.draratra.buyer.bean.Product;
import cn.draratra.buyer.bean.SerializableMap;
import cn.draratra.buyer.bean.Shippingfee;
import cn.draratra.buyer.bean.UserAddress;
import cn.draratra.buyer.core.model.UserLogic;
import cn.draratra.buyer.core.net.CommonHttpResponseHandler;
import cn.draratra.buyer.core.net.CommonHttpResponseHandler2;
import cn.draratra.buyer.core.net.CommonResponseHandler;
import cn.draratra.buyer.core.net.HttpHelper;
import cn.draratra.buyer.service.BQService;
import cn.draratra.buyer.ui.address.OrderTallyAddressActivity;
import cn.draratra.buyer.ui.cart.ShoppingcartInfoActivity;
import cn.draratra.buyer.ui.order.OrderTypeListActivity;
import cn.draratra.buyer.util.NumberUtil;
import cn.draratra.buyer.util.PayUtil;
import cn.draratra.buyer.util.ToastUtil;
import cn.draratra.buyer.util.UmengHelper;
import cn.draratra.buyer.util.log.LogUtil;
import cn.draratra.buyer.view.wheelview.MenuListPopupWindow;
import cn.draratra.buyer.viewholder.BeforeOrderHolder;

import com.bestpay.app.PaymentTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 用以展示多家店铺的商品结算
 * 需要选择店铺配送方式、配送时间
 */
public class BeforeOrderActivity extends BaseActivity{

	//order params
	PayOrder.Payagent payAgent;//选择的支付方式
	/**
	 * Stays null until the default-address fetch or the address picker sets it. While null,
	 * commitOrder refuses to submit and requestShippingFee does nothing.
	 */
	UserAddress address;//用户收货地址
	/**
	 * Maps store_id to a map with "shippingmethod" (PayOrder.ShippingMethod), "shippingtime" and,
	 * when a slot exists, "deliverytime" (DeliveryTime). It must hold an entry for every store in
	 * foldOrder.carts, because the fee request and commit both cast and read it per store without
	 * a null check.
	 */
	private SerializableMap shippingData;//每个店铺的配送数据
	/**
	 * Maps store_id to the chosen Coupon. It starts empty, so calcCouponTotal gives 0 until the
	 * coupon selector returns a different map.
	 */
	private SerializableMap couponData = new SerializableMap(new HashMap<Integer, Coupon>());//每个店铺选择的优惠券
	private boolean useCredit = false;//是否使用贝壳
	/**
	 * Set only by updateCreditView: min(credits needed, credits held) when the switch is on,
	 * otherwise 0. refreshTotal converts it to money.
	 */
	private int creditAmount = 0;//使用贝壳数量
	/**
	 * Sum of the selected coupons' values, recomputed by refreshCouponText and subtracted in both
	 * the total and the usable-credit calculation.
	 */
	private float couponAmount;//使用的优惠券金额
	/**
	 * Sum of per-store fees from the last fee response. It is 0 until a response arrives.
	 */
	private float shippingFee;//配送费用
	FoldOrder foldOrder;//请求的订单结算数据
	private BeforeOrderHolder holder;

	public static final String EXTRA_COMMUNITY = "community", EXTRA_STORE = "store", EXTRA_ADDRESS = "address",
			EXTRA_PAY_ENTITY = "payentity", EXTRA_FOLD_ORDER = "foldOrder",
			EXTRA_SHIPPING_DATA = "shippingdata", EXTRA_COUPON_DATA = "coupondata";

	/**
	 * Request codes for startActivityForResult, matched in onActivityResult.
	 */
	public static final int REQUEST_PAY_TYPE = 101, REQUEST_COUPON = 102, REQUEST_SHIPPING = 103;
	public static final int PAY_REQUEST_ALIPAY = 201, PAY_REQUEST_BESTPAY = 204;
	private static final int REQUEST_ADDRESS = 2001;
	/**
	 * Order id from the add-order response. onPayFinished reads this field instead of its
	 * argument, because result callbacks from onActivityResult pass an empty string.
	 */
	private String orderFd;
	private PaymentTask paymentTask = new PaymentTask(this);

	@Override protected int getLayoutId() {
		return R.layout.a_beforefoldorder;
	}

	@Override protected void initViews() {
		setTitleBar("订单结算", true);
		holder = new BeforeOrderHolder(rootView);
	}

	/**
	 * Returns early when the intent has no FoldOrder, leaving the screen unfilled. The first entry
	 * of paymentModes becomes the default payment method.
	 */
	@Override protected void initData() {
		foldOrder = (FoldOrder) getIntent().getSerializableExtra(EXTRA_FOLD_ORDER);
		if(foldOrder==null){
			showMessage("数据错误");
			return;
		}
		payAgent = foldOrder.paymentModes.get(0);

		// payAgent must be set before this, since refreshPayType and the refreshTotal inside it
		// read it. At this point shippingFee, couponAmount and creditAmount are all 0, so the
		// first total equals the goods amount.
		refreshPayType();
		refreshGoodsList();
		updateCreditView(useCredit);
		refreshGoodsAmount();
		// Shipping defaults are built before the address fetch on purpose. A successful fetch
		// leads to requestShippingFee, which reads each store's method from shippingData.
		if(shippingData == null){
			initShippingData();
			refreshShippingText();
		}
		if(address==null){
			fetchDefaultAddress();
		}
		if(foldOrder.couponsList!=null){
			refreshCoupon();
		}
	}

	/**
	 * Requests addresses for the current zone and the order's store ids, and takes the first one
	 * whose isEffect() is true. That selection triggers refreshAddress and so a fee request. If
	 * none qualifies, address stays null. A loading dialog covers the request from onStart to
	 * onFinish.
	 */
	private void fetchDefaultAddress(){
		String zoneId = "" + getZoneId();
		String streIds = foldOrder.getStoreIds();
		OrderTallyAddressActivity.requestAddresses(context, zoneId,streIds, getUid(), new CommonHttpResponseHandler.SimpleCommonRespnose(){
			@Override public void onSuccess(int code, String response) {
				super.onSuccess(code, response);
				List<UserAddress> addresses = UserAddress.parseList(response);
				for(UserAddress item : addresses){
					if(item.isEffect()){
						address = item;
						refreshAddress();
						break;
					}
				}
			}

			@Override public void onFinish(int code) {
				super.onFinish(code);
				getLoadingDialog().dismiss();
			}

			@Override public void onStart(int code) {
				super.onStart(code);
				getLoadingDialog().show();
			}
		});
	}

	/**
	 * @see #refreshShippingText()
	 */
	public void initShippingData(){
		// For each store, in cart order, the defaults are: first entry of shipping_type as method,
		// empty shippingtime, and the first serviceStoreTime slot when the list is non-empty.
		// LinkedHashMap keeps that store order, which refreshShippingText relies on when joining
		// names.
		shippingData = new SerializableMap();
		Map<Integer, Map<String, Object>> map = new LinkedHashMap<Integer, Map<String, Object>>();
		for(FoldOrder.CartsGoods cartsGoods : foldOrder.carts){
			Map<String, Object> entry = new HashMap<String, Object>();
			entry.put("shippingmethod", cartsGoods.shipping_type.get(0));
			entry.put("shippingtime", "");
			map.put(cartsGoods.store_id, entry);
			List<DeliveryTime> times = cartsGoods.serviceStoreTime;
			if(times!=null && !times.isEmpty()) {
				entry.put("deliverytime",times.get(0));
			}
		}
		shippingData.setMap(map);
	}




	/**
	 * Builds one entry per store from getCommitData plus its selected shipping_id and store_id,
	 * and sends the list as JSON with user and addr_id. The response is parsed into Shippingfee
	 * items and handed to onShippingFeeLoaded. Without an address, nothing is sent and shippingFee
	 * keeps its old value.
	 */
	public void requestShippingFee(){
		if(address != null){
			String user_id = getUid();
			String addr_id = address.addr_id + "";
			String carts;
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for(FoldOrder.CartsGoods cartsGoods : foldOrder.carts){
				Map<String, Object> commitData = cartsGoods.getCommitData();
				PayOrder.ShippingMethod method = (PayOrder.ShippingMethod) ((Map) shippingData.getMap().get(cartsGoods.store_id)).get("shippingmethod");
				commitData.put("shipping_id", method.shipping_id);
				commitData.put("store_id", cartsGoods.store_id);
				list.add(commitData);
			}
			LogUtil.debug("new-------", new Gson().toJson(list));
			carts = new Gson().toJson(list);
			ShippingMethodActivity.requestShippingFees(context, user_id, addr_id, carts, new CommonResponseHandler.SimpleRespnose(){
				@Override public void onSuccess(int code, String result) {
					super.onSuccess(code, result);
					List<Shippingfee> templist = Shippingfee.fromJson(result);
					onShippingFeeLoaded(templist);
				}
			});
		}

	}

	@OnClick({R.id.v_selectaddr, R.id.v_addrerror})
	public void selectAddress(){
		// The current addr_id is passed only when one is chosen, so the picker can mark it. The
		// returned address arrives under REQUEST_ADDRESS.
		Intent intent = new Intent(context, OrderTallyAddressActivity.class);
		intent.putExtra(OrderTallyAddressActivity.STORE_ID_KEY, ""+getZoneId());
		if(address!=null) {
			intent.putExtra(OrderTallyAddressActivity.ADDR_ID_KEY, address.addr_id);
		}
		intent.putExtra(OrderTallyAddressActivity.SELLER_ID_KEY, foldOrder.getStoreIds());
		intent.putExtra(EXTRA_FOLD_ORDER, foldOrder);
		startActivityForResult(intent, REQUEST_ADDRESS);
	}

	@OnClick(R.id.v_products)
	public void goodsDetail(){
		Intent intent = new Intent(context, ShoppingcartInfoActivity.class);
		intent.putExtra("CARTS", (Serializable) foldOrder.carts);
		startActivity(intent);
	}

	@OnClick(R.id.v_shipping)
	public void selectShipping(){
		// Sends the current shippingData so the shipping screen starts from the present choices.
		// The returned map replaces it only if it differs.
		Intent intent = new Intent(context, ShippingMethodActivity.class);
		intent.putExtra(BeforeOrderActivity.EXTRA_FOLD_ORDER, foldOrder);
		intent.putExtra(BeforeOrderActivity.EXTRA_SHIPPING_DATA, shippingData);
		startActivityForResult(intent, REQUEST_SHIPPING);
	}

	@OnClick(R.id.tv_paytype)
	public void selectPayType() {
		// Preselects the menu item whose text equals the current payment_name, falling back to
		// index 0 when none matches. The chosen index is used directly on paymentModes, so
		// getPaymentMenus must list items in the same order as paymentModes.
		List<MenuListPopupWindow.MenuListItem> items = foldOrder.getPaymentMenus();
		int checkedIndex = 0;
		for(int i=0;i<items.size();i++){
			if(payAgent.payment_name.equals(items.get(i).text)){
				checkedIndex = i;
				break;
			}
		}
		MenuListPopupWindow pop = new MenuListPopupWindow(context);
		pop.setTitleButton("选择支付方式", null);
		List<MenuListPopupWindow.MenuListItem> list = new ArrayList<MenuListPopupWindow.MenuListItem>();
		pop.setMenuItems(items, checkedIndex, new MenuListPopupWindow.OnMenuItemSelectedListener() {
			@Override public void onItemSelected(int index) {
				payAgent = foldOrder.paymentModes.get(index);
				refreshPayType();
			}
		});
		pop.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@OnClick(R.id.tv_coupon)
	public void selectCoupon() {
		// Passes the current coupon map so the selector starts from existing picks. The result
		// returns under REQUEST_COUPON.
		Intent intent = new Intent(context, CouponSelectorActivity.class);
		intent.putExtra(EXTRA_FOLD_ORDER, foldOrder);
		if(couponData!=null){
			intent.putExtra(EXTRA_COUPON_DATA, couponData);
		}
		startActivityForResult(intent, REQUEST_COUPON);
	}

	/**
	 * 点击提交订单
	 * user_id 会员编号, remark 备注, payment_code 支付方式, source_store_id 来源店铺,
	 * pay_credit 是否使用贝壳支付(1使用，0不使用), carts 各店铺提交数据
	 */
	@OnClick(R.id.bt_commit)
	public void commitOrder() {
		// An address is required, since buildCommitData reads address.addr_id for every store.
		if(address==null){
			ToastUtil.show(context, "请选择地址");
			return;
		}
		String userId = getUid();
		String remark = holder.et_note.getText().toString().trim();
		String paymentCode = payAgent.payment_code + "";
		String storeId = getZoneId() + "";
		// Only the on/off flag goes to the server, as "1" or "0"; creditAmount itself is not sent.
		String payByCredit = useCredit?"1":"0";
		String carts = buildCommitData();

		Map<String, String> params = new HashMap<String,String>();
		params.put("user_id", userId);
		params.put("remark", remark);
		params.put("payment_code", paymentCode);
		params.put("source_store_id", storeId);
		params.put("pay_credit", payByCredit);
		params.put("carts", carts);
		// A loading dialog spans the request. A server error shows error.message, and success is
		// parsed into AddOrderResp and routed by handleOrderResult.
		UserLogic.addFoldOrder(context, params, new CommonResponseHandler(context, new CommonResponseHandler.CommonJsonRespnose() {
			@Override public void onSuccess(int code, String response) {
				AddOrderResp orderResp = AddOrderResp.parse(response);
				handleOrderResult(orderResp);
			}

			@Override public void onError(int code, HttpResp2.ErrorObj error) {
				showMessage(error.message);
			}

			@Override public void onStart(int code) {
				getLoadingDialog().show();
			}

			@Override public void onFinish(int code) {
				getLoadingDialog().dismiss();
			}
		}));
	}

	/**
	 * 根据支付方式处理下单结果：货到付款或零金额直接显示结果，否则发起支付
	 * @param orderResp
	 */
	private void handleOrderResult(AddOrderResp orderResp){
		// Payment code 100 or a zero order amount skips payment: the result screen opens and the
		// activity finishes after 100 ms. Code 8 goes straight to balance-pay confirmation. Any
		// other code first fetches payment parameters, for example code 6 with amount 35.5 calls
		// requestPayment(uid, 6, name, fd, 35.5), and also requests a store-cart sync.
		int payCode = orderResp.payment_code;
		if(100 != orderResp.payment_code && orderResp.order_amount!=0){
			if(8 == payCode){
				// Kept so onPayFinished can still open the result screen for this order after
				// balance pay returns.
				this.orderFd = orderResp.order_fd;
				PayUtil payUtil = new PayUtil(context);
				payUtil.startBalancePayConfirm(orderResp.order_fd, orderResp.order_amount);
			}else{
				String agentName = PayUtil.getPayTypeName(payCode);
				requestPayment(getUid(), payCode, agentName, orderResp.order_fd, orderResp.order_amount);
				BQService.requestStoreCartSync(context, getUid());
			}
		}else{
			PayResultActivity.start(context, orderResp.order_fd+"");
			setResult(RESULT_OK);
			finishDelayed(100);
		}
	}

	/**
	 * 提交数据：每个店铺的商品数据及 store_id, addr_id, shipping_id, 配送时间, coupon_sn
	 * @return json字符串
	 */
	private String buildCommitData(){
		// Produces one JSON object per store: commit data, store_id, addr_id and shipping_id.
		// delivery_date_id with start and end times is added only when a delivery slot is stored,
		// and coupon_sn only when that store has a coupon. Example element: {..., "store_id": 12,
		// "addr_id": 7, "shipping_id": 3, "coupon_sn": "..."}.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for(FoldOrder.CartsGoods cartsGoods : foldOrder.carts){
			Map<String, Object> params = cartsGoods.getCommitData();
			params.put("store_id", cartsGoods.store_id);
			params.put("addr_id", address.addr_id);
			Map<String, Object> shippings = (Map<String, Object>)shippingData.getMap().get(cartsGoods.store_id);
			PayOrder.ShippingMethod method = (PayOrder.ShippingMethod) shippings.get("shippingmethod");
			params.put("shipping_id", method.shipping_id);
			Object obj = shippings.get("deliverytime");
			if(obj != null) {
				DeliveryTime deliverytime = (DeliveryTime) obj;
				params.put("delivery_date_id", deliverytime.date_id);
				params.put("delivery_start_time", deliverytime.getStartTime());
				params.put("delivery_end_time", deliverytime.getEndTime());
			}
			Coupon coupon = (Coupon) couponData.getMap().get(cartsGoods.store_id);
			if(coupon!=null)
			params.put("coupon_sn", coupon.coupon_sn);
			list.add(params);
		}
		return new Gson().toJson(list);
	}

	/**
	 * @see #selectPayType()
	 */
	final void refreshPayType(){
		// A payment mode that is not online forces the credit deduction off before the total is
		// recomputed, because credits apply only to online payment.
		holder.tv_paytype.setText(payAgent.payment_name);
		if(!payAgent.payOnLine()){
			useCredit = false;
			updateCreditView(useCredit);
		}
		refreshTotal();
	}

	private void refreshCoupon(){
		// Shows how many coupons are usable, or a no-coupon label when effectiveCount is 0.
		if(foldOrder.couponsList.effectiveCount>0){
			holder.tv_coupon.setText(foldOrder.couponsList.effectiveCount+"个红包可用");
		}else{
			holder.tv_coupon.setText("无可用红包");
		}
	}

	/**
	 * @see #selectAddress()
	 */
	final void refreshAddress(){
		// Swaps the error row for the address row and re-requests shipping fees, since fees depend
		// on addr_id. A null address leaves the view unchanged.
		if(address!=null){
			holder.v_addrerror.setVisibility(View.GONE);
			holder.v_selectaddr.setVisibility(View.VISIBLE);
			holder.tv_addr_name.setText(address.consignee);
			holder.tv_addr_phone.setText(address.phone_mob);
			holder.tv_addr_detail.setText(address.region_name + " " +address.address);
			requestShippingFee();
		}
	}


	/**
	 * refreshCouponText runs before refreshTotal because the total reads the couponAmount that it
	 * sets.
	 */
	private void refreshGoodsAmount(){
		float amount = foldOrder.getGoodsAmount();
		Spanned money = NumberUtil.toPriceSpan(context, amount+"");
		holder.tv_price_amount.setText(money);
		refreshCouponText();
		refreshTotal();
	}

	private void refreshTotal(){
		// Deduction equals credits used times rate; for example 200 credits at rate 0.01 give 2.0.
		// It is 0 without credit info or with an offline payment mode.
		float deductMoney = foldOrder.credit==null ? 0 : creditAmount * foldOrder.credit.getRate();
		if(!payAgent.payOnLine()){
			deductMoney = 0;
		}
		Spanned deduct = NumberUtil.toPriceSpan(context, deductMoney+"");
		holder.tv_price_credits.setText("-" + deduct);

		// For example, shipping 5 + goods 40 − coupon 10 − deduction 2 = 33. A negative result is
		// shown as 0.
		float payPrice = shippingFee + foldOrder.getGoodsAmount() - couponAmount - deductMoney;
		if(payPrice<=0)
			payPrice=0;
		String payPriceText = "应付金额:￥" + NumberUtil.formatPrice(payPrice);
		holder.tv_payprice.setText(payPriceText);
	}

	/**
	 * @see #initShippingData()
	 */
	private void refreshShippingText(){
		// Collects distinct shipping names in store order and joins them with "+". For example
		// Express, Pickup, Express gives "Express+Pickup". The map must have at least one store,
		// since the last element is read unconditionally.
		List<String> list = new ArrayList<String>();
		Map<Integer, Map<String, Object>> maps = shippingData.getMap();
		for(Object item : maps.keySet()){
			Map<String, Object> entry = maps.get(item);
			PayOrder.ShippingMethod method = (PayOrder.ShippingMethod) entry.get("shippingmethod");
			if(!list.contains(method.shipping_name)){
				list.add(method.shipping_name);
			}
		}
		StringBuffer sb = new StringBuffer();
		for(int i=0; i<list.size()-1; i++){
			sb.append(list.get(i) + "+");
		}
		sb.append(list.get(list.size() - 1));
		holder.tv_shippings.setText(sb.toString());
	}

	private void refreshCouponText(){
		// Shows the amount used when it is positive. Otherwise it shows the usable-coupon count
		// when a coupon list exists, and else leaves the label as it was.
		couponAmount = calcCouponTotal();
		if(couponAmount>0) {
			holder.tv_coupon.setText("已抵用" + NumberUtil.formatPrice(couponAmount) + "元");
		}else if(foldOrder.couponsList!=null){
			holder.tv_coupon.setText(foldOrder.couponsList.effectiveCount+"个红包可用");
		}
		holder.tv_price_coupon.setText("-" + NumberUtil.toPriceSpan(context, couponAmount + ""));
	}



	/**
	 * @see #refreshCouponText()
	 */
	private float calcCouponTotal(){
		// Sums getValue() over all selected coupons; an empty map yields 0.
		float total = 0f;
		Map<Integer, Coupon> map = couponData.getMap();
		for(Integer key : map.keySet()){
			Coupon coupon = map.get(key);
			total += coupon.getValue();
		}
		return total;
	}

	/**
	 * @see #initData()
	 */
	private void refreshGoodsList(){
		// Flattens goods from every store into one list for display, skipping stores whose goods
		// list is null or empty.
		List<Product> list = new ArrayList<Product>();
		for(FoldOrder.CartsGoods cartsGoods : foldOrder.carts){
			if(cartsGoods.goods!=null&&cartsGoods.goods.size()!=0){
				list.addAll(cartsGoods.goods);
			}
		}
		holder.showProducts(context, list);
	}

	/**
	 * @param shippingFees
	 * @see #requestShippingFee()
	 */
	private void onShippingFeeLoaded(List<Shippingfee> shippingFees){
		// A null list leaves the previous fee in place. Otherwise the fee is reset and summed.
		// updateCreditView runs before refreshTotal because usable credits depend on shippingFee.
		if(shippingFees!=null) {
			shippingFee = 0;
			for (Shippingfee shippingfee : shippingFees) {
				shippingFee += shippingfee.shipping_fee;
			}
			holder.tv_price_shipping.setText("+"+NumberUtil.toPriceSpan(context,shippingFee+""));
			updateCreditView(useCredit);
			refreshTotal();
		}

	}

	@OnClick(R.id.bt_switch_shell)
	public void toggleCredit(){
		// Does nothing without credit info. With an offline payment mode it shows a toast and
		// redraws the switch as off. When the credit can't be used, it explains the rule in a
		// dialog without changing useCredit. Otherwise it flips the flag, and refreshGoodsAmount
		// re-runs the coupon text and the total.
		if(foldOrder.credit==null)
			return;
		if(!payAgent.payOnLine()){
			ToastUtil.show(context, "仅在线支付可以使用贝壳抵扣");
			updateCreditView(false);
			return;
		}
		if(!foldOrder.credit.canUse()){
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			String message = getString(R.string.beforeorder_shelluserule, foldOrder.credit.number);
			builder.setMessage(message);
			builder.setPositiveButton("知道了", null);
			builder.create().show();
			return;
		}
		useCredit = !useCredit;
		updateCreditView(useCredit);
		refreshGoodsAmount();
		UmengHelper.onEvent(context, "p_credit");
	}

	private void updateCreditView(boolean value){
		PayOrder.Credit credit = foldOrder.credit;
		if(credit==null)
			return;
		// Credits needed = (shipping + goods − coupons) × getCreditBy1(), truncated to int, then
		// capped by credits held. For example, 35 × 100 = 3500 needed, 1200 held gives 1200
		// usable.
		int creditTobeSued = (int) ((shippingFee + foldOrder.getGoodsAmount() - couponAmount) * credit.getCreditBy1());
		int creditCanUse = Math.min(creditTobeSued, credit.credit);
		if(value){
			holder.bt_switch_shell.setImageResource(R.drawable.icon_switch_pressed);
			creditAmount = creditCanUse;
		}else{
			holder.bt_switch_shell.setImageResource(R.drawable.icon_switch_normal);
			creditAmount = 0;
		}
		// Savings are computed from creditCanUse even when the switch is off, so the label shows
		// what turning it on would save. For example, 1200 credits at 0.01 gives 12.00.
		String saveString = NumberUtil.formatPrice(credit.getRate() * creditCanUse);
		String text = getString(R.string.beforeorder_shelluse, creditCanUse, saveString);
		String ruleString = getString(R.string.beforeorder_shelluserule, credit.number);
		// Shows the usage and savings text when the credit can be used, otherwise the rule text
		// built from credit.number.
		if(credit.canUse()){
			holder.tv_shell_des.setText(text);
		}else{
			holder.tv_shell_des.setText(ruleString);
		}
		holder.tv_available_shell.setText(getString(R.string.beforeorder_shellaccount, credit.credit));
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 支付结果及订单列表返回 (900: the Bestpay SDK's return, as RechargeActivity reads it)
		if(2201 == requestCode || 2200 == requestCode || 1000 == requestCode || 900 == requestCode){
			onPayFinished(RESULT_OK == resultCode?0:-1, "");
			return;
		}

		// Other results are applied only on RESULT_OK, and data is then read without a null check.
		if (RESULT_OK == resultCode) {
			if(REQUEST_ADDRESS == requestCode){
				address = (UserAddress) data.getSerializableExtra("data");
				refreshAddress();
			}else if(REQUEST_SHIPPING == requestCode){
				SerializableMap newData = (SerializableMap)data.getSerializableExtra("data");
				// Only a changed map replaces the old one, refreshes the label and triggers a new
				// fee request, so returning unchanged costs no network call.
				if(!newData.equals(shippingData)){
					shippingData = newData;
					refreshShippingText();
					requestShippingFee();
				}
			}else if(REQUEST_COUPON == requestCode){
				SerializableMap newData = (SerializableMap)data.getSerializableExtra("data");
				if(!newData.equals(couponData)){
					couponData = newData;
					refreshCouponText();
					// A new coupon total changes usable credits, so creditAmount is recomputed
					// before refreshTotal reads it.
					updateCreditView(useCredit);
					refreshTotal();
				}
			}
		}

	}

	private void requestPayment(String userId, final int payType, final String agentName, final String orderFd, final float price){
		// Stored before the request so later result handling can show this order. The signed
		// request carries user, agent name and order_fd; the payment parameters are handled in
		// onDataReceived, not onSuccess.
		this.orderFd = orderFd;
		String url = "https://api.shop.example/order/foldOrderPayment.json";
		Map<String, String> params = HttpHelper.getBaseParams();
		params.put("user_id", userId);
		params.put("agent", agentName);
		params.put("order_fd", orderFd);
		HttpHelper.sendSigned(context, url, params, new CommonHttpResponseHandler2(context, new CommonHttpResponseHandler2.CommonRespnose2(){

			@Override public void onStart(int resultcode) {
				getLoadingDialog().show();
			}

			@Override public void onFinish(int resultcode) {
				if(getLoadingDialog().isShowing()){
					getLoadingDialog().dismiss();
				}
			}

			@Override
			public void onSuccess(int resultcode, String string) {
				//ignore
			}

			@Override public void onError(int resultcode, String msg, int code) {
				showMessage(msg);
			}

			@Override public void onComplete(int resultcode) {
				showMessage("请稍后再试");
			}

			@Override
			public void onDataReceived(int resultcode, String responseString) {
				// Picks the payment path by code. 6 runs Alipay with its result sent to
				// onPayFinished, 5 starts WeChat pay, 8 opens balance confirmation with the price,
				// and 9 parses the raw response into a Hashtable for Bestpay. Other codes do
				// nothing here.
				PayReqInfo info = PayReqInfo.fromJson(responseString);
				PayUtil payUtil = new PayUtil(context);
				if(6 == payType){
					payUtil.payByAlipay(info.appurl, new PayUtil.OnAliPayResultListener() {
						@Override public void onPaySuccess() {
							onPayFinished(0, orderFd);
						}

						@Override public void onPayFailure(String errorMsg) {
							onPayFinished(-1, orderFd);
						}
					});
				}else if(5 == payType){
					payUtil.startWechatPay(info);
				}else if(8 == payType){
					payUtil.startBalancePayConfirm(orderFd, price);
				}else if(9 == payType){
					Type TYPE = new TypeToken<Hashtable>(){}.getType();
					Hashtable<String, String> hashtable  = new Gson().fromJson(responseString, TYPE);
					LogUtil.log(hashtable.toString());
					payUtil.payByBestpay(hashtable);
				}
			}
		}));
	}

	/**
	 * @param payCode 0 表示支付成功
	 */
	private void onPayFinished(int payCode, String orderFd){
		// Success opens the result screen for the stored orderFd. Failure opens the order list
		// with type 1 under request 1000. Either way, RESULT_OK is set and the activity finishes.
		if(payCode == 0){
			PayResultActivity.start(context, this.orderFd);
		}else{
			Intent intent = new Intent(context, OrderTypeListActivity.class);
			intent.putExtra("type", 1);
			startActivityForResult(intent, 1000);
		}
		setResult(RESULT_OK);
		finish();
	}

}
