/*
 * Drives a checkout screen: it reads the store, community and a first order quote from the
 * launching intent, picks a saved address, then requests a fresh quote and renders shipping
 * methods, payment types, cart items, coupon hint and credit. User choices write to shared fields
 * (mShipMethod, mWappayments, mCoupon, pay_credit, mDeliveryTime), and updatePriceInfo,
 * updateShell and updatePayPrice read them in that order to derive the fees and the amount due.
 * Commit posts the order, and handleSuccResp routes the reply to payOrder, which either opens the
 * result screen or starts PayMethodActivity. That activity's result, like the address and coupon
 * pickers, comes back through onActivityResult.
 */
package cn.draratra.buyer.ui.activity.pay;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.draratra.buyer.BQApplication;
import cn.draratra.buyer.R;
import cn.draratra.buyer.api.http.ApiRequestCallback;
import cn.draratra.buyer.api.http.HttpClient;
import cn.draratra.buyer.api.http.HttpResponseListener;
import cn.draratra.buyer.data.local.AddressStorage;
import cn.draratra.buyer.data.local.CommunityStore;
import cn.draratra.buyer.data.local.ShoppingCartHelper;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.bean.Community;
import cn.draratra.buyer.bean.Coupon;
import cn.draratra.buyer.bean.DeliveryTime;
import cn.draratra.buyer.bean.OrderCommitResp;
import cn.draratra.buyer.bean.OrderDetail;
import cn.draratra.buyer.bean.PayOrder;
import cn.draratra.buyer.bean.PayOrder.Payagent;
import cn.draratra.buyer.bean.PayOrder.ShippingMethod;
import cn.draratra.buyer.bean.PayOrder.Wappayments;
import cn.draratra.buyer.bean.Product;
import cn.draratra.buyer.bean.UserAddress;
import cn.draratra.buyer.util.AnalyticsHelper;
import cn.draratra.buyer.util.PriceFormatter;
import cn.draratra.buyer.util.log.AppLog;
import cn.draratra.buyer.ui.activity.MainActivity;
import cn.draratra.buyer.ui.activity.address.AddressListActivity;
import cn.draratra.buyer.ui.adapter.PayTypesAdapter;
import cn.draratra.buyer.ui.adapter.ShipMethodAdapter2;
import cn.draratra.buyer.ui.viewholder.PayOrderHolder;
import cn.draratra.buyer.widgets.OnItemClickListener;
import cn.draratra.buyer.widgets.ProductsView;
import cn.draratra.buyer.widgets.wheelview.WheelListener;
import cn.draratra.buyer.widgets.wheelview.WheelPopupWindow;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 结算订单页面
 */
public class PayOrderActivity extends BaseActivity implements HttpResponseListener {
    /**
     * Intent extra keys read in initialized; the payentity extra carries the first PayOrder quote.
     */
    public static final String BUNDLE_KEY_STORE = "store";
    public static final String BUNDLE_KEY_COMMUNITY = "community";
    public static final String BUNDLE_KEY_PAYENTITY = "payentity";
    public static final String BUNDLE_KEY_ADDRESS = "address";
    /**
     * Request code for the address picker, matched in onActivityResult.
     */
    private static final int ACTIVITYREAUEST_ADDR = 2001;
    /**
     * API tags (201 and 204) that tell the quote request and the order commit apart in the
     * HttpResponseListener callbacks.
     */
    public static final int REQUEST_GETORDER = 100 + 101;
    public static final int REQUEST_COMMIT = 100 + 104;
    private BQStore mStore;
    ProductsView mProductViews;
    @InjectView(R.id.refresh)
    TextView refresh;
    private PayOrder mOrder;
    OrderCommitResp mPayInfo;

    private UserAddress mAddress;
    DeliveryTime mDeliveryTime;

