/*
 * Shows keyword search results in a two-column pull-to-refresh grid, loading 18 products per page
 * from the search endpoint. search() starts the screen with the keyword as the "words" extra, and
 * initialized() reads it, requests the first page and registers a cart broadcast receiver.
 * Responses arrive through the HttpResponseListener callbacks, where setProductList appends each
 * page and advances mRequestPage, and pulling up requests the next page. Cart broadcasts redraw
 * the grid, and the receiver is unregistered by whichever of finish or onDestroy runs first.
 */
package cn.draratra.buyer.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;

import butterknife.InjectView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.net.http.ApiRequestCallback;
import cn.draratra.buyer.net.http.HttpClient;
import cn.draratra.buyer.net.http.HttpResponseListener;
import cn.draratra.buyer.data.local.ShoppingCartHelper;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.bean.Product;
import cn.draratra.buyer.util.log.AppLog;
import cn.draratra.buyer.receiver.ShoppingCartDataListener;
import cn.draratra.buyer.receiver.ShoppingCartReceiver;
import cn.draratra.buyer.ui.adapter.MStickyGridHeadersSimpleArrayAdapter;
import cn.draratra.buyer.ui.fragment.CartItemFragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity2 extends BaseActivity implements
		HttpResponseListener,ShoppingCartDataListener,PullToRefreshBase.OnRefreshListener2<GridView> {
	private static final String KEY_WORDS = "words";
    private MStickyGridHeadersSimpleArrayAdapter productListAdapter;
	@InjectView(R.id.listview)
	PullToRefreshGridView mGridView;
	

	/**
	 * Next page to request, starting at 1; it advances only after a non-empty page arrives, so a
	 * failed or empty response leaves it unchanged and the next pull-up asks for the same page
	 * again.
	 */
	private int mRequestPage = 1;
	private String keyword;

	@Override
	protected int getLayoutId() {
		return R.layout.a_search2;
	}

	@Override
	protected void setupViews() {
		setMiddleTitle("搜索结果", true);
		findViewById(R.id.bt_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.changeTab(mContext, 0);
			}
		});
		CartItemFragment fg = new CartItemFragment();
		fg.setAttachModule("search");
		addFragment(R.id.cart, fg, "cart");
		mGridView.setOnRefreshListener(this);
	}

	/**
	 * Null or empty keywords are only logged and no screen is started.
	 */
	public static void search(Context ctx,String words){
		if(TextUtils.isEmpty(words)){
			AppLog.log(words);
		}else{
			Intent itt = new Intent(ctx,SearchActivity2.class);
			itt.putExtra("words", words);
			ctx.startActivity(itt);
		}
	}

	@Override
	protected void initialized() {
		mRequestPage = 1;
		productListAdapter = new MStickyGridHeadersSimpleArrayAdapter(mContext, null);
		mGridView.setAdapter(productListAdapter);
		keyword = getIntent().getExtras().getString("words");
		
		if (!TextUtils.isEmpty(keyword))
			doSearch(keyword, mRequestPage);
		((GridView)mGridView.getRefreshableView()).setNumColumns(2);
		registeCartReceiver();
		
		/**
		 * 行为统计
		 */
		HashMap<String,String> props = new HashMap<String,String>();
		props.put("keyword", keyword);
		
		mUHelper.trackSearch(props);
	}

	private void doSearch(String searchWords,int page) {
		Map<String, String> mp = HttpClient.newParams();
		mp.put("store_id", getStoreId() + "");
		mp.put("user_id", getUserIdString());
		mp.put("keyword", searchWords);
		mp.put("p", page + "");
		// Page size 18 must match the size check in setProductList, which treats a shorter page as
		// the last one.
		mp.put("limit", "18");
		// Request type 0 is passed along, but the response handlers here ignore reqType.
		HttpClient.request(mContext,"https://api.store.example/search/search", mp,
				new ApiRequestCallback(mContext, 0, this));
	}

	private void setProductList(List<Product> list) {
		if(list == null || list.size()==0){
			showShortToast("无此商品");
		}else{
			// Example: a first response with 18 items moves mRequestPage from 1 to 2, so the next
			// pull-up asks for p=2.
			mRequestPage++;
			AppLog.log("setProcucts   page:"+mRequestPage);
			
			productListAdapter.addProducts(list);
			this.mGridView.onRefreshComplete();
			// A short page, such as one with 7 items, means no more results, so only pull-down
			// stays enabled and pull-up stops requesting pages.
			if(list.size()<18){
				mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}
		
	}

	@Override
	public void handleSuccResp(int reqType, String result) {
		List<Product> list = Product.parse(result);
		setProductList(list);
	}

	@Override
	public void handleFailResp(int reqType, String errMsg, int errCode) {
		showErrorMessage();
	}

	@Override
	public void handleFail(int reqType) {
		showErrorMessage();
	}

	private void showErrorMessage(){
		// While page 1 is still pending nothing has been loaded, so the message says there are no
		// products rather than no more.
		showShortToast(mRequestPage==1?"无商品":"没有更多");
	}
	@Override
	public void onStart(int reqType) {
	}

	@Override
	public void onFinish(int reqType) {
		// Ends the refresh indicator after every request, whether it succeeded or failed.
		mGridView.onRefreshComplete();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Pull-down does not reload results; it only closes the refresh indicator after two
		// seconds.
		testComplete();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		doSearch(keyword, mRequestPage);
	}
	public void testComplete() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mGridView.onRefreshComplete();
			}
		}, 2000);
	}
	
	
	ShoppingCartReceiver cartReceiver;
    @Override
    public void onShoppingCartRequestStart() {
    }

    @Override
    public void onShoppingCartFinish(Intent intent) {
        // Redraws the product rows once a cart update broadcast finishes.
        productListAdapter.notifyDataSetChanged();
    }
    
    /**
     * Listens for the cart get-data and edit start/finish actions, with this activity passed to
     * the receiver as its listener.
     */
    private void registeCartReceiver(){
    	cartReceiver = new ShoppingCartReceiver(this, null);
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.draratra.buyer.receiver.shoppingcart.getdata.finish");
		filter.addAction("cn.draratra.buyer.receiver.shoppingcart.getdata.start");
		filter.addAction("cn.draratra.buyer.receiver.shoppingcart.edit.start");
		filter.addAction("cn.draratra.buyer.receiver.shoppingcart.edit.finish");
        registerReceiver(cartReceiver, filter);
    }
    ShoppingCartHelper mShoppingCartHelper = new ShoppingCartHelper(this);
    
	@Override
	public void finish() {
		// cartReceiver is null until initialized() has registered it, and again once it is unregistered.
		if(cartReceiver!=null){
			unregisterReceiver(cartReceiver);
			cartReceiver = null;
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		if(cartReceiver!=null){
			unregisterReceiver(cartReceiver);
			cartReceiver = null;
		}
		super.onDestroy();
	}
}
