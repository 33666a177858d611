/*
 * Lets the user pick a delivery destination and finds the store that serves it. A destination can
 * come from three places: a typed keyword sent to the Baidu place-suggestion endpoint, a saved
 * address, or a fresh device location. Each of these ends in searchStore, which posts the
 * coordinates to the store lookup. When a store is found, the destination is saved, and it is
 * returned to the caller with the store through setResult. cityName and selectedSuggestItem are
 * shared by all three paths. The supported-city list is fetched once and cached in the static
 * arealist.
 */
package cn.draratra.buyer.ui.activity.address;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.draratra.buyer.BQApplication;
import cn.draratra.buyer.R;
import cn.draratra.buyer.data.store.CommunityStore;
import cn.draratra.buyer.data.store.AddressStorage;
import cn.draratra.buyer.data.store.BqStoreHelper;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.bean.DestSuggestResult;
import cn.draratra.buyer.bean.HttpResult;
import cn.draratra.buyer.bean.UserAddress;
import cn.draratra.buyer.net.http.ApiRequestCallback;
import cn.draratra.buyer.net.http.BaseResponseHandler;
import cn.draratra.buyer.net.http.HttpClient;
import cn.draratra.buyer.net.http.HttpResponseListener;
import cn.draratra.buyer.net.http.LocationStoreHandler;
import cn.draratra.buyer.utils.InputUtils;
import cn.draratra.buyer.utils.LocationHelper;
import cn.draratra.buyer.utils.LocationListener;
import cn.draratra.buyer.utils.PreferenceHelper;
import cn.draratra.buyer.ui.adapter.AddressListAdapter3;
import cn.draratra.buyer.ui.adapter.SuggestInfosAdapter;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import java.util.List;
import java.util.Map;

