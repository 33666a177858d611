/*
 * A cart bar that shows a badge with the item count, a total-price line and a buy button that
 * opens CartActivity. nextType, set by newInstance, chooses the button label. init finds the
 * views, registers a ShoppingCartReceiver for four cart actions and sets up the button.
 * onActivityCreated creates the ShoppingCartHelper and fills the bar for the first time, and
 * data-refresh broadcasts fill it again. getShoppingCartData schedules a delayed clear or server
 * sync, and both getEditParams methods turn products into a JSON array of ItemParam.
 */
package cn.draratra.buyer.ui.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.core.db.helper.ShoppingCartHelper;
import cn.draratra.buyer.base.BaseFragment;
import cn.draratra.buyer.bean.BQStoreCart;
import cn.draratra.buyer.bean.ItemParam;
import cn.draratra.buyer.bean.Product;
import cn.draratra.buyer.util.log.LogUtil;
import cn.draratra.buyer.util.ToastUtil;
import cn.draratra.buyer.util.NumberUtil;
import cn.draratra.buyer.util.ScaleAnimationHelper;
import cn.draratra.buyer.receiver.ShoppingCartReceiver;
import cn.draratra.buyer.ui.CartActivity;
import cn.draratra.buyer.service.BQService;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartFragment extends BaseFragment implements
		ShoppingCartReceiver.OnShoppingCartChangedListener {
	/**
	 * This class only compares nextType with NEXTTYPE_COMMIT, so NEXTTYPE_PAY behaves the same as
	 * NEXTTYPE_COMMIT here.
	 */
	public static final int NEXTTYPE_SHOPPINGCART = 1;
	public static final int NEXTTYPE_COMMIT = 10;
	public static final int NEXTTYPE_PAY = 11;
	ShoppingCartHelper mShoppingCartHelper;
	private ShoppingCartReceiver cartReceiver;
	View rl_empty;
	View rl_cartdes;
	TextView tv_des;
	TextView tv_buy;
	public TextView tv_count;
	public int nextType;
	public ScaleAnimationHelper mAnimationHelper;

	public static ShoppingCartFragment newInstance(int next) {
		ShoppingCartFragment f = new ShoppingCartFragment();
		// Kept as a plain field rather than in the arguments Bundle.
		f.nextType = next;
		return f;
	}

	@Override
	public void init() {
		tv_buy = (TextView) findViewById(R.id.tv_buy);
		tv_des = (TextView) findViewById(R.id.tv_des);
		rl_empty = findViewById(R.id.rl_empty);
		rl_cartdes = findViewById(R.id.rl_cartdes);
		tv_count = (TextView) findViewById(R.id.tv_count);
		// Passing null as the edit listener means only the data-changed callbacks reach this
		// fragment.
		cartReceiver = new ShoppingCartReceiver(this, null);
		// Bound to the badge and started on each refresh that finds a non-empty cart.
		mAnimationHelper = new ScaleAnimationHelper(mContext, tv_count);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("cn.draratra.buyer.receiver.shoppingcart.getdata.finish");
		intentFilter
				.addAction("cn.draratra.buyer.receiver.shoppingcart.getdata.start");
		intentFilter
				.addAction("cn.draratra.buyer.receiver.shoppingcart.edit.start");
		intentFilter
				.addAction("cn.draratra.buyer.receiver.shoppingcart.edit.finish");
		mContext.registerReceiver(cartReceiver, intentFilter);
		initBuyButton();
	}

	private void initBuyButton() {
		tv_buy.setText(getButtonLabel());
		tv_buy.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				clickBuy();
			}
		});
	}

	private String getButtonLabel() {
		// A nextType of 1 gives the readytobuy label; 10 or 11 gives the topay label.
		return getString(nextType >= NEXTTYPE_COMMIT ? R.string.topay
				: R.string.readytobuy);
	}

	final void clickBuy() {
		List<Product> list = mShoppingCartHelper.getAllProducts();
		if (list != null && !list.isEmpty()) {
			if (nextType >= NEXTTYPE_COMMIT) {
			}
			startActivity(new Intent(mContext, CartActivity.class));
		} else {
			// On an empty cart the badge is also hidden before the toast is shown.
			tv_count.setVisibility(View.GONE);
			ToastUtil.show(mContext, "您的购物车是空的,请选择商品");
		}
	}

	@Override
	public int getContentView() {
		return R.layout.f_shoppingcart;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mShoppingCartHelper = new ShoppingCartHelper(mContext);
		updataShoppingCart(mShoppingCartHelper.getAllProducts());
	}

	public void getShoppingCartData() {
		// new Handler() posts to the calling thread's looper; after 500 ms, a missing user id
		// clears the local cart and sends a notification, and otherwise BQService is asked to sync
		// that user's store cart.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (TextUtils.isEmpty(getUserId())) {
					ShoppingCartHelper.clearCartAndNotify(mContext);
				} else {
					BQService.requestStoreCartSync(mContext, getUserId());
				}
			}
		}, 500);
	}

	@Override
	public void onDestroy() {
		if (cartReceiver != null) {
			mContext.unregisterReceiver(cartReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Refreshes the bar from all products, then logs each store cart's JSON.
	 */
	public void onShoppingDataRefresh(Intent intent) {
		updataShoppingCart(mShoppingCartHelper.getAllProducts());
		List<BQStoreCart> carts = mShoppingCartHelper.getCarts();
		if (carts != null) {
			for (BQStoreCart c : carts) {
				LogUtil.log("------" + c.toJson());
			}
		}
	}

	/**
	 * An empty cart changes the text, hides the badge and rl_cartdes, and shows rl_empty, as the
	 * layout starts. Otherwise quantities and line totals are summed. Items of quantity 2 and 3 with
	 * totals 4.5 and 6 give badge "5" and total 10.5.
	 */
	private void updataShoppingCart(List<Product> list) {
		if (list == null || list.size() == 0) {
			tv_des.setText("购物车是空的");
			tv_count.setVisibility(View.GONE);
			rl_empty.setVisibility(View.VISIBLE);
			rl_cartdes.setVisibility(View.GONE);
		} else {
			tv_count.setVisibility(View.VISIBLE);
			mAnimationHelper.start();
			rl_empty.setVisibility(View.GONE);
			rl_cartdes.setVisibility(View.VISIBLE);
			tv_buy.setVisibility(View.VISIBLE);
			int count = 0;
			float totalPrice = 0;
			for (Product item : list) {
				count += item.quantity;
				totalPrice += item.getTotalPrice();
			}
			// Formats the cart_textdes_totalprice string with the total passed through
			// NumberUtil.formatPrice.
			String desText = String.format(
					getString(R.string.cart_textdes_totalprice),
					NumberUtil.formatPrice(totalPrice));
			tv_des.setText(desText);
			tv_count.setText(count + "");
		}
	}

	@Override
	public void onShoppingCartChanged(int data) {

	}

	public String getEditParams() {
		// Looks up the store cart keyed by the store id converted to a string, and takes its
		// products.
		List<Product> items = mShoppingCartHelper.findStoreCart(getStoreId()
				+ "").products;
		// Stays "[]" when the store cart has no products.
		String result = "[]";
		if (items != null && !items.isEmpty()) {
			List<ItemParam> itemsParams = new ArrayList<ItemParam>();
			for (Product p : items) {
				itemsParams.add(new ItemParam(p));
			}
			result = new Gson().toJson(itemsParams);
		}
		return result;
	}

	/**
	 * Static variant for any list: a null or empty list gives "[]"; otherwise Gson serializes one
	 * ItemParam per product, in list order.
	 */
	public static String getEditParams(List<Product> items) {
		String result = "[]";
		if (items != null && !items.isEmpty()) {
			List<ItemParam> itemsParams = new ArrayList<ItemParam>();
			for (Product p : items) {
				itemsParams.add(new ItemParam(p));
			}
			result = new Gson().toJson(itemsParams);
		}
		return result;
	}

}
