/*
 * Shows one order fetched by id and offers the actions its status allows: pay, cancel, evaluate,
 * return, after-sales and calling the phone number. The id arrives in the "data" extra. loadData
 * sends the detail request, and onSuccess parses the reply and hands it to showOrderDetail, which
 * keeps orderDetail and order for the click handlers. Each action starts another activity for a
 * result. An OK result triggers a fresh detail request and sets this activity's own result to OK,
 * so its caller can refresh too.
 */
package cn.draratra.buyer.ui.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.draratra.buyer.R;
import cn.draratra.buyer.adapter.ProductinfoListAdapter2;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.bean.Order;
import cn.draratra.buyer.bean.OrderCommitResp;
import cn.draratra.buyer.bean.OrderDetail;
import cn.draratra.buyer.core.net.CommonHttpResponseHandler;
import cn.draratra.buyer.core.net.HttpHelper;
import cn.draratra.buyer.ui.order.aftersale.AfterServiceActivity;
import cn.draratra.buyer.ui.pay.PayActivity;
import cn.draratra.buyer.ui.pay.PayMethodActivity;
import cn.draratra.buyer.util.NumberUtil;
import cn.draratra.buyer.util.UmengHelper;
import cn.draratra.buyer.util.log.LogUtil;
import cn.draratra.buyer.viewholder.ActivityOrderViewHolder;

import java.util.ArrayList;
import java.util.Map;

public class OrderDetailActivity extends BaseActivity implements CommonHttpResponseHandler.CommonRespnose{
	public final static int CODE_13 = 13;
	public final static int CODE_30 = 30;
	public final static int CODE_11 = 11;
	
	/**
	 * Task ids given to CommonHttpResponseHandler, which onSuccess and onError switch on to tell
	 * responses apart.
	 */
	public final static int RESPONSE_ORDER_DETAIL = 1000;
	public final static int RESPONSE_ORDER_COMMIT = 1001;
	public final static int RESPONSE_CANCEL_ORDER = 1002;
	
	/**
	 * Request codes for child screens. onActivityResult reloads the details for both when the
	 * result is OK; REQUEST_PAY also needs resultcode 0 in the returned intent.
	 */
	public static final int REQUEST_PAY = 8801;
	public static final int REQUEST_ORDER_CHANGE = 8802; // 用于请求--提交评价和退货 
	
	ActivityOrderViewHolder viewHolder;
	/**
	 * These are set by showOrderDetail and stay null until the first detail response parses, so
	 * handlers that read order or orderDetail depend on that response having arrived.
	 */
	OrderDetail orderDetail;
	Order order;
	String orderId;
	@InjectView(R.id.refresh)
	TextView refresh;
	
	/**
	 * Copied from the "type" extra in initView. A value of 4 stops showOrderDetail from changing
	 * the after-sales title button's visibility.
	 */
	private int type = 0;
	
	/**
	 * The order id goes in the "data" extra, which loadData reads back.
	 */
	public static void start(Context c, String orderId) {
		Intent intent = new Intent(c, OrderDetailActivity.class);
		intent.putExtra("data", orderId);
		c.startActivity(intent);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.a_orderdetail;
	}
	
