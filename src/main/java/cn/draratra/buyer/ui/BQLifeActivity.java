/*
 * Shows a store's products in a two-column grid, optionally under a header image, fetched page by
 * page through a signed HTTP request. The intent extras written by start supply store id, name,
 * title and header image; initViews builds the grid and click handlers, and initData validates the
 * store and starts loading. Responses arrive through the CommonRespnose callbacks: onSuccess
 * parses products, and appendProducts adds them to the adapter and advances currentPage. A cart
 * broadcast receiver, registered after loading starts and removed in finish or onDestroy, redraws
 * the grid on cart changes, and the share button posts a link built from serviceListUrl.
 */
package cn.draratra.buyer.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.InjectView;

import cn.draratra.buyer.BQApplication;
import cn.draratra.buyer.R;
import cn.draratra.buyer.adapter.MStickyGridHeadersSimpleArrayAdapter;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.bean.Product;
import cn.draratra.buyer.bean.ShareContent;
import cn.draratra.buyer.core.net.CommonHttpResponseHandler;
import cn.draratra.buyer.core.net.HttpHelper;
import cn.draratra.buyer.receiver.ShoppingCartReceiver;
import cn.draratra.buyer.ui.account.GetCouponActivity;
import cn.draratra.buyer.ui.product.ProductActivity;
import cn.draratra.buyer.ui.product.ShareImageActivity;
import cn.draratra.buyer.util.BQImageLoader;
import cn.draratra.buyer.util.DensityUtil;
import cn.draratra.buyer.util.ShareUtil;
import cn.draratra.buyer.view.CustomMenuDialog;
import cn.draratra.buyer.view.HeaderGridView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BQLifeActivity extends BaseActivity implements AdapterView.OnItemClickListener, CommonHttpResponseHandler.CommonRespnose, ShoppingCartReceiver.OnShoppingCartChangedListener, ShoppingCartReceiver.OnShoppingCartEditListener {
	@InjectView(R.id.griview)
	HeaderGridView griview;
	/**
	 * Next page to request, starting at 1; appendProducts only moves it forward after a full page.
	 */
	int currentPage = 1;

	/**
	 * The extra keys written here are the ones initViews and initData read back.
	 */
	public static void start(Context context, String storeId, String title, String headerImg, String name) {
		Intent intent = new Intent(context, BQLifeActivity.class);
		intent.putExtra("store_id", storeId);
		intent.putExtra("name", name);
		intent.putExtra("title", title);
		intent.putExtra("headerimg", headerImg);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.a_productgrid;
	}

	@Override
	protected void initViews() {
		title = getIntent().getStringExtra("title");
		// Falls back to a fixed default title when the title extra is null or empty.
		if(TextUtils.isEmpty(title)){
			title = "优品生活";
		}
		initTitle(title, true);
		
		//购物车小图标
		addFragment(R.id.cart, new CartItemFragment(), "cart");
		
		String headerImg = getIntent().getStringExtra("headerimg");
		if(!TextUtils.isEmpty(headerImg)){
			// The header view is created and added only when a header URL is given.
			ImageView view = createHeaderImage();
			griview.addHeaderView(view);
			BQImageLoader.loadImageWithPlaceholder(context, headerImg, view, R.drawable.bg_holder_big);
		}
		// Starts with no items; rows arrive later through appendProducts.
		adapter = new MStickyGridHeadersSimpleArrayAdapter(context, null);
		griview.setAdapter(adapter);
		griview.setNumColumns(2);
		griview.setOnItemClickListener(this);
		
		findViewById(R.id.home).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				MainActivity.start(context, 0);
			}
		});
		
		findViewById(R.id.v_share).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Sharing requires a logged-in user. The title, storeId and storeName fields are
				// read at click time, after initData has filled them.
				if(BQApplication.checkLogin((Context) context)){
					shareService(title, storeId, storeName);
				}
			}
		});
	}
	String title;
	private void shareImage(final String title, final String storeId, final String storeName) {
		final String picUrl = serviceListUrl.concat(storeId + "/" + storeName);
		ShareImageActivity.showShareMenu(context, new CustomMenuDialog.OnMenuItemSelectedListener() {

			@Override
			public void onItemSelected(int position) {
				if (position == 0) {
					ShareImageActivity.launch(context, picUrl);
				} else {
					shareService(title, storeId, storeName);
				}
			}
		});
	}
	
	/**
	 * Prefix for shared links; shareService appends storeId/storeName to it.
	 */
	public static String serviceListUrl = "http://m.market.example/#/services/list/";
	final void shareService(final String title, final String storeId, final String storeName){
		// Without both store id and name no link can be built, so nothing is shared.
		if(TextUtils.isEmpty(storeId) || TextUtils.isEmpty(storeName)){
			return;
		}
		String todetailurl = storeId + "/" + storeName;
		final ShareContent content = new ShareContent();
		content.title = title;
		content.url = serviceListUrl.concat(todetailurl);
		content.content = "我在优品发现了一个不错的商品，快来看看吧";
	    ShareUtil.shareFromServer(this, content, new SocializeListeners.SnsPostListener(){
			
			@Override
			public void onStart() {
				
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
				if(stCode == 200){//分享成功200，取消-1
					// Only on status 200 is the shared URL passed to
					// GetCouponActivity.requestReward and a success toast shown; other codes do
					// nothing.
					GetCouponActivity.requestReward(context, 200, content.url);
					showToast("分享成功");
				}
			}
	    });
	}
	private ImageView createHeaderImage(){
		ImageView view = new ImageView(context);
		int wid = DensityUtil.getScreenWidth(this);
		// Full screen width and a fixed scaled height; FIT_XY stretches the image to fill both.
		int hei = DensityUtil.getScaled260();
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(wid, hei);
		view.setLayoutParams(params);
		return view;
	}
	
	@Override
	protected void initData() {
		storeName = getIntent().getStringExtra("name");
		storeId = getIntent().getStringExtra("store_id");
		
		// A missing name or id calls finishAfter with 2000 ms and returns before any request is
		// made or the cart receiver is registered.
		if(TextUtils.isEmpty(storeName) || TextUtils.isEmpty(storeId)){
			showToast("专题已下架");
			finishAfter(2000L);
			return;
		}
		loadProducts(storeName, storeId);
		registerCartReceiver();
		
		// Analytics failures are ignored so they cannot stop the page from loading.
		try{
			Map<String, String> params = new HashMap<String, String>();
			params.put("store_id", storeId);
			params.put("name", storeName);
			tracker.logTopicView(params);
		}catch(Exception e){
			
		}
	}
	
	private MStickyGridHeadersSimpleArrayAdapter adapter;
	
	/**
	 * Null or empty data on the first page closes the page as removed; on later pages it simply
	 * stops paging.
	 */
	public void appendProducts(final List<Product> data) {
		if(data == null || data.size() == 0){
			if(currentPage == 1){
				showToast("专题已下架");
				finishPage();
			}
			return;
		}
		currentPage ++;
		adapter.addItems(data);
		// Pages hold 18 items, matching the limit in loadProducts, and a shorter page undoes the
		// increment. E.g. on page 1, 18 items move currentPage to 2, while 7 items leave it at 1.
		if(data.size() < 18){//没有了
			currentPage --;
		}
	}
	String storeName, storeId;
	
	public void loadProducts(String name, String store_id){
		Map<String, String> params = HttpHelper.getBaseParams();
		params.put("store_id", store_id);
		params.put("name", name);
		params.put("page", "" + currentPage);
		params.put("limit", "18");
		// This activity receives the callbacks, and 0 is passed as the handler's flag.
		HttpHelper.sendSigned(context, "https://api.market.example/stores/lifedetail", params, new CommonHttpResponseHandler(context, 0, this));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Product item = adapter.getItem(position);
		// Opens the product by its spec_id, converted to a string.
		ProductActivity.startWithSpec(context, "" + item.spec_id);
	}

	@Override
	public void onError(int http_code, String error, int flag) {
		showToast(error);
	}

	@Override
	public void onSuccess(int http_code, String content) {
		List<Product> result = Product.parse(content);
		appendProducts(result);
	}

	@Override
	public void onComplete(int http_code) {
	}

	@Override
	public void onStart(int http_code) {
		// The progress dialog appears only while the grid is still empty, so later page loads show
		// none.
		if(adapter.getCount() == 0){
			getProgressDialog().show();
		}
	}

	@Override
	public void onFinish(int http_code) {
		getProgressDialog().dismiss();
	}
	
	private ShoppingCartReceiver cartReceiver;
	private void registerCartReceiver(){
		cartReceiver = new ShoppingCartReceiver(this, this);
		IntentFilter cartFilter = new IntentFilter();
        cartFilter.addAction("cn.draratra.buyer.receiver.shoppingcart.getdata.finish");
        cartFilter.addAction("cn.draratra.buyer.receiver.shoppingcart.getdata.start");
        cartFilter.addAction("cn.draratra.buyer.receiver.shoppingcart.edit.start");
        cartFilter.addAction("cn.draratra.buyer.receiver.shoppingcart.edit.finish");
        registerReceiver(cartReceiver, cartFilter);
	}
	
	@Override
	public void finish() {
		// finish and onDestroy both unregister. Clearing the field makes the second call skip
		// unregisterReceiver, which throws for a receiver that is no longer registered.
		if(cartReceiver != null){
			unregisterReceiver(cartReceiver);
			cartReceiver = null;
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		if(cartReceiver != null){
			unregisterReceiver(cartReceiver);
			cartReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	public void onShoppingCartChanged(int count) {
		// Cart changes only redraw the grid; no product data is reloaded.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onShoppingCartEditStart() {
		
	}

	@Override
	public void onShoppingDataRefresh(Intent intent) {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onShoppingCartEditFinish(int result) {
		
	}
}
