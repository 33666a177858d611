/*
 * Shows one store category's products in a paged grid, with a banner and a sort bar as grid
 * headers, a row of sub-category chips, a brand filter and a cart fragment. Every change of sort,
 * brand or sub-category goes through reloadProducts, which resets paging and asks loadProducts for
 * page 1. Scrolling to the end asks for the next page. Results come back through onSuccess and
 * onFinish, keyed by the CODE_ constants. The loading and reloadPending flags keep at most one
 * product request in flight and make a late reload replace the stale result.
 */
package cn.draratra.buyer.ui.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.draratra.buyer.BQApplication;
import cn.draratra.buyer.R;
import cn.draratra.buyer.adapter.MStickyGridHeadersSimpleArrayAdapter;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.bean.Category;
import cn.draratra.buyer.bean.Product;
import cn.draratra.buyer.bean.ShareContent;
import cn.draratra.buyer.core.net.CommonHttpResponseHandler;
import cn.draratra.buyer.core.net.HttpHelper;
import cn.draratra.buyer.receiver.ShoppingCartReceiver;
import cn.draratra.buyer.ui.CartItemFragment;
import cn.draratra.buyer.ui.MainActivity;
import cn.draratra.buyer.ui.account.GetCouponActivity;
import cn.draratra.buyer.util.DensityUtil;
import cn.draratra.buyer.util.OnTopEndReachListener;
import cn.draratra.buyer.util.ShareUtil;
import cn.draratra.buyer.view.CustomMenuDialog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductListActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
		CommonHttpResponseHandler.CommonRespnose, ShoppingCartReceiver.OnShoppingCartChangedListener,
		ShoppingCartReceiver.OnShoppingCartEditListener {

	/**
	 * Category whose products are shown; it starts as rootCateId and switches to a sub-category's
	 * id when a chip is picked.
	 */
	String cateId;
	String storeId;

	/**
	 * One of SORT_DEFAULT, SORT_PRICE or SORT_SALES; loadProducts reads it to choose the orderby
	 * and sort parameters.
	 */
	int sortType = 0;
	/**
	 * Next page to request, starting at 1; addProducts advances it only when a non-empty page
	 * arrives.
	 */
	int page = 1;

	private CartItemFragment cartFragment;
	private ShoppingCartReceiver cartReceiver;

	/**
	 * Set just before a product request is sent and cleared in onFinish, so scroll events cannot
	 * stack duplicate page requests.
	 */
	private boolean loading = false;
	/**
	 * Set when a reload is asked for while a request is in flight; onSuccess then drops that
	 * request's result, and onFinish sends the reload.
	 */
	private boolean reloadPending = false;

	private Map<String, List<ProductActivity>> productCache = new HashMap<String, List<ProductActivity>>();

	private MStickyGridHeadersSimpleArrayAdapter adapter;
	private String brand;
	String categoryTitle; // 要分享
	public static String goodsListUrl = "http://m.shop.example/#/goods/list/";

	/**
	 * The extras are read back in initView under the same keys, so a key changed here must change
	 * there too.
	 */
	public static void start(Context context, String storeId, String cateId, String cateTitle,
			String banner) {
		Intent intent1 = new Intent(context, ProductListActivity.class);
		intent1.putExtra("cateid", cateId);
		intent1.putExtra("catetitle", cateTitle);
		intent1.putExtra("storeid", storeId);
		intent1.putExtra("banner", banner); // 页 面 banner
		context.startActivity(intent1);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.a_productlist;
	}

	@Override
	protected void initView() {
		// With no extras there is no category to load, so the screen shows a toast and closes
		// before any view is built.
		Bundle args = getIntent().getExtras();
		if (args == null) {
			showToast("分类已下架");
			finish();
		} else {
			// Kept apart from cateId so that tapping a selected sub-category again can go back to
			// the root category.
			rootCateId = args.getString("cateid");
			storeId = args.getString("storeid");
			String cateTitle = args.getString("catetitle");
			categoryTitle = cateTitle;
			String banner = args.getString("banner");
			setTitleBar(cateTitle, true);

			viewHolder = new ProductListActivityViewHolder(activity, rootView);
			View[] headerViews = viewHolder.createHeaderViews(banner);
			bindListeners();
			adapter = new MStickyGridHeadersSimpleArrayAdapter(activity);
			adapter.setItemViews(headerViews);

			cartFragment = new CartItemFragment();
			addFragment(R.id.cart, cartFragment, "cart");
		}
	}

	private void bindListeners() {
		viewHolder.gridView.setOnScrollListener(endReachListener);
		viewHolder.defaultSortButton.setOnClickListener(defaultSortListener);
		viewHolder.priceSortButton.setOnClickListener(priceSortListener);
		viewHolder.salesSortButton.setOnClickListener(salesSortListener);

		viewHolder.brandView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openBrand();
			}
		});

		findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MainActivity.start(activity, 0);
			}
		});

		findViewById(R.id.v_share).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (BQApplication.checkLogin((Context) activity)) {
					shareImage(categoryTitle, storeId, cateId);
				}
			}
		});

	}

	public void openBrand() {
		BrandActivity.start(activity, 100, "" + storeId, cateId);
		overridePendingTransition(R.anim.move_l2r, R.anim.move_r2l);
	}

	@Override
	protected void initData() {
		adapter.setAnimListener(cartFragment);
		viewHolder.gridView.setAdapter(adapter);

		// When no store is given, the default store id is turned into a string, because every
		// request sends store_id as text.
		if (TextUtils.isEmpty(storeId)) {
			storeId = "" + getDefaultStoreId();
		}

		// The product reload comes before the sub-category request and before cart broadcasts are
		// received; both network results arrive later through onSuccess.
		cateId = rootCateId;
		reloadProducts();
		loadSubCategories(cateId);
		registerCartReceiver();
	}

	private OnTopEndReachListener endReachListener = new OnTopEndReachListener() {
		@Override
		public void onEndReached() {
			super.onEndReached();
			// Asks for the page after the last one loaded; if a request is still running,
			// loadProducts returns at once.
			loadProducts(storeId, cateId, page);
		}

		@Override
		public void onTopReached() {
			super.onTopReached();
		}
	};

	final void shareImage(final String title, final String storeId, final String cateId) {
		ShareImageActivity.showShareMenu(activity, new CustomMenuDialog.OnMenuItemSelectedListener() {
			@Override
			public void onItemSelected(int id) {
				// Menu item 0 shares an image built from the list address plus cateId alone; any
				// other item goes to share, which also puts storeId into the path.
				if (id == 0) {
					ShareImageActivity.launch(activity, goodsListUrl.concat(cateId));
				} else {
					share(title, storeId, cateId);
				}
			}
		});
	}

	public void share(final String title, final String storeId, final String cateId) {
		// The shared link needs both ids, so a missing one shares nothing.
		if (TextUtils.isEmpty(storeId) || TextUtils.isEmpty(cateId)) {
			return;
		}
		String shareUrl = storeId + "/" + cateId;
		final ShareContent content = new ShareContent();
		content.title = title;
		content.url = goodsListUrl.concat(shareUrl);
		content.content = "我在好邻商城发现了一个不错的商品，快来看看吧";
		ShareUtil.shareFromServer(this, content, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA media, int code,
					SocializeEntity entity) {
				// Only a post that reports code 200 asks for the sharing reward, keyed by the same
				// link that was shared.
				if (code == 200) {
					GetCouponActivity.requestReward(activity, 200, content.url);
				}
			}
		});
	}

	/**
	 * The sub-categories are fetched once for the root category; the answer comes back as
	 * CODE_LoadSubCategory and is drawn by showSubCategories.
	 */
	public void loadSubCategories(String cateId) {
		Map<String, String> params = HttpHelper.getBaseParams();
		params.put("cate_id", "" + cateId);
		String url = "https://api.shop.example/goods/childCategorys";

		CommonHttpResponseHandler chrh = new CommonHttpResponseHandler(activity, CODE_LoadSubCategory, this);
		HttpHelper.sendSigned(activity, url, params, chrh);
	}

	public void loadProducts(String storeId, String cateId, int page) {
		// No second request goes out while loading is true. reloadProducts waits for the request
		// in flight to finish and then sends its own.
		if (loading) {
			return;
		}

		Map<String, String> params = HttpHelper.getBaseParams();
		params.put("store_id", "" + storeId);
		params.put("cate_id", "" + cateId);
		params.put("page", "" + page);
		// The page size here must match the 18 that addProducts compares against; otherwise
		// load-more would stop too early or never stop.
		params.put("limit", "18");
		if (!TextUtils.isEmpty(this.brand)) {
			params.put("brand", this.brand.trim());
		}

		// SORT_DEFAULT sends no orderby, so the server's own order applies. For example, price
		// descending sends orderby=price and sort=desc.
		if (sortType == SORT_PRICE) {
			params.put("orderby", "price");
			params.put("sort", priceAscending ? "asc" : "desc");
		} else if (sortType == SORT_SALES) {
			params.put("orderby", "hot");
			params.put("sort", salesAscending ? "asc" : "desc");
		}

		String url = "https://api.shop.example/goods/goodslist";
		CommonHttpResponseHandler chrh = new CommonHttpResponseHandler(activity, CODE_LoadProducts, this);
		// Set before sending, so a scroll event that fires before the answer arrives sees the flag
		// and is ignored.
		loading = true;
		HttpHelper.sendSigned(activity, url, params, chrh);
	}

	private static final int CODE_LoadProducts = 0X0;
	private static final int CODE_LoadSubCategory = 0X1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any RESULT_OK is taken as a brand pick; the request code is not checked.
		if (Activity.RESULT_OK == resultCode) {
			String brand = data.getStringExtra("brand");
			// Reloads only when the brand really changed. A first pick of "all" still reloads
			// once, because a null brand never equals the new value.
			if (this.brand == null || !this.brand.equals(brand)) {
				// An empty pick means all brands: the label shows the all text and the brand
				// becomes "", which loadProducts leaves out of the request.
				if (TextUtils.isEmpty(brand)) {
					viewHolder.brandView.setText("全部");
					brand = "";
				} else {
					viewHolder.brandView.setText(brand);
				}
				this.brand = brand;
				reloadProducts();
			}
		}
	}

	private void addProducts(List<Product> products) {
		// An empty page leaves page and the items alone; loading is still cleared by onFinish.
		if (products == null || products.size() == 0) {
			return;
		}
		// On page 1 the old items are replaced rather than added to.
		if (page == 1) {
			adapter.clearItems();
		}
		page++;

		adapter.addItems(products);
		loading = false;

		if (page == 1) {
			viewHolder.gridView.smoothScrollByOffset(50);
		}
		// A short page means the last page. For example, 40 products come as 18, 18 and 4, and
		// after the 4 no more requests are sent.
		if (products.size() < 18) {
			endReachListener.setLoadMoreEnabled(false);
		}
	}

	/**
	 * The order matters here: clear the items and reset to page 1, then request. A request still
	 * in flight is waited out and its result dropped before the new one goes out.
	 */
	final void reloadProducts() {
		adapter.clearItems();
		page = 1;
		endReachListener.setLoadMoreEnabled(true);
		if (loading) {
			reloadPending = true;
			return;
		}
		loadProducts(storeId, cateId, page);
	}

	/**
	 * Each callback's what is one of the CODE_ constants given to the handler, which tells product
	 * pages apart from sub-categories.
	 */
	@Override
	public void onSuccess(int what, String response) {
		if (what == CODE_LoadProducts) {
			// The result is for the sort, brand or category that applied before the reload, so it
			// is dropped; onFinish then asks for page 1 again.
			if (reloadPending) {
				return;
			}
			List<Product> products = Product.parse(response);
			addProducts(products);
		} else if (what == CODE_LoadSubCategory) {
			List<Category.CategoryCS> subCategories = Category.CategoryCS.parse(response);
			showSubCategories(subCategories);
		}
	}

	/**
	 * Each chip's tag is its index in subCategories, and SubCategoryListener uses it to find the
	 * category. With none to show, the chip row is hidden.
	 */
	private void showSubCategories(List<Category.CategoryCS> subCategories) {
		if (subCategories != null && !subCategories.isEmpty()) {
			this.subCategories = subCategories;
			for (int i = 0; i < subCategories.size(); i++) {
				TextView childCategoryView = createSubCategoryView(subCategories.get(i));
				childCategoryView.setTag(i);
				viewHolder.subCategoryContainer.addView(childCategoryView);
				childCategoryView.setOnClickListener(new SubCategoryListener());
			}
			viewHolder.subCategoryContainer.setVisibility(View.VISIBLE);
		} else {
			viewHolder.subCategoryContainer.setVisibility(View.GONE);
		}
	}

	private TextView createSubCategoryView(Category.CategoryCS categoryCS) {
		TextView textView = new TextView(activity);
		textView.setText(categoryCS.cate_name);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		textView.setBackgroundResource(R.drawable.shape_bg_grayboder);
		textView.setTextColor(getResources().getColor(R.color.textview_subcategory));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(DensityUtil.dpToPx(activity, 10), 0, 0, 0);
		textView.setLayoutParams(params);

		textView.setOnClickListener(new SubCategoryListener());
		return textView;
	}

	/**
	 * Tapping a chip selects its category, and tapping the selected chip again goes back to the
	 * root. For example, with root 5 and chips 51 and 52: tap 51 and cateId becomes 51; tap 51
	 * again and cateId becomes 5 with no chip selected.
	 */
	private class SubCategoryListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int index = (Integer) v.getTag();
			boolean isCheckedAll = false;
			if (cateId.equals(subCategories.get(index).cate_id)) {
				// 已选中
				isCheckedAll = true;
				cateId = rootCateId;
			} else {
				cateId = subCategories.get(index).cate_id;
			}

			for (int i = 0; i < viewHolder.subCategoryContainer.getChildCount(); i++) {
				TextView v_tag = (TextView) viewHolder.subCategoryContainer.getChildAt(i);
				// Selects only the tapped chip, or none when going back to the root category.
				v_tag.setSelected(isCheckedAll ? false : (index == i));
			}
			reloadProducts();
		}
	}

	@Override
	public void onError(int what, String response, int cause) {

	}

	@Override
	public void onComplete(int what) {

	}

	@SuppressWarnings("unused")
	private void showEmptyHint(String reason) {
		showToast(page == 1 ? "无此商品" : reason);
	}

	@Override
	public void onStart(int what) {
		// The progress dialog appears only while the adapter has no items, so later pages load
		// without blocking the screen.
		if (adapter.getCount() == 0) { // 第一次加载
			getProgressDialog().show();
		}
	}

	@Override
	public void onFinish(int what) {
		// 0 is CODE_LoadProducts; a sub-category answer leaves the product flag alone.
		if (what == 0) { // 商品列表界面 请求完成
			loading = false;
		}
		if (getProgressDialog().isShowing()) { // 让进度条隐藏
			getProgressDialog().dismiss();
		}
		// Runs after loading is cleared, so the reload's loadProducts is not turned away; page was
		// already reset to 1 by reloadProducts.
		if (what == 0 && reloadPending) {
			reloadPending = false;
			loadProducts(storeId, cateId, page);
		}
	}

	@Override
	public void finish() {
		productCache.clear();
		// Both finish and onDestroy unregister, and setting the field to null makes the second
		// call skip, since Android throws on unregistering a receiver that is no longer
		// registered.
		if (cartReceiver != null) {
			unregisterReceiver(cartReceiver);
			cartReceiver = null;
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		if (cartReceiver != null) {
			unregisterReceiver(cartReceiver);
			cartReceiver = null;
		}
		super.onDestroy();
	}

	ProductListActivityViewHolder viewHolder;
	private String rootCateId;

	///////////////////////////////////////////////////////////////////////////
	// 购物车接收器
	///////////////////////////////////////////////////////////////////////////
	private void registerCartReceiver() {
		// The activity listens both to cart data and to edit broadcasts; the four actions cover
		// the start and end of each.
		cartReceiver = new ShoppingCartReceiver(this, this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.draratra.buyer.receiver.shoppingcart.getdata.finish");
		intentFilter.addAction("cn.draratra.buyer.receiver.shoppingcart.getdata.start");
		intentFilter.addAction("cn.draratra.buyer.receiver.shoppingcart.edit.start");
		intentFilter.addAction("cn.draratra.buyer.receiver.shoppingcart.edit.finish");

		this.registerReceiver(cartReceiver, intentFilter);
	}

	@Override
	public void onShoppingDataRefresh(Intent data) {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onShoppingCartChanged(int total) {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onShoppingCartEditStart() {
	}

	@Override
	public void onShoppingCartEditFinish(int result) {
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.rb_default:
			reloadProducts();
			break;
		case R.id.rb_price:
			showToast("rb_price");
			break;
		case R.id.rb_sales:
			showToast("rb_sales");
			break;
		}
	}

	// 默认升序
	boolean priceAscending = true;
	boolean salesAscending = true;

	public static int SORT_DEFAULT = 0;
	public static int SORT_PRICE = 1;
	public static int SORT_SALES = 2;

	/**
	 * Each tap on the sales button flips its direction, puts price back to ascending with no icon,
	 * and reloads.
	 */
	private View.OnClickListener salesSortListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			viewHolder.salesSortButton.setChecked(true);
			viewHolder.priceSortButton.setChecked(false);
			viewHolder.defaultSortButton.setChecked(false);
			sortType = SORT_SALES;

			// Both flags start true, so the first tap makes this descending. The next tap on price
			// also starts at descending, because this listener reset priceAscending.
			salesAscending = !salesAscending;
			priceAscending = true;

			setSortIcon(viewHolder.priceSortButton, R.drawable.ic_sort_none);
			setSortIcon(viewHolder.salesSortButton, salesAscending ? R.drawable.ic_sort_up
					: R.drawable.ic_sort_down);
			reloadProducts();
		}
	};

	private View.OnClickListener priceSortListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Mirrors the sales listener: flips price direction, resets sales, and reloads. For
			// example, the first tap gives priceAscending false, so the request sends sort=desc
			// and the button shows the down icon.
			sortType = SORT_PRICE;
			salesAscending = true;
			priceAscending = !priceAscending;
			viewHolder.defaultSortButton.setChecked(false);
			viewHolder.salesSortButton.setChecked(false);
			viewHolder.priceSortButton.setChecked(true);

			setSortIcon(viewHolder.salesSortButton, R.drawable.ic_sort_none);
			setSortIcon(viewHolder.priceSortButton, priceAscending ? R.drawable.ic_sort_up
					: R.drawable.ic_sort_down);
			reloadProducts();
		}
	};

	private View.OnClickListener defaultSortListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Tapping default while it is already active does nothing, so no reload is sent.
			if (sortType != SORT_DEFAULT) {
				viewHolder.priceSortButton.setChecked(false);
				viewHolder.salesSortButton.setChecked(false);
				viewHolder.defaultSortButton.setChecked(true);
				sortType = SORT_DEFAULT;

				setSortIcon(viewHolder.salesSortButton, R.drawable.ic_sort_none);
				setSortIcon(viewHolder.priceSortButton, R.drawable.ic_sort_none);

				salesAscending = priceAscending = true;
				reloadProducts();
			}
		}
	};

	private void setSortIcon(RadioButton radioButton, int resourceId) {
		Drawable drawable = getResources().getDrawable(resourceId);
		// setCompoundDrawables draws a drawable only with bounds already set, so the bounds are
		// taken from the drawable's own minimum size; the icon goes on the button's right side.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

		radioButton.setCompoundDrawables(null, null, drawable, null);
	}

	private List<Category.CategoryCS> subCategories;
}
