/*
 * Shows the user's shopping cart grouped by store and keeps a local copy in ShoppingCartHelper in
 * step with the server. On first display lazyLoad builds the adapter and the broadcast receiver,
 * then asks BQService to sync. The cart broadcasts that follow reach onShoppingDataRefresh, which
 * reloads the carts from the helper. Quantity edits change the product and the local store first,
 * then send the update, and undo the delta if the server does not report success. Checkout sends
 * each store's selected items to prepareFoldOrder and opens BeforeOrderActivity with the result.
 */
package cn.draratra.buyer.ui.cart;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.draratra.buyer.R;
import cn.draratra.buyer.adapter.ProductListAdapter;
import cn.draratra.buyer.adapter.ShoppingCartAdapter;
import cn.draratra.buyer.base.BaseFragment;
import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.bean.BQStoreCart;
import cn.draratra.buyer.bean.Community;
import cn.draratra.buyer.bean.FoldOrder;
import cn.draratra.buyer.bean.PayOrder;
import cn.draratra.buyer.bean.Product;
import cn.draratra.buyer.bean.UserAddress;
import cn.draratra.buyer.core.db.helper.DestSearchHelper;
import cn.draratra.buyer.core.db.helper.ShoppingCartHelper;
import cn.draratra.buyer.core.model.ShoppingCartLogic;
import cn.draratra.buyer.core.net.CommonHttpResponseHandler;
import cn.draratra.buyer.core.net.CommonHttpResponseHandler2;
import cn.draratra.buyer.core.net.HttpHelper;
import cn.draratra.buyer.receiver.ShoppingCartReceiver;
import cn.draratra.buyer.service.BQService;
import cn.draratra.buyer.ui.MainActivity;
import cn.draratra.buyer.ui.pay.BeforeOrderActivity;
import cn.draratra.buyer.ui.pay.PayOrderActivity;
import cn.draratra.buyer.util.EmptyUtil;
import cn.draratra.buyer.util.NumberUtil;
import cn.draratra.buyer.util.ToastUtil;
import cn.draratra.buyer.util.UmengHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 购物车
 */