    private Coupon mCoupon;
    /**
     * 是否使用积分抵扣
     */
    private boolean pay_credit = false;
    /**
     * Recomputed on each updatePriceInfo run and read by updateShell and updatePayPrice.
     */
    private float couponfee;
    private float shippingfee;
    private float totalprice;
    /**
     * Runs only for a logged-in user; the store, community and the quote's shipping range go to
     * the address list so it can check each address against them. The chosen address returns under
     * ACTIVITYREAUEST_ADDR.
     */
    @OnClick({R.id.v_selectaddr, R.id.v_addrerror})
    public void selecteAddr() {
        if (BQApplication.checkLogin(mContext)) {
            Intent intent = new Intent(mContext, AddressListActivity.class);
            intent.putExtra("needresult", true);
            intent.putExtra("store", mStore);
            intent.putExtra("requestCommunity", currentCommunity);
            if (mOrder != null && mOrder.cart_info != null) {
                intent.putExtra("shipping_range", mOrder.cart_info.shipping_range);
            }

            startActivityForResult(intent, ACTIVITYREAUEST_ADDR);
        }
    }
    private Community currentCommunity;
    @OnClick(R.id.bt_time)
    public void selecteTime() {
        // Shows the wheel popup only when the current quote has delivery time options.
        if (mOrder.delivery_time_options != null) {
            final List<DeliveryTime> deliveryTimes = mOrder.delivery_time_options;
            WheelPopupWindow popupWindow = new WheelPopupWindow(this,
                    deliveryTimes, new WheelListener() {

                        @Override
                        public void onSelected( int oldIndex, String oldValue,
                                int newIndex, String newValue) {
                            // The first index picks the entry from deliveryTimes and the second is
                            // passed to setTimeselected, so one callback sets both the entry and
                            // its selected slot.
                            mDeliveryTime = deliveryTimes.get(oldIndex);
                            mDeliveryTime.setTimeselected(newIndex);
                            updateTime();
                        }
                    });
            popupWindow.showAtLocation(findViewById(R.id.root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
        }
    }

    /**
     * Label is desc, a space, then start-end; for example desc "Today", start "09:00", end "10:00"
     * gives "Today 09:00-10:00". With no time chosen the label is left as it is.
     */
    public void updateTime() {
        if (mDeliveryTime != null) {

            payOrderHolder.tvDeliveryTime.setText(mDeliveryTime.getDesc() + " " + mDeliveryTime.getStartTime() + "-"
                    + mDeliveryTime.getEndTime());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a_payorder;
    }

    PayOrderHolder payOrderHolder;
    @Override
    protected void setupViews() {
        setHeaderTitle(true, R.string.settlement,0,null);
        // initialized, updateOrder and the other helpers write through payOrderHolder, so it has
        // to exist before any of them runs.
        payOrderHolder = new PayOrderHolder(mRootView);
    }

    Wappayments mWappayments;
    ShippingMethod mShipMethod;

    /**
     * Also rerun by refresh(). It renders the quote passed in the intent first, then requests a
     * fresh quote with getBeforeOrder.
     */
    @Override
    protected void initialized() {
        mStore = (BQStore) getIntent().getSerializableExtra(BUNDLE_KEY_STORE);
        currentCommunity = (Community) getIntent().getSerializableExtra(
                BUNDLE_KEY_COMMUNITY);
        payOrderHolder.tvStoreName.setText(mStore.title);
        hideRefresh();
        // A missing quote makes updateOrder show the retry view instead of the order details.
        mOrder = (PayOrder) getIntent().getExtras().get(BUNDLE_KEY_PAYENTITY);

        updateOrder(mOrder);

        AddressStorage addrStorage = new AddressStorage(mContext);
        List<UserAddress> addrs = addrStorage.getAddresses();
        if (addrs != null && !addrs.isEmpty()) {
            // getFilter reads store.shipping_range, so the quote's range is copied onto the store
            // before filtering.
            mStore.shipping_range = mOrder.cart_info.shipping_range;
            UserAddress addr = getFilter(mStore, addrs);
            mAddress = addr;
        }
        if (mAddress == null) {
            payOrderHolder.vNoAddress.setVisibility(View.VISIBLE);
            payOrderHolder.vAddress.setVisibility(View.GONE);
        } else {
            setAddress(mAddress);
        }
        // Sent after the address is chosen so the request can include addr_id.
        getBeforeOrder();
    }

    /**
     * Besides toggling the two address views, it stores the address that commit, getBeforeOrder
     * and analyticCoupon read.
     */
    private void setAddress(UserAddress mAddress) {
        this.mAddress = mAddress;
        if (mAddress == null) {
            payOrderHolder.vNoAddress.setVisibility(View.VISIBLE);
            payOrderHolder.vAddress.setVisibility(View.GONE);
        } else {
            payOrderHolder.vAddress.setVisibility(View.VISIBLE);
            payOrderHolder.vNoAddress.setVisibility(View.GONE);
            payOrderHolder.tvConsignee.setText(mAddress.consignee);
            payOrderHolder.tvPhone.setText(mAddress.phone_mob);
            payOrderHolder.tvAddress.setText(mAddress.getSimpleDes());
        }
    }

    /**
     * Does nothing until a shipping method is selected. Shipping id 47 is charged nothing; for
     * other methods step_price is charged only when the cart total is below first_price. For
     * example, with first_price 30 and step_price 5, a total of 25 gives shippingfee 5 and a total
     * of 30 gives 0.
     */
    final void updatePriceInfo() {
        if (mShipMethod != null) {
            couponfee = 0;
            shippingfee = 0;

            if (mShipMethod.shipping_id == 47) {
                shippingfee = 0;
            } else {
                if (mOrder.cart_info.total_amount >= mShipMethod.first_price) {

                } else {
                    shippingfee = mShipMethod.step_price;
                }
            }
            payOrderHolder.tvShippingFee.setText("￥"+PriceFormatter.format(shippingfee));
            if (mCoupon != null) {
                payOrderHolder.tvCouponFee.setText("-￥"
                        + PriceFormatter.format(mCoupon.coupon_value));
                // The label shows coupon_value, while the amount subtracted comes from getValue.
                couponfee = mCoupon.getValue();
            } else {
                payOrderHolder.tvCouponFee.setText("-￥0.00");
            }
            // Reads mWappayments, so a payment type must already be selected; updateOrder runs
            // setPayments before calling this.
            showShellView(mWappayments.payOnLine());
            if (mOrder.credit != null) {
                // updateShell sets shell_used before updatePayPrice reads it, so this order
                // matters.
                updateShell(pay_credit);
            }
            updatePayPrice();
        }

    }

    /**
     * The reply is tagged REQUEST_GETORDER: on success it goes to updateOrder, and on a failed
     * response the retry view is shown.
     */
    private void getBeforeOrder() {

        Map<String, String> param = HttpClient.newParams();
        param.put("user_id", getUserIdString());
        param.put("store_id", "" + mStore.store_id);
        if (mAddress != null) {
            param.put("addr_id", "" + mAddress.addr_id);
        }
        HttpClient.request(mContext, "https://api.market.example/user/beforeorder", param,
                new ApiRequestCallback(mContext, REQUEST_GETORDER, this));
    }

    /**
     * A null quote, such as a reply that fails to parse, shows the retry view and keeps the
     * previous mOrder.
     */
    private void updateOrder(PayOrder mOrder) {
        if (mOrder == null) {
            showRefresh();
        } else {
            hideRefresh();
            this.mOrder = mOrder;
            if(mOrder.delivery_time_options != null && mOrder.delivery_time_options.size()>0){
                payOrderHolder.vDeliveryTime.setVisibility(View.VISIBLE);
                // The first delivery option and its slot 0 become the default, overwriting any
                // earlier choice.
                mDeliveryTime = mOrder.delivery_time_options.get(0);
                mDeliveryTime.setTimeselected(0);
                updateTime();
            }else{
                payOrderHolder.vDeliveryTime.setVisibility(View.GONE);
            }
            payOrderHolder.tvStoreName.setText(mStore.title);
            if (mOrder.cart_info != null) {
                payOrderHolder.tvServiceTime.setText(" 服务时间" + mOrder.cart_info.getServiceTime());
            }

            List<PayOrder.ShippingMethod> methods = mOrder.shipping_methods;
            if (methods != null) {
                setShipMethods(methods);
            }

            List<Wappayments> pays = mOrder.payments;
            if (pays != null) {
                setPayments(pays);
            }

            List<Product> cartitems = mOrder.cart_items;
            if (cartitems != null) {
                setCartItems(cartitems);
            }
            if (mOrder.hasCoupon()) {
                payOrderHolder.tvCouponHint.setText("请选择红包");
                // When coupons are available, the hint shows their count from
                // coupon_info.effective_cnt.
                payOrderHolder.tvCouponHint.setText(mOrder.coupon_info.effective_cnt
                        + "张可用红包");
            } else {
                payOrderHolder.tvCouponHint.setText("无可用红包");
            }

            // setShipMethods and setPayments above set mShipMethod and mWappayments, which this
            // computation needs.
            updatePriceInfo();
            payOrderHolder.tvTotalAmount.setText("￥"
                    + PriceFormatter.format(mOrder.cart_info.total_amount));
            payOrderHolder.scrollView.scrollBy(0,20);
            // The analytics event is sent only when an address is known and the store's
            // service_code is not 1.
            if(mAddress != null && mStore.service_code != 1){
                AnalyticsHelper.onEvent(mContext, "p_beforeorder");
            }
        }
    }

    /**
     * The ProductsView is created once and reused, so each later quote replaces the products
     * instead of adding another view.
     */
    private void setCartItems(List<Product> cartitems) {
        if (cartitems != null) {
            if(mProductViews == null){
                mProductViews = new ProductsView(mContext);
                payOrderHolder.v_products.addView(mProductViews);
            }
            mProductViews.setProducts(cartitems);
        }
    }

    /**
     * Sorts the quote's own list in place by ascending payment_code, so adapter positions match
     * list indexes. The default is the first entry with code 100, or index 0 if there is none; for
     * example, codes [200, 100, 300] become [100, 200, 300] with default 0.
     */
    private void setPayments(final List<Wappayments> payments) {
        AppLog.debug("Wappayments", payments.toString());
        Collections.sort(payments, new Comparator<Wappayments>() {

            @Override
            public int compare(Wappayments lhs, Wappayments rhs) {
                if (lhs.payment_code > rhs.payment_code) {
                    return 1;
                } else if (lhs.payment_code < rhs.payment_code) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        int def = 0;
        for (int i = 0; i < payments.size(); i++) {
            if (payments.get(i).payment_code == 100) {
                def = i;
                break;
            }
        }
        final PayTypesAdapter adapter = new PayTypesAdapter(mContext);
        adapter.setData(payments);
        adapter.setSelected(def);
        payOrderHolder.lvPayTypes.setAdapter(adapter);
        mWappayments = payments.get(def);
        // A tap changes only the payment type, so it refreshes credit visibility and the amount
        // due without recomputing the fees.
        payOrderHolder.lvPayTypes.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                adapter.setSelected(position);
                mWappayments = payments.get(position);
                payOrderHolder.lvPayTypes.updateViews();
                showShellView(mWappayments.payOnLine());
                updatePayPrice();
                AnalyticsHelper.onEvent(mContext, "p_payagent", mWappayments.payment_name);
            }
        });
    }

    /**
     * The first method becomes the current choice. A tap reruns updatePriceInfo because the
     * shipping fee depends on the method.
     */
    private void setShipMethods(final List<ShippingMethod> shipMethods) {
        AppLog.debug("ShippingMethods", shipMethods.toString());
        final ShipMethodAdapter2 adapter = new ShipMethodAdapter2(mContext);
        adapter.setData(shipMethods);
        payOrderHolder.lvShipMethods.setAdapter(adapter);
        mShipMethod = shipMethods.get(0);
        payOrderHolder.lvShipMethods.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                adapter.setSelected(position);
                mShipMethod = shipMethods.get(position);
                payOrderHolder.lvShipMethods.updateViews();
                updatePriceInfo();
                AnalyticsHelper.onEvent(mContext, "p_ship", mShipMethod.shipping_name);
            }
        });
    }