public class SearchAreaActivity extends BaseActivity implements TextWatcher, TextView.OnEditorActionListener,
		HttpResponseListener {

	/**
	 * Rewritten by afterTextChanged on every edit; the search button only reads it.
	 */
	private String searchKey = "";

	/**
	 * Region sent with each suggestion query; it stays empty until preferences, a location fix or
	 * the city dialog set it through setArea.
	 */
	private String cityName = "";

	/**
	 * Created with the activity and released in finish().
	 */
	private SuggestionSearch mSuggestionSearch = SuggestionSearch.newInstance();

	/**
	 * Attached to listview_addr only when at least one saved address exists.
	 */
	private AddressListAdapter3 mAddrListAdapter;

	private BqStoreHelper mBqStoreHelper;

	/**
	 * Records a destination once the store lookup has returned a store for it.
	 */
	private CommunityStore destSearchHelper;

	// widget
	@InjectView(R.id.title)
	TextView title;

	@InjectView(R.id.tv_addr)
	TextView tv_addr;

	@InjectView(R.id.et_search)
	EditText et_search;

	@InjectView(R.id.listview)
	ListView listview;

	@InjectView(R.id.listview_addr)
	ListView listview_addr;

	// 用户选择的目标搜索地点,
	// 提交给服务器查询门店
	DestSuggestResult selectedSuggestItem;

	SuggestInfosAdapter mSuggesInfosAdapter;

	/**
	 * Static, so after the first successful fetch every later instance reuses it; while it is
	 * null, changeCity goes to the network.
	 */
	static List<String> arealist;

	/**
	 * 是否显示已保存的地址
	 */
	private boolean showaddr;

	/**
	 * The $key and $city placeholders are replaced with URI-encoded values in suggestByKey.
	 */
	private static String sSuggestAPI = "http://api.map.baidu.com/place/v2/suggestion?query=$key&region=$city&output=json&ak=YOUR_BAIDU_AK";

	@Override
	protected int getLayoutId() {
		return R.layout.a_searcharea;
	}

	@Override
	protected void setupViews() {
		// Without this extra the saved-address list is never made visible.
		showaddr = getIntent().getBooleanExtra("showaddr", false);
		// Restores the city chosen last time, which setArea persisted.
		String area = PreferenceHelper.getInstance().getString("default_searcharea");
		if (!TextUtils.isEmpty(area)) {
			title.setText(area);
			cityName = area;
		}
		// The startup fix only sets the city and a default destination; unlike the location
		// button, it does not search for a store.
		LocationHelper.requestLocation(mContext, mLocationListener);
	}

	@OnClick(R.id.location)
	public void localStore() {
		// This listener dismisses the dialog and then runs the store search for the current
		// position.
		LocationHelper.requestLocation(mContext, mLocationChangedListener);
	}

	@Override
	protected void initialized() {
		et_search.addTextChangedListener(this);
		et_search.setOnEditorActionListener(this);
		mBqStoreHelper = new BqStoreHelper(mContext);
		destSearchHelper = new CommunityStore(mContext);
		mSuggesInfosAdapter = new SuggestInfosAdapter(this);
		listview.setAdapter(mSuggesInfosAdapter);
		listview.setOnItemClickListener(suggestionItemClickListener);
		// The header is added before setAdapter, which older ListView versions require.
		List<UserAddress> addresses = new AddressStorage(mContext).getAddresses();
		mAddrListAdapter = new AddressListAdapter3(mContext);
		if (addresses != null && !addresses.isEmpty()) {
			mAddrListAdapter.setData(addresses);
			View headView = View.inflate(mContext, R.layout.a_searcharea_header, null);
			listview_addr.addHeaderView(headView);
			listview_addr.setAdapter(mAddrListAdapter);
			listview_addr.setOnItemClickListener(addrItemClickListener);
		}
		showAddr();
	}

	void showAddr() {
		listview.setVisibility(View.GONE);
		// Both the intent flag and a logged-in user are needed; otherwise the saved list keeps its
		// current visibility.
		if (showaddr && BQApplication.isLoggedIn()) {
			listview_addr.setVisibility(View.VISIBLE);
		}
	}

	void showSuggest() {
		listview.setVisibility(View.VISIBLE);
	}

	void hideAddrs() {
		listview_addr.setVisibility(View.GONE);
	}

	@OnClick(R.id.bt_back)
	public void back() {
		finish();
	}

	@OnClick(R.id.title)
	public void changeCity() {
		if (arealist == null) {
			// The response arrives in handleSuccResp, which caches the list and opens the dialog.
			getSupportArea();
		} else {
			showAreaList(arealist);
		}
	}

	public void setArea(String area) {
		title.setText(area);
		cityName = area;
		// Persisted so that setupViews restores it on the next launch.
		PreferenceHelper.getInstance().putString("default_searcharea", area);
	}

	public void getSupportArea() {
		final Map<String, String> params = HttpClient.createParams();
		// Passing this as the listener routes progress to onStart/onFinish and the body to
		// handleSuccResp.
		HttpClient.get(mContext, "https://api.shop.example/stores/opencitys", params, new ApiRequestCallback(mContext, this));
	}

	@OnClick(R.id.bt_search)
	public void search() {
		if (TextUtils.isEmpty(searchKey)) {
			showShortToast("请输入关键字");
		} else {
			suggestByKey(searchKey);
		}
	}

	final void setStores(BQStore store) {
		// 已开通服务的地址,保存下来
		CommunityStore.saveOpenedDest(mContext, selectedSuggestItem);
		// Callers read the "dest" and "store" extras from this result.
		Intent data = new Intent();
		data.putExtra("dest", selectedSuggestItem);
		data.putExtra("store", store);
		setResult(Activity.RESULT_OK, data);
		// Finishing is delayed by 100 ms rather than done immediately.
		delayFinish(100);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the IME search action is handled; returning false leaves the event unconsumed.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			String keyword = et_search.getText().toString().trim();
			if (!TextUtils.isEmpty(keyword)) {
				// searchPoiByKey rewrites the field, and that edit triggers afterTextChanged and a
				// suggestion request.
				searchPoiByKey(keyword);
			} else {
				showAddr();
			}
		}
		return false;
	}

	public void suggestByKey(String keyword) {
		suggestByKey(keyword, cityName);
	}

	public void suggestByKey(String keyword, String city) {
		// For example, keyword "a b" in city "X" yields query=a%20b&region=X.
		String url = sSuggestAPI.replace("$key", Uri.encode(keyword)).replace("$city", Uri.encode(city));
		HttpClient.get(mContext, url, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				// A successful reply replaces the suggestions and swaps the visible list from
				// saved addresses to suggestions.
				List<DestSuggestResult> list = DestSuggestResult.parse(response);
				mSuggesInfosAdapter.setData(true, list);
				showSuggest();
				hideAddrs();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
			}
		});
	}

	private DialogInterface.OnClickListener areaSelectListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which indexes the areas array, which showAreaList built from arealist in the same
			// order.
			setArea(arealist.get(which));
		}
	};

	/*
	 * 从建议搜索选的地址
	 */
	private AdapterView.OnItemClickListener suggestionItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> a, View v, int position, long id) {
			// 用户选择的Location
			selectedSuggestItem = (DestSuggestResult) mSuggesInfosAdapter.getItem(position);
			// An entry without coordinates cannot be looked up, so the flow stops at the toast.
			if (!selectedSuggestItem.hasLocation()) {
				showShortToast("该地区暂未开通");
				return;
			}
			searchStore(selectedSuggestItem, selectedSuggestItem.location.lng, selectedSuggestItem.location.lat);
		}
	};

	/*
	 * 从自己的地址选的地址 --> 转换成搜索结果
	 */
	private AdapterView.OnItemClickListener addrItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 用户选择的Location
			if (position < listview_addr.getHeaderViewsCount()) return;
			UserAddress addr = (UserAddress) mAddrListAdapter.getItem(position - 1);
			if (!addr.hasLocation()) {
				showShortToast("因系统升级,该地址已经失效,请选择其他地址，或者手动搜索");
				return;
			}
			// Marks the address as used before converting it into a destination.
			AddressStorage.saveUsedAddress(mContext, addr);
			selectedSuggestItem = DestSuggestResult.fromAddress(addr);
			searchStore(selectedSuggestItem, selectedSuggestItem.location.lng, selectedSuggestItem.location.lat);
		}
	};

	private LocationListener mLocationChangedListener = new LocationListener() {

		@Override
		public void onLocation(BDLocation location) {
			// Closes the progress dialog that was shown before this request.
			getDialog().dismiss();
			tv_addr.setText(location.getStreet());
			setArea(location.getCity());
			selectedSuggestItem = LocationHelper.toDestSuggestResult(location);
			// toDestSuggestResult may give null, and in that case no store search is made.
			if (null != selectedSuggestItem) {
				new CommunityStore(mContext).saveDest(selectedSuggestItem);
				searchStore(selectedSuggestItem, selectedSuggestItem.location.lng, selectedSuggestItem.location.lat);
			}
		}

		@Override
		public void onLocationFailed() {
		}
	};

	private LocationListener mLocationListener = new LocationListener() {

		@Override
		public void onLocation(BDLocation location) {
			// Sets only the city and a default destination; no store lookup happens here.
			setArea(location.getCity());
			selectedSuggestItem = LocationHelper.toDestSuggestResult(location);
		}

		@Override
		public void onLocationFailed() {
		}
	};

	/**
	 * 检索附近门店
	 * @param destSuggestItem
	 * @param lng
	 * @param lat
	 */
	public void searchStore(final DestSuggestResult destSuggestItem, double lng, double lat) {
		// If the reply has store_info, the destination is saved and handed back through setStores;
		// otherwise only a toast is shown.
		BaseResponseHandler locationStoreHandler = new BaseResponseHandler() {
			@Override
			public void handleSuccResp2(int responseCode, final String responseString) {
				super.handleSuccResp2(responseCode, responseString);
				BQStore.StoreInfo storeInfo = BQStore.StoreInfo.parserStoreInfo(responseString);
				if (storeInfo != null && storeInfo.store_info != null) {
					destSearchHelper.saveDest(destSuggestItem);
					selectedSuggestItem = destSuggestItem;
					setStores(storeInfo.store_info);
				} else {
					Toast.makeText(mContext, "该地区暂未开通店铺服务", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFinish(int responseCode) {
				super.onFinish(responseCode);
			}
		};
		Map<String, String> params = HttpClient.createParams();
		// Concatenating with "" turns each double into its decimal text, for example 121.5 becomes
		// "121.5".
		params.put("lng", "" + lng);
		params.put("lat", "" + lat);
		// LocationStoreHandler wraps the handler above and passes the reply on to it.
		HttpClient.post(mContext, "https://api.shop.example/stores/locationstore", params, new LocationStoreHandler(mContext, locationStoreHandler));
	}

	public void showAreaList(List<String> arealist) {
		// AlertDialog.setItems takes an array, so the list is copied in its original order.
		int size = arealist.size();
		String[] areas = new String[size];
		for (int i = 0; i < arealist.size(); i++) {
			areas[i] = arealist.get(i);
		}

		new AlertDialog.Builder(this).setItems(areas, areaSelectListener).show();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs on every edit. An empty field clears the suggestions and brings back the saved
		// list; any other text sends a new suggestion request.
		searchKey = s.toString();
		Log.d("search", searchKey);
		if (searchKey == null || searchKey.length() < 1) {
			mSuggesInfosAdapter.clear();
			// 显示已保存地址
			showAddr();
		} else
			suggestByKey(searchKey);
	}

	private void searchPoiByKey(String key) {
		et_search.setText(key);
		et_search.setSelection(key.length());
		InputUtils.hideSoftInput(this, et_search);
	}

	@Override
	public void finish() {
		super.finish();
		// Releases the suggestion search object when the activity closes.
		mSuggestionSearch.destroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK with request code 0 passes the data on and closes this screen; every
		// other result is ignored.
		switch (resultCode) {
			case RESULT_OK:
				switch (requestCode) {
					case 0:
						setResult(Activity.RESULT_OK, data);
						finish();
						break;
				}
				break;
		}
	}

	@Override
	public void handleSuccResp(int responseCode, String responseString) {
		// The body is parsed as HttpResult wrapping a list of city names.
		Gson gson = new Gson();
		HttpResult<List<String>> result = gson.fromJson(responseString, new TypeToken<HttpResult<List<String>>>() {
		}.getType());
		List<String> list = result.getData();
		// A null or empty list leaves arealist unset, so the next title tap fetches the list
		// again.
		if (list != null && list.size() > 0) {
			updateInfo(list);
		}
	}

	private void updateInfo(List<String> list) {
		arealist = list;
		// If a last known location exists, its city replaces the title before the dialog opens.
		BDLocation location = LocationHelper.getLastLocation(mContext);
		if (location != null) {
			setArea(location.getCity());
		}
		showAreaList(arealist);
	}

	@Override
	public void handleFailResp(int responseCode, String responseString, int requestCode) {

	}

	@Override
	public void handleFail(int requestCode) {

	}

	@Override
	public void onStart(int requestCode) {
		// Shown when a request starts and dismissed in onFinish, where it is null-checked first.
		getDialog().show();
	}

	@Override
	public void onFinish(int requestCode) {
		if (getDialog() != null) {
			getDialog().dismiss();
		}
	}
}
