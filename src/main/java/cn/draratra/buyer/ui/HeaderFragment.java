/*
 * Reusable page header with a title, a back button, an optional share button and a cart icon
 * showing the total item quantity. newInstance stores the title and style in the arguments.
 * getLayout reads the style to pick the transparent or the normal layout, and initView fills the
 * views and registers a broadcast receiver for four cart actions. onActivityCreated creates the
 * cart helper and sets the first count, and each cart broadcast recounts from the helper.
 * onDestroy unregisters the receiver.
 */
package cn.draratra.buyer.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.draratra.buyer.R;
import cn.draratra.buyer.base.BaseFragment;
import cn.draratra.buyer.bean.Product;
import cn.draratra.buyer.bean.ShareOnClick;
import cn.draratra.buyer.core.db.helper.ShoppingCartHelper;
import cn.draratra.buyer.receiver.ShoppingCartReceiver;
import cn.draratra.buyer.util.ToastUtil;

import java.util.List;

public class HeaderFragment extends BaseFragment implements ShoppingCartReceiver.OnShoppingCartChangedListener,
		ShoppingCartReceiver.OnShoppingCartEditListener {

	/**
	 * getLayout compares these values directly; any style other than STYLE_TRANS gets the normal
	 * layout.
	 */
	public static int TYPE_DEFAULT = 0;
	public static int STYLE_TRANS = 1;

	@InjectView(R.id.title) TextView tv_title;
	@InjectView(R.id.bt_back) View bt_back;
	@InjectView(R.id.v_cart) View v_cart;
	@InjectView(R.id.v_share) View v_share;
	@InjectView(R.id.tv_count) TextView tv_count;
	ShareOnClick shareListener;

	private ShoppingCartHelper cartHelper;
	private ShoppingCartReceiver cartReceiver;
	private IntentFilter cartFilter;
	private int style = TYPE_DEFAULT;

	@Override
	public int getLayout() {
		// Reads getArguments, so the fragment must be created through newInstance. A missing
		// "style" key reads as 0, the default style.
		style = getArguments().getInt("style");
		return style ==STYLE_TRANS ? R.layout.include_header_prodlist_trans : R.layout.include_header_prodlist;
	}

	public static HeaderFragment newInstance(String title) {
		return newInstance(title, TYPE_DEFAULT);
	}

	public static HeaderFragment newInstance(String title, int style) {
		HeaderFragment fragment = new HeaderFragment();
		Bundle arguments = new Bundle();
		arguments.putString("title", title);
		arguments.putInt("style", style);
		fragment.setArguments(arguments);
		return fragment;
	}

	public void setShareListener(ShareOnClick shareListener) {
		this.shareListener = shareListener;
	}

	@Override
	protected void initView() {
		v_cart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCartClick();
			}
		});
		String title = getArguments().getString("title");
		if(!TextUtils.isEmpty(title)){
			tv_title.setText(title);
		}
		// The share button appears only if setShareListener was called before initView runs;
		// setShareButton can change it afterwards.
		if (shareListener != null) {
			v_share.setVisibility(View.VISIBLE);
			v_share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shareListener.share();
				}
			});
		}
		bt_back.setVisibility(View.VISIBLE);
		// The receiver is registered on the context field; onDestroy unregisters it only if it was
		// created.
		registerCartReceiver();
	}

	private void registerCartReceiver() {
		cartReceiver = new ShoppingCartReceiver(this, this);
		cartFilter  = new IntentFilter();
		cartFilter.addAction("cn.draratra.buyer.receiver.shoppingcart.getdata.finish");
		cartFilter.addAction("cn.draratra.buyer.receiver.shoppingcart.getdata.start");
		cartFilter.addAction("cn.draratra.buyer.receiver.shoppingcart.edit.start");
		cartFilter.addAction("cn.draratra.buyer.receiver.shoppingcart.edit.finish");
		context.registerReceiver(cartReceiver, cartFilter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		cartHelper = new ShoppingCartHelper(context);
		updateCartCount(cartHelper.getAllProducts());
	}

	/**
	 * With no products the cart icon is hidden. Otherwise the badge shows the sum of quantities,
	 * not the number of products, so two products with quantities 2 and 3 show 5.
	 */
	private void updateCartCount(List<Product> products) {
		if (products == null || products.size() == 0) {
			v_cart.setVisibility(View.GONE);
		} else {
			int count = 0;
			v_cart.setVisibility(View.VISIBLE);
			for (Product product : products) {
				count += product.quantity;
			}
			tv_count.setText(count + "");
		}
	}

	/**
	 * Opens CartActivity only when the helper returns a non-empty list; otherwise it only shows a
	 * toast.
	 */
	final void onCartClick() {
		List<Product> list = cartHelper.getAllProducts();
		if (list == null || list.isEmpty()) {
			ToastUtil.show(context, "您的购物车是空的,请选择商品");
		} else {
			Intent intent = new Intent(context, CartActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onShoppingDataRefresh(Intent intent) {
		updateCartCount(cartHelper.getAllProducts());
	}

	@Override
	public void onShoppingCartEditStart() {
	}

	@Override
	public void onShoppingCartEditFinish(int result) {
	}

	@OnClick(R.id.bt_back) public void onBackClick(View view) {
		getActivity().onBackPressed();
	}

	@Override
	public void onDestroy() {
		if(cartReceiver!=null)
			context.unregisterReceiver(cartReceiver);
		super.onDestroy();
	}

	public void setShareButton(boolean isVisable, View.OnClickListener listener) {
		v_share.setVisibility(isVisable ? View.VISIBLE : View.GONE);
		if (isVisable) {
			v_share.setOnClickListener(listener);
		}
	}

	/**
	 * Each cart change re-reads the whole cart instead of using the total passed in.
	 */
	@Override
	public void onShoppingCartChanged(int total) {
		updateCartCount(cartHelper.getAllProducts());
	}
}