    @OnClick(R.id.bt_coupon)
    public void selectCoupon() {
    }

    /**
     * Request codes matched in onActivityResult for the coupon picker and the payment screen.
     */
    public static final int INTENT_REQUEST_COUPON = 102;
    public static final int INTENT_REQUEST_PAY = 101;
    @OnClick(R.id.bt_switch_shell)
    public void selectShell() {
        // If the credit cannot be used, a dialog shows the usage rule; otherwise the switch
        // toggles and the credit amount and amount due are recomputed.
        if (mOrder.credit != null) {
            if(!mOrder.credit.canUse()){
                AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
                builder.setMessage(getString(R.string.beforeorder_shelluserule,mOrder.credit.number));
                builder.setPositiveButton("知道了",null);
                builder.create().show();
            }else{
                pay_credit = !pay_credit;
                updateShell(pay_credit);
                updatePayPrice();
                AnalyticsHelper.onEvent(mContext, "p_credit");
            }
        }
    }

    /**
     * The credit row is shown only when the account credit is above zero and the selected payment
     * is online. A null mOrder.credit hides it.
     */
    final void showShellView(boolean onLine){
        boolean show = false;
        show = mOrder.credit != null && mOrder.credit.credit > 0;
        payOrderHolder.vShell.setVisibility((show && onLine) ? View.VISIBLE : View.GONE);
    }

