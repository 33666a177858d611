/*
 * Shows a page header with a title, a back button, an optional share button and a cart shortcut
 * with a total-quantity badge. newInstance stores the title and style in the arguments.
 * getContentView reads the style to pick a transparent or normal layout. init then fills in the
 * title, wires the cart and share views and registers a ShoppingCartReceiver for four cart
 * broadcast actions. The badge is filled from ShoppingCartHelper.getAllProducts when the activity
 * is created, and again when a data-refresh or edit-finish broadcast arrives.
 */
package cn.draratra.buyer.ui.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.draratra.buyer.R;
import cn.draratra.buyer.core.db.helper.ShoppingCartHelper;
import cn.draratra.buyer.base.BaseFragment;
import cn.draratra.buyer.bean.Product;
import cn.draratra.buyer.bean.ShareOnClick;
import cn.draratra.buyer.util.ToastUtil;
import cn.draratra.buyer.receiver.ShoppingCartReceiver;
import cn.draratra.buyer.ui.CartActivity;

import java.util.List;

public class HeaderFragment extends BaseFragment implements
		ShoppingCartReceiver.OnShoppingCartChangedListener, ShoppingCartReceiver.OnShoppingCartEditListener {

	private ShoppingCartHelper mShoppingCartHelper;
	private ShoppingCartReceiver cartReceiver;
	private IntentFilter intentFilter;
	/**
	 * Read only inside init, so setShare(ShareOnClick) has to be called before init for the share
	 * button to be shown and wired.
	 */
	ShareOnClick mShareOnClick;
	/**
	 * Overwritten from the arguments in getContentView.
	 */
	private int style = STYLE_NORMAL;
	@InjectView(R.id.title)
	TextView tv_title;
	@InjectView(R.id.bt_back)
	View bt_back;
	@InjectView(R.id.v_cart)
	View v_cart;
	@InjectView(R.id.v_share)
	View v_share;
	@InjectView(R.id.tv_count)
	TextView tv_count;

	public int getContentView() {
		// Needs the arguments set by newInstance; any style other than STYLE_TRANSPARENT gives the
		// normal layout.
		style = getArguments().getInt("style");
		return style == STYLE_TRANSPARENT ? R.layout.include_header_prodlist_trans
				: R.layout.include_header_prodlist;
	}

	public static int STYLE_NORMAL = 0;
	public static int STYLE_TRANSPARENT = 1;

	public static HeaderFragment newInstance(String title) {
		return newInstance(title, STYLE_NORMAL);
	}

	public static HeaderFragment newInstance(String title, int style) {
		HeaderFragment f = new HeaderFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putInt("style", style);
		f.setArguments(args);
		return f;
	}

	public void setShare(ShareOnClick s) {
		this.mShareOnClick = s;
	}

	protected void init() {
		v_cart.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				clickBuy();
			}
		});
		String title = getArguments().getString("title");
		// An empty or missing title leaves the layout's own text in place.
		if (!TextUtils.isEmpty(title)) {
			tv_title.setText(title);
		}
		if (mShareOnClick != null) {
			v_share.setVisibility(View.VISIBLE);
			v_share.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					mShareOnClick.share();
				}
			});
		}
		bt_back.setVisibility(View.VISIBLE);
		initCartReceiver();
	}

	private void initCartReceiver() {
		// The fragment is passed as both the changed listener and the edit listener.
		cartReceiver = new ShoppingCartReceiver(this, this);
		intentFilter = new IntentFilter();
		intentFilter
				.addAction("cn.draratra.buyer.receiver.shoppingcart.getdata.finish");
		intentFilter
				.addAction("cn.draratra.buyer.receiver.shoppingcart.getdata.start");
		intentFilter
				.addAction("cn.draratra.buyer.receiver.shoppingcart.edit.start");
		intentFilter
				.addAction("cn.draratra.buyer.receiver.shoppingcart.edit.finish");
		// Paired with unregisterReceiver in onDestroy, which runs only if init created the
		// receiver.
		mContext.registerReceiver(cartReceiver, intentFilter);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// clickBuy and the receiver callbacks rely on this helper.
		mShoppingCartHelper = new ShoppingCartHelper(mContext);
		updataShoppingCart(mShoppingCartHelper.getAllProducts());
	}

	private void updataShoppingCart(List<Product> list) {
		// A null or empty list hides the cart view; otherwise quantities are summed, so items of
		// quantity 2 and 3 show "5".
		if (list == null || list.size() == 0) {
			v_cart.setVisibility(View.GONE);
		} else {
			v_cart.setVisibility(View.VISIBLE);
			int count = 0;
			for (Product item : list) {
				count += item.quantity;
			}
			tv_count.setText(count + "");
		}
	}

	final void clickBuy() {
		List<Product> list = mShoppingCartHelper.getAllProducts();
		// Opens CartActivity only when the cart holds at least one product; otherwise a toast says
		// the cart is empty.
		if (list != null && !list.isEmpty()) {
			startActivity(new Intent(mContext, CartActivity.class));
		} else {
			ToastUtil.show(mContext, "您的购物车是空的,请选择商品");
		}
	}

	@Override
	public void onShoppingDataRefresh(Intent intent) {
		updataShoppingCart(mShoppingCartHelper.getAllProducts());
	}

	@Override
	public void onShoppingCartChanged(int data) {
	}

	@OnClick(R.id.bt_back)
	public void back(View v) {
		getActivity().onBackPressed();
	}

	@Override
	public void onDestroy() {
		if (cartReceiver != null) {
			mContext.unregisterReceiver(cartReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Acts on the injected view at once, unlike setShare(ShareOnClick); when needShare is false
	 * the view is hidden and any earlier listener is left attached.
	 */
	public void setShare(boolean needShare, OnClickListener l) {
		v_share.setVisibility(needShare ? View.VISIBLE : View.GONE);
		if (needShare) {
			v_share.setOnClickListener(l);
		}
	}

	@Override
	public void onShoppingCartEditFinish(int what) {
		updataShoppingCart(mShoppingCartHelper.getAllProducts());
	}

	@Override
	public void onShoppingCartEditStart() {
	}

}