	@Override
	protected void initView() {
		initTitle(R.string.orderdetail,true);
		viewHolder = new ActivityOrderViewHolder(rootView);
		Intent intent=getIntent();
		type=intent.getIntExtra("type", 0);
		viewHolder.titleRightView.setText("售后");
		// Opens after-sales with the current order; if tapped before the details load, the order
		// extra is null.
		viewHolder.titleRightView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
                intent.setClass(context, AfterServiceActivity.class);
                intent.putExtra("order",order);
                startActivityForResult(intent,REQUEST_ORDER_CHANGE);
			}
		});
		UmengHelper.onEvent(context, "o_detail");
	}

	@Override
	protected void loadData() {
		// With no extras, nothing is requested and orderId stays null.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			orderId = bundle.getString("data");
			requestOrderDetail(orderId);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reloads using the orderId already held; the new intent's extras are not read.
		requestOrderDetail(orderId);
	}
	
	/**
	 * Adds the user and order ids to the shared base parameters and sends a signed request whose
	 * callbacks arrive tagged RESPONSE_ORDER_DETAIL.
	 */
	public void requestOrderDetail(String orderId) {
		Map<String, String> maps = HttpHelper.getBaseParams();
		maps.put("user_id", getUid());
		maps.put("order_id", orderId);
		HttpHelper.sendSigned(context, "https://api.store.example/user/orderdetail", maps,
				new CommonHttpResponseHandler(context, RESPONSE_ORDER_DETAIL, this));
	}
	
	/**
	 * The cancellation itself happens in CancelOrderActivity. It reads order.order_fd, so order
	 * must already be loaded, and its OK result returns under REQUEST_ORDER_CHANGE, which reloads
	 * the details.
	 */
	public void cancelOrder(final String orderId) {
		Intent intent = new Intent(context, CancelOrderActivity.class);
		intent.setFlags(intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("orderfd", order.order_fd);
		intent.putExtra("orderid", orderId);
		startActivityForResult(intent, REQUEST_ORDER_CHANGE);
		UmengHelper.onEvent(context, "o_cancel");
	}
	
	/**
	 * Fills every view from the parsed detail. The goods adapter is replaced only when
	 * orders_goods is present; otherwise the previous list stays.
	 */
	private void showOrderDetail(OrderDetail detail) {
		if(detail.orders_goods!=null){
		ProductinfoListAdapter2 adapter = new ProductinfoListAdapter2(context,detail.orders_goods);
		viewHolder.goodsListView.setAdapter(adapter);
		}
		orderDetail = detail;
		order = detail.order;
		
		viewHolder.statusView.setText(order.title);
		viewHolder.addressView.setText(order.region_name + " "
				+ order.address);
		
		// An empty code or "0" counts as no pickup code and hides the row. For example, "0" hides
		// it and "4821" shows it.
		if(TextUtils.isEmpty(order.pickup_code)||"0".equals(order.pickup_code)){
			viewHolder.orderCodeView.setVisibility(View.GONE);
		} else {
			viewHolder.ordersCodeView.setText(""+order.pickup_code);
			viewHolder.orderCodeView.setVisibility(View.VISIBLE);
		}
		
		// Discounts get a leading minus and the shipping fee a plus; NumberUtil formats each
		// amount.
		viewHolder.couponView.setText("-" + NumberUtil.formatPrice(context, order.discount));
		viewHolder.creditDiscountView.setText("-" + NumberUtil.formatPrice(context, order.credit_discount));
		viewHolder.orderAmountView.setText(NumberUtil.formatPrice(context, order.order_amount));
		viewHolder.orderIdView.setText(order.order_sn+"");
		viewHolder.timeView.setText(order.getCreateTime()+"");
		viewHolder.userView.setText(order.consignee);
		viewHolder.phoneView.setText(order.phone_mob);
		viewHolder.goodsPriceView.setText(NumberUtil.formatPrice(context, order.goods_amount));
		
		viewHolder.shippingFeeView.setText("+" + NumberUtil.formatPrice(context, order.shipping_fee));
		viewHolder.payTypeView.setText("支付方式:" + order.payment_name);
		viewHolder.shipView.setText("配送方式:" + order.shipping_name);
		viewHolder.sellerNameView.setText(order.seller_name);
		
		if(!TextUtils.isEmpty(order.return_order_sn)){
			viewHolder.ordersnReturnView.setText(order.return_order_sn);
			viewHolder.ordersnReturnLayout.setVisibility(View.VISIBLE);
		}else {
			viewHolder.ordersnReturnLayout.setVisibility(View.GONE);
		}
		// A time of "0" gets fixed wording instead of the raw value. An empty time leaves the
		// view's visibility as it was.
		if(!TextUtils.isEmpty(order.getDeliverTime())){
			if(order.getDeliverTime().equals("0")){
				viewHolder.deliveryTimeView.setText("配送时间: 及时送");
			}else{
			    viewHolder.deliveryTimeView.setText("配送时间: "+order.getDeliverTime());
			}
			viewHolder.deliveryTimeView.setVisibility(View.VISIBLE);
		}
		
		// Each action button's visibility follows the order's own status check.
		viewHolder.toPayButton.setVisibility(order.notpay() ? View.VISIBLE
				: View.GONE);
		viewHolder.cancelButton.setVisibility(order.canCancel() ? View.VISIBLE
				: View.GONE);
		viewHolder.sureButton.setVisibility(order.canSure() ? View.VISIBLE
				: View.GONE);
		// When type is 4, the after-sales button keeps whatever visibility it already has.
		if(4!=type) {
			viewHolder.titleRightView.setVisibility(order.canAfterSales()?View.VISIBLE:View.GONE);
		}
	}
	
	@OnClick(R.id.bt_sure)
	public void onEvaluateClick() {
		Intent intent = new Intent(context, EvaluateActivity.class);
		intent.putExtra("data", order);
		startActivityForResult(intent, REQUEST_ORDER_CHANGE);
	}
	
	@OnClick(R.id.bt_return)
	public void onGoodsReturnClick() {
		Intent intent = new Intent(context, GoodsReturnActivity.class);
		intent.putExtra("data", order);
		startActivityForResult(intent, REQUEST_ORDER_CHANGE);
	}
	
	/**
	 * Passes orderDetail.pay along with the id, so the detail must already be loaded.
	 */
	@OnClick(R.id.bt_topay)
	public void onPayClick() {
		Intent intent = new Intent(context, PayMethodActivity.class);
	    intent.putExtra("order_id", orderId);
	    intent.putExtra("data", orderDetail.pay);
		startActivityForResult(intent, REQUEST_PAY);
	}
	
	@OnClick(R.id.tv_phone)
	public void onCallClick() {
		// Guards against an unloaded order; with no number the tap does nothing. ACTION_CALL dials
		// directly and needs the call-phone permission.
		String phoneNum = order == null ? null : order.phone_mob;
		if(!TextUtils.isEmpty(phoneNum)){
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phoneNum)));
		}
	}
	
	@OnClick(R.id.bt_cancel)
	public void onCancelClick() {
		cancelOrder(orderId);
	}
	
	/**
	 * Offers two items whose indexes are mapped in the switch below: 0 calls the number and 1
	 * cancels. Nothing appears until order is loaded.
	 */
	public void showContactDialog() {
        if (order != null) {
            ArrayList<String> items = new ArrayList<String>();
            items.add("联系店铺");
            items.add("取消订单");
            String[] array = new String[items.size()];
            items.toArray(array);
            new AlertDialog.Builder(this).setItems(array, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            onCallClick();
                            break;
                        case 1:
                        	cancelOrder(orderId);
                            break;
                        default:
                            break;
                    }
                }
            }).setCancelable(true).show();
        }
    }
	
	@Override
	public void onSuccess(int taskId, String resultStr) {
		switch (taskId) {
			case RESPONSE_ORDER_DETAIL: {
				hideRetry();
				OrderDetail orderDetail = OrderDetail.parse(resultStr);
				if (orderDetail != null) {
					showOrderDetail(orderDetail);
				}
			}
			break;
			case RESPONSE_ORDER_COMMIT: {
				OrderCommitResp resp = OrderCommitResp.parse(resultStr);
				if (resp != null) {
					startPay(resp);
				}
				
			}
			break;
			case RESPONSE_CANCEL_ORDER:{
				requestOrderDetail(orderId);
				showToast("取消成功");
				setResult(Activity.RESULT_OK);
				finish();
			}
		}
	}

	@Override
	public void onError(int taskId, String msg, int code) {
		showToast(msg);
		if (taskId == RESPONSE_ORDER_DETAIL) {
			showRetry();
		}
		logger.log("handleFailResp");
	}
	
	@Override
	public void onComplete(int taskId) {
		if (taskId == RESPONSE_ORDER_DETAIL) {
			showRetry();
		}
		logger.log("handleFail");
	}

	/**
	 * The progress dialog covers each request from onStart to onFinish.
	 */
	@Override
	public void onStart(int taskId) {
		getProgressDialog().show();
	}

	@Override
	public void onFinish(int taskId) {
		getProgressDialog().dismiss();
	}
	
	@OnClick(R.id.refresh)
	public void onRefreshClick() {
		refresh.setText("");
		loadData();
	}

	public void showRetry() {
		refresh.setText("点击重试");
		refresh.setVisibility(View.VISIBLE);
	}

	public void hideRetry() {
		refresh.setText("");
		refresh.setVisibility(View.GONE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
				case REQUEST_PAY: {
					int result = data.getIntExtra("resultcode", -1);
					if (result == 0) {
						requestOrderDetail(orderId);
						setResult(Activity.RESULT_OK);
					}
				}
				break;
				case REQUEST_ORDER_CHANGE: {
					requestOrderDetail(orderId);
					setResult(Activity.RESULT_OK);
				}
				break;
			}
		}
	}
	
	/**
	 * Opens PayActivity with the commit response; its result comes back under REQUEST_PAY.
	 */
	private void startPay(OrderCommitResp data) {
		Intent intent = new Intent(context, PayActivity.class);
		intent.putExtra("data", data);
		startActivityForResult(intent, REQUEST_PAY);
	}
}