    /**
     * 更新耗费积分数目
     */
    private void updateShell(boolean change) {
        // Reads credit without a null check, so callers call it only when mOrder.credit is set.
        PayOrder.Credit credit = mOrder.credit;
        // 订单最大可用
        int canuse = (int) ((shippingfee + mOrder.cart_info.total_amount - couponfee) * credit.getCreditBy1());
        canuse = Math.min(canuse, credit.credit); // 抵用多少 <= 账户积分
        // shell_used holds the capped amount only while the switch is on and is 0 when it is off.
        if(change){
            payOrderHolder.ivShellSwitch.setImageResource(R.drawable.icon_switch_pressed);
            shell_used = canuse;
        }else{
            payOrderHolder.ivShellSwitch.setImageResource(R.drawable.icon_switch_normal);
            shell_used = 0;
        }

        // The text shows the possible deduction (getRate times canuse) even while the switch is
        // off.
        String value = PriceFormatter.format(credit.getRate() * canuse);
        String shellText  = getString(R.string.beforeorder_shelluse,canuse,value);
        String ruleText = getString(R.string.beforeorder_shelluserule,credit.number);
        if(credit.canUse()){
            payOrderHolder.tvShellUse.setText(shellText);
        }else{

            payOrderHolder.tvShellUse.setText(ruleText);
        }
        payOrderHolder.tvShellAccount.setText(getString(R.string.beforeorder_shellaccount,mOrder.credit.credit));
    }