public class CartFragment extends BaseFragment implements
		ProductListAdapter.ProductEditButtonClickListener, ShoppingCartAdapter.OnProductItemLongClickListener,
		CommonHttpResponseHandler.CommonRespnose, ShoppingCartReceiver.OnShoppingCartChangedListener {

	/**
	 * onSuccess and onError match on this request code to tell the before-order response apart
	 * from other responses routed to this fragment.
	 */
	private static final int REQUEST_CODE_BEFORE_ORDER = 1001;
	@InjectView(R.id.listview)
	ListView mListView;

	@InjectView(R.id.empty)
	View emptyView;

	/**
	 * refreshCarts clears and refills this list in place from cartHelper, and it passes the list
	 * to the adapter.
	 */
	private List<BQStoreCart> carts = new ArrayList<BQStoreCart>();

	private ShoppingCartLogic cartLogic;

	@InjectView(R.id.price)
	TextView tv_price;

	@InjectView(R.id.v_buy)
	View v_buy;
	@InjectView(R.id.chk_all)
	ImageView chk_all;

	@InjectView(R.id.tv_buy_hint)
	TextView tv_buy_hint;

	ShoppingCartHelper cartHelper;
	ShoppingCartAdapter cartAdapter;

	/**
	 * A store commit starts the before-order request. Every total change refreshes the price, the
	 * buy button and the select-all icon.
	 */
	private ShoppingCartAdapter.ShoppingCartCommitListener commitListener = new ShoppingCartAdapter.ShoppingCartCommitListener() {

		@Override
		public void onCommit(BQStore store, List<Product> products) {
			// The store is kept in a field because onSuccess needs it when the before-order
			// response opens the payment screen.
			CartFragment.this.store = store;
			onStoreSelected(getUserId(), store.store_id, products);
		}

		@Override
		public void onTotalChanged(float total) {
			cartAdapter.notifyDataSetChanged();
			tv_price.setText(NumberUtil.format(total));
			// a zero total still allows buying when some product is selected
			boolean b = total > 0;
			// For example, a total of 0 with one free product selected enables the button, and a
			// total of 0 with nothing selected leaves it disabled. A negative total skips the scan
			// and stays disabled.
			if (!b && total == 0) {
				for (BQStoreCart cart : cartAdapter.getItems()) {
					if (cart.hasSelectedProduct()) {
						b = true;
						break;
					}
				}
			}
			int id = b ? R.color.bg_cart_buy_enable
					: R.color.bg_cart_buy_unenable;
			v_buy.setEnabled(b);
			v_buy.setBackgroundColor(getResources().getColor(id));
			updateSelectAllState();
		}
	};

	private IntentFilter intentFilter;

	private ShoppingCartReceiver cartReceiver;

	/**
	 * allSelected is true only when every store cart reports isAllSelected. An empty adapter
	 * leaves it true and shows the checked icon.
	 */
	void updateSelectAllState() {
		allSelected = true;
		for (BQStoreCart cart : cartAdapter.getItems()) {
			if (!cart.isAllSelected()) {
				allSelected = false;
				break;
			}
		}
		chk_all.setImageResource(allSelected ? R.drawable.bg_chk_cart_s : R.drawable.bg_chk_cart_n);
	}

	@Override
	public int getLayoutId() {
		return R.layout.f_cartlist;
	}

	/**
	 * Sets the visible flag that lazyLoad and refreshCarts both check; it must be true before
	 * lazyLoad can do any loading.
	 */
	public void setPendingVisible(boolean pendingVisible) {
		this.visible = pendingVisible;
	}

	@Override
	public void lazyLoad() {
		// Runs only when the view is prepared, visible and not yet loaded. The cartAdapter null
		// check keeps the adapter, helpers and receiver from being built twice on later loads.
		if (prepared && visible && !loaded) {
			if (cartAdapter == null) {
				cartLogic = new ShoppingCartLogic();
				setTitle(R.string.shoppingcart);
				cartHelper = new ShoppingCartHelper(context);
				cartAdapter = new ShoppingCartAdapter(context);
				cartAdapter.setCommitListener(commitListener);
				cartAdapter.setEditListener(this);
				cartAdapter.setLongClickListener(this);
				mListView.setAdapter(cartAdapter);
				registerCartReceiver();
			}
			// The dialog cannot be cancelled by the user. It is dismissed in onShoppingDataRefresh when a
			// cart broadcast arrives.
			getProgressDialog().setCancelable(false);
			getProgressDialog().show();
			// The view is cleared before the sync request, so stale rows and totals stay hidden
			// while the dialog shows. The broadcast that ends the sync triggers refreshCarts.
			resetView();
			BQService.requestStoreCartSync(context, getUserId());
		}
	}

	/**
	 * Returns the bottom bar and the list to the empty state: no items, no price, a disabled buy
	 * button and an unchecked select-all icon.
	 */
	private void resetView() {
		cartAdapter.clearItems();
		tv_price.setText("");
		v_buy.setEnabled(false);
		v_buy.setBackgroundColor(getResources().getColor(R.color.bg_cart_buy_unenable));
		tv_buy_hint.setVisibility(View.GONE);
		chk_all.setImageResource(R.drawable.bg_chk_cart_n);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	boolean allSelected = false;

	@OnClick({ R.id.chk_all, R.id.chk_all_label })
	public void toggleSelectAll() {
		// The stored flag is flipped without reading the carts. After updateSelectAllState, a tap
		// selects everything if any store was partly unselected, and clears everything if all
		// stores were selected.
		allSelected = !allSelected;
		for (BQStoreCart cart : cartAdapter.getItems()) {
			cart.setAllSelecte(allSelected);
		}
		refreshCarts();
	}

	@OnClick(R.id.v_buy)
	public void submitOrder() {
		// Takes commit data only from store carts that have products, and skips any store whose
		// commit data is empty.
		List<Map<String, Object>> list = new ArrayList<>();
		for (BQStoreCart cart : cartAdapter.getItems()) {
			if (cart.products != null) {
				Map<String, Object> commitData = cart.getCommitData();
				if (!commitData.isEmpty()) {
					list.add(commitData);
				}
			}
		}
		// This handler shows its own progress dialog and only toasts the message on error. On
		// success the parsed FoldOrder goes to BeforeOrderActivity, and its result returns through
		// onActivityResult.
		cartLogic.prepareFoldOrder(context, list,
				new CommonHttpResponseHandler2(context,
						new CommonHttpResponseHandler2.SimpleCommonResponse2() {

							@Override
							public void onDataReceived(int extra, String data) {
								FoldOrder order = FoldOrder.parse(data);
								Intent intent = new Intent(context, BeforeOrderActivity.class);
								intent.putExtra("foldOrder", order);
								startActivityForResult(intent, 0);
							}

							@Override
							public void onError(int extra, String msg,
									int errorCode) {
								ToastUtil.show(context, msg);
							}

							@Override
							public void onStart(int extra) {
								getProgressDialog().show();
							}

							@Override
							public void onFinish(int extra) {
								getProgressDialog().dismiss();
							}
						}));
	}

	/**
	 * Does nothing while hidden or before lazyLoad has created cartHelper. An empty list clears the
	 * adapter, shows the empty view and returns.
	 */
	private synchronized void refreshCarts() {
		if (visible) {
			if (cartHelper != null && carts != null) {
				List<BQStoreCart> list = cartHelper.getCarts();
				if (list == null || list.isEmpty()) {
					carts.clear();
					resetView();
					showEmpty();
					return;
				} else {
					hideEmpty();
				}
				// The new list is copied into the existing carts instance, which getTotalShipping
				// also reads, instead of replacing the reference.
				carts.clear();
				carts.addAll(list);
				cartAdapter.setItems2(carts);
			}
		}
	}

	private float getTotalShipping() {
		float result = 0;
		for (BQStoreCart cart : carts) {
			result += cart.getShippingBySelect();
		}
		return result;
	}

	/**
	 * Moves the first cart whose store id matches to index 0 and keeps the rest in order. With no
	 * match the list stays unchanged.
	 */
	private void moveStoreToFront(List<BQStoreCart> list, int store_id) {
		BQStoreCart temp = null;

		for (BQStoreCart cart : list) {
			if (cart.store.store_id == store_id) {
				temp = cart;
				break;
			}
		}

		if (temp != null) {
			list.remove(temp);
			list.add(0, temp);
		}
	}

	public void onStoreSelected(String userId, int storeId,
			List<Product> products) {
		requestBeforeOrder(getUserId(), store.store_id);
	}

	/**
	 * Sends a signed request with the base parameters plus the user and store ids. The response
	 * returns to this fragment's onSuccess or onError, tagged with REQUEST_CODE_BEFORE_ORDER.
	 */
	public void requestBeforeOrder(String userId, int storeId) {
		Map<String, String> params = HttpHelper.getBaseParams();
		params.put("user_id", userId);
		params.put("store_id", storeId + "");

		CommonHttpResponseHandler responseHandler = new CommonHttpResponseHandler(
				context, REQUEST_CODE_BEFORE_ORDER, this);

		HttpHelper.sendSigned(context, "https://api.store.example/user/beforeorder", params,
				responseHandler);
	}

	@Override
	public void onInvisible() {
		super.onInvisible();
	}

	UserAddress address = null;

	BQStore store;

	/**
	 * Only the before-order code is handled here. Its data is parsed into a PayOrder and opened
	 * with the store saved at commit time.
	 */
	@Override
	public void onSuccess(int extra, String data) {
		switch (extra) {
		case REQUEST_CODE_BEFORE_ORDER:
			PayOrder order = PayOrder.parse(data);
			startPayOrderActivity(order, store, null);
			break;
		}
	}

	public void startPayOrder(BQStore store, UserAddress address) {
		startPayOrderActivity(null, store, address);
	}

	/**
	 * Builds the payment screen intent. An order that lacks shipping methods or payments shows a
	 * toast and opens nothing. Without an order, only the store, the optional address and the
	 * default community are passed.
	 */
	public void startPayOrderActivity(PayOrder order,
			BQStore store, UserAddress address) {
		Intent intent = new Intent(context, PayOrderActivity.class);
		intent.putExtra("store", store);
		if (address != null) {
			intent.putExtra("address", address);
		}
		if (order != null) {
			if (EmptyUtil.isEmpty(order.shipping_methods)
					|| EmptyUtil.isEmpty(order.payments)) {
				showToast("订单无效");
				return;
			}
			intent.putExtra("payentity", order);
		}

		Community community = DestSearchHelper.getDefaultCommunity(context);
		if (community != null) {
			intent.putExtra("community", community);
		}
		startActivityForResult(intent, 0);
	}

	@OnClick(R.id.bt_goshopping)
	public void goShopping() {
		MainActivity.start(getActivity(), 0);
	}

	void showEmpty() {
		emptyView.setVisibility(View.VISIBLE);
	}

	void hideEmpty() {
		emptyView.setVisibility(View.GONE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Sets visible so that refreshCarts runs on return from any started screen. Only a
		// RESULT_OK result also requests a server sync and is passed to the superclass.
		visible = true;
		refreshCarts();
		if (Activity.RESULT_OK==resultCode) {
			BQService.requestStoreCartSync(context, getUserId());
			super.onActivityResult(requestCode, resultCode, data);
		}
		
	}

	@Override
	public void onError(int extra, String data, int errorCode) {
		// Errors from the before-order request show the message and resync the cart; errors with
		// other request codes are ignored.
		if (extra == REQUEST_CODE_BEFORE_ORDER) {
			showMessageAndRefresh(data);
		}
	}

	@Override
	public void onComplete(int extra) {
		showToast("提交失败");
	}

	@Override
	public void onStart(int extra) {
		getProgressDialog().show();
	}

	@Override
	public void onFinish(int extra) {

		if (getProgressDialog().isShowing()) {
			getProgressDialog().dismiss();
		}
	}

	/**
	 * The dialog cannot be cancelled. Only the positive button runs listener, and the negative
	 * button just closes it.
	 */
	private void showConfirmDialog(String message,
			DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		builder.setMessage(message);
		builder.setPositiveButton("确定", listener);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.create().show();
	}

	@Override
	public void onAddClick(BQStore store, Product product) {
		// The count is raised locally first, and updateCart gets +1 as the delta so it can undo
		// exactly this step if the server does not report success.
		product.quantity++;
		updateCart(store, product, 1);
		UmengHelper.onEvent(context, "s_goods_add", product.goods_name);
	}

	@Override
	public void onDeleteClick(final BQStore store, final Product product) {
		// Asks for confirmation, then removes the product with the whole count as the delta.
		showConfirmDialog("确认要删除该商品么?", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				int old = product.quantity;
				product.quantity = 0;
				updateCart(store, product, -old);
			}
		});
		UmengHelper.onEvent(context, "s_goods_rm", product.goods_name);
	}

	/**
	 * quantity is the delta just applied to product, not the new count; the count sent to the
	 * server is product.quantity. The local store changes and the list refreshes before the
	 * request, and a count of 0 removes the product locally. If onSuccess never runs, onFinish
	 * subtracts the delta. For example, a count of 3 raised to 5 with delta 2 is set back to 3 in
	 * cartHelper.
	 */
	private void updateCart(final BQStore store, final Product product,
			final int quantity) {
		Map<String, String> params = HttpHelper.getBaseParams();
		params.put("user_id", getUserId());
		params.put("goods_id", product.goods_id + "");
		params.put("spec_id", product.spec_id + "");
		params.put("store_id", store.store_id + "");
		params.put("quantity", product.quantity + "");
		params.put("rec_id", product.rec_id + "");
		params.put("act_id", product.act_id + "");
		params.put("src", "shoppingcart");
		if (product.quantity == 0) {
			cartHelper.removeProduct(store, product);
		} else {
			cartHelper.updateProduct(store.store_id, product);
		}
		refreshCarts();

		CommonHttpResponseHandler.CommonRespnose callback = new CommonHttpResponseHandler.CommonRespnose() {

			// Stays -1 unless onSuccess runs; onFinish reads it to decide whether to roll back.
			private int resultSuccess = -1;

			@Override
			public void onStart(int extra) {

			}

			@Override
			public void onSuccess(int extra, String data) {
				resultSuccess = 0;
			}

			@Override
			public void onFinish(int extra) {
				// roll the local change back when the server did not accept it
				if (resultSuccess != 0) {
					product.quantity += -1 * quantity;
					cartHelper.updateProduct(store.store_id, product);
				}

			}

			@Override
			public void onError(int extra, String data, int errorCode) {
				showToast(data);
			}

			@Override
			public void onComplete(int extra) {
			}
		};

		CommonHttpResponseHandler responseHandler = new CommonHttpResponseHandler(
				context, 0, callback);

		HttpHelper.sendSigned(context, "https://api.store.example/cart/updatecart", params,
				responseHandler);

	}

	/**
	 * Listens for the start and finish of cart data fetches and of edits, delivered through the
	 * ShoppingCartReceiver callbacks. It is paired with unregisterReceiver in onDestroy.
	 */
	private void registerCartReceiver() {
		cartReceiver = new ShoppingCartReceiver(this, null);
		intentFilter = new IntentFilter();
		intentFilter
				.addAction("cn.draratra.buyer.receiver.shoppingcart.getdata.finish");
		intentFilter
				.addAction("cn.draratra.buyer.receiver.shoppingcart.getdata.start");
		intentFilter.addAction("cn.draratra.buyer.receiver.shoppingcart.edit.start");
		intentFilter.addAction("cn.draratra.buyer.receiver.shoppingcart.edit.finish");
		context.registerReceiver(cartReceiver, intentFilter);
	}

	@Override
	public void onShoppingDataRefresh(Intent intent) {
		// Reloads the carts from cartHelper, then closes the blocking dialog that lazyLoad opened.
		refreshCarts();
		if (getProgressDialog() != null && getProgressDialog().isShowing()) {
			getProgressDialog().dismiss();
		}
	}

	@Override
	public void onShoppingCartChanged(int data) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// cartReceiver is null when lazyLoad never built the adapter, so this check skips
		// unregistering a receiver that was never registered.
		if (cartReceiver != null) {
			context.unregisterReceiver(cartReceiver);
		}
	}

	/**
	 * After the toast, asks BQService for a fresh cart sync; the broadcast that follows reloads
	 * the list.
	 */
	private void showMessageAndRefresh(String message) {
		showToast(message);
		BQService.requestStoreCartSync(context, getUserId());
	}

	@Override
	public void onProductLongClick(final Product product) {

		showConfirmDialog("确认要删除该商品么?", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				int old = product.quantity;
				product.quantity = 0;
				// The long-click callback gives no store, so a BQStore holding only the product's
				// store id is built, and updateCart sends that id in the request.
				BQStore store = new BQStore();
				store.store_id = product.store_id;
				updateCart(store, product, -old);
			}
		});

	}

	@Override
	public void onCountClick(final BQStore store,final Product product) {
		final EditText text = new EditText(context);
		// DigitsKeyListener(false, true) allows digits and a decimal point but no sign. Input such
		// as 2.5 therefore reaches Integer.valueOf and ends in the catch.
		text.setKeyListener(new DigitsKeyListener(false, true));
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					int num = Integer.valueOf(text.getText().toString());
					// A count above stock is refused with a toast. A count from 0 up to stock is
					// applied with the difference as the delta: with stock 10, count 3 and input
					// 5, the delta is 2.
					if (num > product.stock) {
						showToast("目前最大库存为" + product.stock);
					} else if (num >= 0) {
						int old = product.quantity;
						product.quantity = num;
						updateCart(store, product, num - old);
					}
				} catch (Exception e) {
					showToast("请输入正确的数字");
				}
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("请输入要修改的数量").setView(text)
				.setPositiveButton("确定", listener).setNegativeButton("取消", null).show();

		
	}

	@Override
	public void onReduceClick(final BQStore store, final Product product) {
		UmengHelper.onEvent(context, "s_goods_redu", product.goods_name);
		// When error_code is 1, the dialog offers to cap the count at stock: with stock 4 and
		// count 7 it sets 4 and sends delta -3. A count of 1 asks before dropping to 0, which
		// removes the product locally. Otherwise the count drops by one at once.
		if (product.error_code == 1) {
			showConfirmDialog("库存只有" + product.stock + ",确定修改么?",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							int old = product.quantity;
							product.quantity = product.stock;
							updateCart(store, product, product.stock - old);

						}
					});
		} else if (product.quantity == 1) {
			showConfirmDialog("确认要删除该商品么?", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					product.quantity += -1;
					updateCart(store, product, -1);
				}
			});
		} else {
			product.quantity += -1;
			updateCart(store, product, -1);
		}

	}

}
