/*
 * Shows the delivery addresses the server returns for a store and a set of sellers, and hands the
 * address the user taps back to the calling screen. Once the views are bound, initViewsAndEvents
 * builds the adapter with the preselected address id and calls getReceivers. Its response is
 * ordered by filterEffect and then displayed by setAddress. The add button opens
 * AddAddressActivity, and a successful return from it reloads the list. A static getReceivers
 * sends the same query, plus a user id, through HttpClient to a caller's listener without touching
 * any screen.
 */
package cn.draratra.buyer.ui.activity.address;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.VolleyError;

import cn.draratra.buyer.R;
import cn.draratra.buyer.api.http.ApiRequestCallback;
import cn.draratra.buyer.api.http.HttpClient;
import cn.draratra.buyer.api.http.HttpResponseListener;
import cn.draratra.buyer.data.local.StoreHelper;
import cn.draratra.buyer.data.local.CommunityStore;
import cn.draratra.buyer.bean.Community;
import cn.draratra.buyer.bean.UserAddress;
import cn.draratra.buyer.util.AnalyticsHelper;
import cn.draratra.buyer.util.net.BaseRequest;
import cn.draratra.buyer.util.net.ErrorListener;
import cn.draratra.buyer.util.net.MapRequest;
import cn.draratra.buyer.util.net.RequestManager;
import cn.draratra.buyer.util.net.ResponseListener;
import cn.draratra.buyer.ui.activity.base.ToolbarActivity;
import cn.draratra.buyer.ui.adapter.AddressListAdapter2;
import cn.draratra.library.base.TransitionMode;
import cn.draratra.library.netstatus.NetworkEvent;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OrderTallyAddressActivity extends ToolbarActivity implements AdapterView.OnItemClickListener {

	public static final String BUNDLE_KEY_STOREID = "store_id";
	public static final String BUNDLE_KEY_SELLERID = "seller_id";
	public static final String BUNDLE_KEY_DEFADDRID = "addr_id";//当前选择的默认地址id

	private AddressListAdapter2 mListAdapter;
	private String store_id;
	private String seller_id;
	/**
	 * Taken from BUNDLE_KEY_DEFADDRID, or 0 when that extra is absent, and passed to the adapter
	 * to mark the preselected row.
	 */
	private int defAddress_id;

	
	@InjectView(R.id.listview) public ListView mListview;
	
	@InjectView(R.id.rl_noAddress) public View rl_noAddress;

	@Override
	protected final boolean isBindEventBusHere() {
		return false;
	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.a_addresslist_tally;
	}

	@Override
	protected void getBundleExtras(Bundle extras) {
		this.seller_id = extras.getString(BUNDLE_KEY_SELLERID);
		this.store_id = extras.getString(BUNDLE_KEY_STOREID);
		this.defAddress_id = extras.getInt(BUNDLE_KEY_DEFADDRID, 0);
	}

	public AnalyticsHelper uMengHelper;

	/**
	 * Runs at startup, again on reconnect, and from the error view's retry, so every run builds a
	 * fresh adapter and refetches the list.
	 */
	@Override
	protected void initViewsAndEvents() {
		uMengHelper = new AnalyticsHelper(getApplicationContext());
		setTitle(R.string.title_addrlist);
		mListAdapter =  new AddressListAdapter2(this, null);
		mListview.setOnItemClickListener(this);
		mListAdapter.setDefaultAddressId(defAddress_id);
		mListview.setAdapter(mListAdapter);
		getReceivers(mContext, store_id, seller_id); // 获取列表
	}



	@Override
	protected View getLoadingTargetView() {
		return mBodyView;
	}

	@Override
	protected void onNetworkConnected(NetworkEvent event) {
		initViewsAndEvents();
	}

	@Override
	protected void onNetworkDisConnected() {
		showNetError();
	}
	
	@Override
	protected boolean isApplyStatusBarTranslucency() {
		return false;
	}

	@Override
	protected boolean toggleOverridePendingTransition() {
		return false;
	}

	@Override
	protected TransitionMode getOverridePendingTransitionMode() {
		return null;
	}

	
	public void ini(){
		
	}
	
	private void emptyHook() {
		
	}


	/**
	 * 获取配送地址列表
	 */
	public void getReceivers(final Context context, String store_id, String sellers) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("store_id", store_id);
		params.put("seller_ids", sellers);
		Community community= CommunityStore.getCommunity(context);
		// The value is "1" only when a community is stored and its area_id is nonzero; for
		// example, area_id 12 gives "1", while a missing community gives "0".
		params.put("is_area", community==null||community.area_id==0?"0":"1");
		showLoading("");
		BaseRequest<String> request = new MapRequest(1
				, "https://api.market.example/user/orderTallyAddress",
				params
				, new ResponseListener() {
			@Override
			public void onResponse(String response) {
				hideLoading();
				List<UserAddress>addrs= UserAddress.parseList(response);
                filterEffect(addrs);
                setAddress(addrs);
			}
		}, new ErrorListener() {
			@Override
			public void onError(VolleyError error) {
				// On failure the error view is shown, and its click handler reruns
				// initViewsAndEvents, which starts a new request.
				showError("", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						initViewsAndEvents();
					}
				});
			}
		});
		request.setShouldCache(true);
		RequestManager.getInstance().addRequest(request);
	}

	/**
	 * A null or empty list swaps the list view for the no-address panel. Otherwise every address
	 * is marked useable=1 before the adapter receives it, and the list view is shown again.
	 */
	final void setAddress(List<UserAddress> addrs) {

		if(addrs==null||addrs.isEmpty()){
            showEmptyAddr();
        }else {
			Iterator<UserAddress>iterator= addrs.iterator();
			while(iterator.hasNext()){
				iterator.next().useable=1;
			}
			hideError();
			mListAdapter.setData(addrs);
			mListAdapter.notifyDataSetChanged();
		}
	}

	private void showEmptyAddr() {
			rl_noAddress.setVisibility(View.VISIBLE);
		mListview.setVisibility(View.GONE);
	}

	private void hideError(){
		rl_noAddress.setVisibility(View.GONE);
		mListview.setVisibility(View.VISIBLE);
	}

	/**
	 * Request code 0 is the one onActivityResult checks before refetching. The customadd flag from
	 * this screen's own intent is forwarded, defaulting to false, and needresult asks the add
	 * screen to report back.
	 */
	@OnClick(R.id.v_add) public void iv_addAddress() {
		Intent intent = new Intent(mContext, AddAddressActivity.class);
      if(getIntent()!=null)
          intent.putExtra("customadd", getIntent().getBooleanExtra("customadd",false));
		intent.putExtra("needresult", true);
		intent.putExtra("store", StoreHelper.getStore(mContext));
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is RESULT_OK. Only then is anything handled, and request code 0, from the add-address
		// screen, refetches the list with the stored store and seller ids.
		if (-1 == resultCode) {
			if(requestCode == 0){
				getReceivers(mContext, store_id, seller_id);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		UserAddress addr = mListAdapter.getItem(position);
		// Only addresses for which isEffect() holds can be picked; for any other address a toast
		// explains that it is out of service, and the screen stays open.
		if(addr.isEffect()) {
			setResult(addr);
		}else
			showToast(getString(R.string.hint_address_outservice));
	}

	/**
	 * Returns the tapped address under the "data" key with RESULT_OK, then closes this screen.
	 */
	private void setResult(UserAddress addr) {
		Intent intent = new Intent();
		intent.putExtra("data", addr);
		setResult(RESULT_OK, intent);
		finish();
	}

    /**
     * Sorts the list in place by is_effect, highest first, so values 1,0,1 become 1,1,0.
     * Collections.sort is stable, so equal keys keep their server order. A null list is left
     * untouched.
     */
    public static void filterEffect(List<UserAddress> addrs){
        if(addrs!=null){
            Collections.sort(addrs, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareEffect((UserAddress) lhs, (UserAddress) rhs);
                }

                public  int compareEffect(UserAddress lhs, UserAddress rhs){
                    return lhs.is_effect > rhs.is_effect ? -1 : (lhs.is_effect < rhs.is_effect ? 1 : 0);
                }
            });
        }
    }

    /**
     * Builds the same parameters as the instance version, with user_id added, and posts them
     * through HttpClient. The result reaches the listener wrapped in an ApiRequestCallback, with
     * no sorting and no loading or error views.
     */
    public static void getReceivers(final Context context, String store_id, String sellers, String userId, final HttpResponseListener listener) {
        Map<String, String> params = HttpClient.newParams();
        params.put("user_id", userId);
        params.put("store_id", store_id);
        params.put("seller_ids", sellers);
        Community community= CommunityStore.getCommunity(context);
        params.put("is_area", community==null||community.area_id==0?"0":"1");
        HttpClient.post(context,"https://api.market.example/user/orderTallyAddress", params, new ApiRequestCallback(context, listener));
    }
}