    /**
     * Credits applied to this order, set by updateShell and converted to money in updatePayPrice.
     */
    private int shell_used = 0;

    /**
     * 应付金额
     */
    final void updatePayPrice() {
        // The credit deduction is shell_used times getRate and counts only for online payment. The
        // amount due is shipping + total - coupon - credit, floored at 0; for example, 5 + 45 - 10
        // - 15 = 25, and a coupon of 60 would give 0.
        float shellfee = mOrder.credit == null ? 0 : shell_used * mOrder.credit.getRate();
        shellfee = mWappayments.payOnLine() ? shellfee : 0;
        float feee = (shippingfee + mOrder.cart_info.total_amount)
                - couponfee - shellfee;
        feee = feee <= 0 ? 0 : feee;
        payOrderHolder.tvPayPrice.setText("应付金额:￥" + PriceFormatter.format(feee));
    }

    @OnClick(R.id.bt_commit)
    public void commit() {
        // An address is required; otherwise the loading dialog opens before the request is posted.
        if(mAddress == null){
            showShortToast("请选择收货地址");
        }else{
            getDialog().show();
            commitOrder();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only RESULT_OK results are handled; a cancelled picker leaves the state unchanged.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
            case ACTIVITYREAUEST_ADDR:
                UserAddress address = (UserAddress) intent.getSerializableExtra("data");
                if (address != null) {
                    setAddress(address);
                    // A new address can change the quote, so the quote is requested again.
                    getBeforeOrder();
                }
                break;
            case INTENT_REQUEST_PAY:
                // A resultcode of 0 opens the payment result screen; any other code switches
                // MainActivity to tab 2. Either way this screen finishes with RESULT_OK.
                int resultCodeOrder = intent.getIntExtra("resultcode", -1);
                String orderId = intent.getStringExtra("order_id");
                if(0 == resultCodeOrder){
                    // 成功，跳转到支付结果
                    PayResultActivity.start(mContext, orderId);
                }else{
                    MainActivity.changeTab(mContext, 2);
                }
                setResult(RESULT_OK);
                finish();
                break;
            case INTENT_REQUEST_COUPON:

                Bundle extras = intent.getExtras();
                Coupon coupon = null;
                if (extras != null) {
                    // A missing data extra leaves coupon null, which doCoupon treats as removing
                    // the coupon.
                    coupon = (Coupon) extras.get("data");
                }
                doCoupon(coupon);
                break;
            default:
                break;
            }
        }

    }

    /**
     * A null coupon clears the discount and shows 0 used. The fees are recomputed before analytics
     * reads them.
     */
    public void doCoupon(Coupon result) {
        mCoupon = result;
        payOrderHolder.tvCouponHint.setVisibility(View.INVISIBLE);
        if (mCoupon != null) {
            payOrderHolder.tvCouponUsed.setText("已抵用"
                    + mCoupon.coupon_value
                    + "元");
        } else {
            payOrderHolder.tvCouponUsed.setText("已抵用0元");
        }
        updatePriceInfo();
        analyticCoupon();
    }

    public void commitOrder() {

        Map<String, String> param = HttpClient.newParams();
        param.put("user_id", getUserIdString());
        param.put("store_id", "" + mStore.store_id);
        param.put("addr_id", "" + mAddress.addr_id);
        // Online payment types are always sent as payment_code 200, with the pay_credit flag;
        // offline types send their own code and no credit flag.
        if (mWappayments.payOnLine()) {
            param.put("payment_code", "200");
        } else {
            param.put("payment_code", ""
                    + mWappayments.payment_code);
        }
        if (mWappayments.payOnLine()) {
            param.put("pay_credit", pay_credit ? "1" : "0");
        }
        param.put("shipping_id", "" + mShipMethod.shipping_id);
        // With no coupon an empty coupon_sn is sent.
        param.put("coupon_sn", mCoupon == null ? "" : mCoupon.coupon_sn);
        if(mDeliveryTime != null){
            param.put("delivery_date_id",""+mDeliveryTime.getDate_id());
            param.put("delivery_start_time", mDeliveryTime.getStartTime());
            param.put("delivery_end_time", mDeliveryTime.getEndTime());
        }
        param.put("source_store_id", "" + getStoreId());
        String remark = payOrderHolder.etRemark.getText().toString();
        // The remark is sent only when the user typed one.
        if(!TextUtils.isEmpty(remark)){
            param.put("remark",""+remark);
        }
        HttpClient.request(mContext, "https://api.market.example/user/addorder",
                param, new ApiRequestCallback(mContext, REQUEST_COMMIT, this));
        // The tracking map reuses the current address, payment and shipping choices after the
        // request is sent.
        Map<String , String> map = new HashMap<String , String>();
        map.put("user_id", ""+getUserIdString());
        map.put("store_id", ""+mAddress.getStore_id());
        map.put("payment_code", ""+mWappayments.payment_code);
        map.put("shipping_id", ""+mShipMethod.shipping_id);
        map.put("addr_id", ""+mAddress.addr_id);
        mUHelper.trackCommitOrder(map);
        Map<String, String> additional = new HashMap<String, String>();
        AnalyticsHelper.onEvent(mContext,
				"p_pay");
    }

    @Override
    public void handleSuccResp(int apiTag, String result) {
        switch (apiTag) {
        case REQUEST_COMMIT:

            // A reply that does not parse into an OrderDetail is shown to the user as raw text.
            OrderDetail commitResult = OrderDetail.parse(result);

            if (commitResult == null) {
                showShortToast(result);
            } else {
                analyticPay(commitResult);
                payOrder(commitResult);
            }
            break;
        case REQUEST_GETORDER:
            PayOrder order = PayOrder.parse(result);
            updateOrder(order);
            break;
        default:
            break;
        }
    }

    private void analyticCoupon(){
    	// 支付方式：payment_id
    	// 配送方式：shipping_id
    	// 店铺：store_id

    	try {
			Map<String , String> map = new HashMap<String, String>();
			map.put("store_id", ""+mAddress.getStore_id());
			if(mWappayments != null){
				map.put("payment_id", ""+mWappayments.payment_code);
			}
			map.put("shipping_id", ""+mShipMethod.shipping_id);
			map.put("order_amount", ""+mOrder.goods_info.amount);
			if(mCoupon != null){
				map.put("coupon_value", mCoupon.coupon_value);
			}
			mUHelper.trackSelectCoupon(map);
		} catch (Exception e) {
		}

    }

    private void analyticPay(OrderDetail apiResult){
    	// Any exception, such as a reply without an order, is caught so that payOrder still runs
    	// afterwards.
    	try {
			Map<String , String> map = new HashMap<String, String>();
			map.put("payment_code", apiResult.order.payment_name);
			map.put("order_amount", apiResult.order.order_amount);
			map.put("store_id", "" + mStore.store_id);
			mUHelper.trackOrderCreated(map);
		} catch (Exception e) {
		}
    }

    private void payOrder(OrderDetail apiResult) {
        if (apiResult.order == null) {
            showShortToast("订单状态有误");
        } else {
            // The cart for this store is cleared as soon as an order comes back, before payment
            // starts.
            ShoppingCartHelper.clearCart(getApplicationContext(), mStore.store_id);
            // Payment code 100 or status 20 goes straight to the result screen and finishes after
            // 100 ms. Otherwise online types open the payment screen, and offline types stay on
            // this screen.
            if (100 == apiResult.order.getPaymentCode() || apiResult.order.status == 20) {
                PayResultActivity.start(mContext,"" + apiResult.order.order_id);
                setResult(RESULT_OK);
                delayFinish(100L);
            } else {
                if (mWappayments.payOnLine()) {
                    startToPay("" + apiResult.order.order_amount, ""
                            + apiResult.order.order_id, apiResult.order.order_sn, apiResult.pay_agents);
                }
            }
        }
    }

    /**
     * PayMethodActivity receives the order identifiers, amount, pay agents and payment code, and
     * replies under INTENT_REQUEST_PAY.
     */
    void startToPay(String amount, String orderid, String ordersn, List<Payagent> pay_agents) {
    	Intent payIntent = new Intent(mContext,
                PayMethodActivity.class);
        payIntent.putExtra("order_id", orderid);
        payIntent.putExtra("bundle_ordersn",ordersn);
        payIntent.putExtra("pay_agents",(Serializable)pay_agents);
        payIntent.putExtra("bundle_amount", amount);
        payIntent.putExtra("paymentcode", mWappayments.payment_code);
        startActivityForResult(payIntent, INTENT_REQUEST_PAY);
    }

    @Override
    public void handleFailResp(int apiTag, String result, int err) {
        // The error text is always shown; only a failed quote brings back the retry view.
        showShortToast(result);
        if (apiTag == REQUEST_GETORDER) {
            showRefresh();
        }
    }

    @Override
    public void handleFail(int apiTag) {
        if (apiTag == REQUEST_GETORDER) {
            // For a failed quote, the caller receives RESULT_OK with an extra error set to 1.
            setResult(RESULT_OK, new Intent().putExtra("error", 1));
        }
    }

    @Override
    public void onStart(int apiTag) {
        // Both requests show the shared loading dialog, and onFinish closes it for any tag.
        if (REQUEST_GETORDER == apiTag || REQUEST_COMMIT == apiTag) {
            getDialog().show();
        }
    }

    @Override
    public void onFinish(int apiTag) {
        getDialog().dismiss();
    }

    @OnClick(R.id.refresh)
    public void refresh() {
        refresh.setText("");
        // Rerunning initialized reads the intent extras again and requests a new quote.
        initialized();
    }

    public void showRefresh() {
        refresh.setText("点击重试");
        refresh.setVisibility(View.VISIBLE);
    }

    public void hideRefresh() {
        refresh.setVisibility(View.GONE);
    }

    /**
     * Picks a default address for the store. Store types 2 and 3 are checked against getStore()
     * with the passed store's shipping range. It returns null when no community is stored.
     * Otherwise, for stores not of type 3 whose target matches the community's store (both ids
     * nonzero), the first address in the community's area wins. Failing that, the first address
     * passing verifyStore within the shipping range is chosen, with a range of 0 treated as 2000.
     */
    public UserAddress getFilter(BQStore store, List<UserAddress> addrs){
        Community currentcommunity = CommunityStore.getCommunity(mContext);
        boolean isBLLStore = (store.store_type == 2
                | store.store_type == 3);
        BQStore targetStore = store;
        if(isBLLStore){
            BQStore bllstore = getStore();
            bllstore.shipping_range = store.shipping_range;
            targetStore = bllstore;
        }
        if(currentcommunity != null){
            if(store.store_type != 3
                    && currentcommunity.area_id != 0 && currentcommunity.store_id !=0){ // 商圈超市无最优先匹配，无定位不用
                if(currentcommunity.store_id == targetStore.store_id ){// 定位小区与所选店铺相同
                    for (UserAddress addr : addrs) {
                        if(addr.area_id == currentcommunity.area_id){
                            return addr;
                        }
                    }
                    AppLog.debug("小区不匹配");
                }
            }
            int range = targetStore.shipping_range == 0 ? 2000 : targetStore.shipping_range;
            for (UserAddress userAddress : addrs) {
                if(AddressListActivity.verifyStore(range, userAddress, currentcommunity, targetStore,store)){
                    return userAddress;
                }
            }
        }
        return null;
    }
}
