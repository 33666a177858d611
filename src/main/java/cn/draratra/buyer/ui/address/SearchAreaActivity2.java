/*
 * Lets the user pick a destination: typed text goes with the current city to the Baidu place
 * suggestion service, and the matches fill the list. Tapping a match that has coordinates, or
 * using the locate button, returns it to the caller as the "dest" extra with RESULT_OK. The
 * current city starts from a fixed default, is replaced by the one saved under
 * "default_searcharea", and can be changed through a picker. That picker is fed by a server list
 * of open cities, kept in a static field once a non-empty list arrives. Each text change updates
 * the keyword, and suggestion replies for an older keyword are dropped. The geocodeLocation path
 * instead looks up nearby stores, saves them through the store helper and returns them with the
 * destination.
 */
package cn.draratra.buyer.ui.address;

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

import cn.draratra.buyer.R;
import cn.draratra.buyer.adapter.SuggestInfosAdapter;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.bean.DestSuggestResult;
import cn.draratra.buyer.bean.HttpResult;
import cn.draratra.buyer.core.db.helper.BQStoreHelper;
import cn.draratra.buyer.core.db.helper.DestSearchHelper;
import cn.draratra.buyer.core.net.CommonHttpResponseHandler;
import cn.draratra.buyer.core.net.HttpHelper;
import cn.draratra.buyer.util.InputUtil;
import cn.draratra.buyer.util.LocationManager;
import cn.draratra.buyer.util.Settings;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SearchAreaActivity2 extends BaseActivity implements TextWatcher,
		TextView.OnEditorActionListener, CommonHttpResponseHandler.CommonRespnose {

	/**
	 * Shows the current city, and tapping it opens the city picker (see changeCity).
	 */
	@InjectView(R.id.title)
	TextView title;
	/**
	 * Gets the street of a located point just before the activity returns it.
	 */
	@InjectView(R.id.tv_addr)
	TextView tv_addr;

	@InjectView(R.id.et_search)
	EditText et_search;
	@InjectView(R.id.listview)
	ListView listview;

	SuggestInfosAdapter suggestAdapter;
	private BQStoreHelper storeHelper;
	/**
	 * Static, so the open-city list outlives a single instance of this activity. Null means it is
	 * not loaded yet, and it is only set from a non-empty server reply.
	 */
	static List<String> suggestedCities;
	DestSearchHelper destSearchHelper;

	/**
	 * Latest raw text of the search field, set on every edit. The search button and the
	 * stale-reply check in querySuggestions compare against it.
	 */
	private String keyword = "";;
	/**
	 * Region sent with each suggestion query until initData or setCity replaces it.
	 */
	private String currentCity = "济南市";
	/**
	 * Released in finish.
	 */
	private SuggestionSearch suggestionSearch = SuggestionSearch.newInstance();

	@Override
	protected int getLayoutId() {
		return R.layout.a_searcharea;
	}

	@Override
	protected void initData() {
		// Defaults to 0 when the caller passed no "storeid" extra.
		storeId = getIntent().getIntExtra("storeid", 0);
		String defCity = Settings.getInstance().getString(
				"default_searcharea");
		// A missing or empty saved city keeps currentCity at its default and leaves the title as
		// the layout set it.
		if (!TextUtils.isEmpty(defCity)) {
			title.setText(defCity);
			currentCity = defCity;
		}
	}

	@Override
	protected void initView() {
		// The activity handles both live text changes, which start suggestion queries, and the
		// keyboard search action.
		et_search.addTextChangedListener(this);
		et_search.setOnEditorActionListener(this);
		storeHelper = new BQStoreHelper(mContext);
		destSearchHelper = new DestSearchHelper(mContext);
		suggestAdapter = new SuggestInfosAdapter(this);
		listview.setAdapter(suggestAdapter);
		listview.setOnItemClickListener(itemClickListener);
	}

	/**
	 * Only empties the suggestion list and does not start a new query.
	 */
	void refreshSuggestions() {
		suggestAdapter.clearItems();
	};

	@OnClick(R.id.location)
	public void localStore() {
		// The result arrives in locationListener, which returns at once with the located point.
		LocationManager.requestLocation(mContext, locationListener);
	}

	@OnClick(R.id.bt_back)
	public void back() {
		finish();
	}

	@OnClick(R.id.title)
	public void changeCity() {
		// The first tap fetches the list, and onSuccess then opens the picker. Later taps reuse
		// the cached list with no request.
		if (suggestedCities == null) {
			loadOpenCities();
		} else {
			showCityPicker(suggestedCities);
		}
	}

	/**
	 * Null is ignored, since the last known location may carry no city. Otherwise the title, the
	 * query region and the saved "default_searcharea" all change, so the choice is also picked up
	 * the next time initData runs.
	 */
	public void setCity(String city) {
		if (city == null)
			return;
		title.setText(city);
		currentCity = city;
		Settings.getInstance().putString("default_searcharea", city);
	}

	public void loadOpenCities() {
		// Sends a signed request with the base parameters. The handler routes progress and the
		// body back to this activity's onStart, onFinish and onSuccess.
		Map<String, String> params = HttpHelper.getBaseParams();
		HttpHelper.sendSigned(mContext,
				"https://api.store-app.example/stores/opencitys", params,
				new CommonHttpResponseHandler(mContext, this));
	}

	@Override
	public void onSuccess(int what, String result) {
		// Parses the body as an HttpResult wrapping a list of city names. A null or empty list
		// changes nothing, so the next tap on the title fetches again.
		Gson gson = new Gson();
		HttpResult<List<String>> response = gson.fromJson(result,
				new TypeToken<HttpResult<List<String>>>() {
				}.getType());
		List<String> city_list = response.getData();
		if (city_list != null && city_list.size() > 0) {
			applyCities(city_list);
		}
	}

	private void applyCities(List<String> city_list) {
		// Caches the list, then moves the current city to the device's last known city when one
		// exists. This happens before the picker opens, so the user can still choose another city.
		suggestedCities = city_list;
		BDLocation l = LocationManager.getLastLocation(mContext);
		if (l != null)
			setCity(l.getCity());
		showCityPicker(suggestedCities);
	}

	@Override
	public void onError(int what, String info, int statusCode) {

	}

	@Override
	public void onStart(int what) {
		getLoadingDialog().show();
	}

	@Override
	public void onFinish(int what) {
		// Pairs with the show in onStart, whatever the outcome of the request.
		if (getLoadingDialog() != null)
			getLoadingDialog().dismiss();
	}

	@Override
	public void onComplete(int what) {

	}

	private DialogInterface.OnClickListener cityPickerListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which is an index into the array built from suggestedCities in showCityPicker, so
			// both follow the same order.
			setCity(suggestedCities.get(which));
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Kept in selectedDest so that later result intents carry it. Items without
			// coordinates show a toast and leave the activity open.
			selectedDest = (DestSuggestResult) suggestAdapter.getItem(position);
			if (!selectedDest.hasLocation()) {
				showToast("该地区暂未开通");
			} else {
				finishWithDest(selectedDest);
			}
		}
	};

	@OnClick(R.id.bt_search)
	public void search() {
		// Uses the keyword from afterTextChanged rather than a fresh read of the field, so the
		// text is searched untrimmed, as typed.
		if (TextUtils.isEmpty(keyword)) {
			showToast("请输入关键字");
		} else {
			searchKeyword(keyword);
		}
	}

	/**
	 * Replaces the saved stores with the result and returns them under "stores", together with
	 * selectedDest under "dest". A null result still finishes, with only the "dest" extra.
	 */
	final void finishWithStores(List<BQStore> result) {
		Intent intent = new Intent();
		if (result != null) {
			storeHelper.replaceStores(result);
			intent.putExtra("stores", (Serializable) result);
		}
		intent.putExtra("dest", selectedDest);
		setResult(RESULT_OK, intent);
		finishDelayed(100);
	}

	DestSuggestResult selectedDest;

	/**
	 * The parameter shadows the field of the same name, so whatever the caller passes is what goes
	 * back under "dest".
	 */
	private void finishWithDest(DestSuggestResult selectedDest) {
		Intent intent = new Intent();
		intent.putExtra("dest", selectedDest);
		setResult(RESULT_OK, intent);
		finishDelayed(100);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// On the keyboard search action, non-empty trimmed text is written back to the field,
		// which fires afterTextChanged and so a new query, and the keyboard is hidden. Empty text
		// clears the list. Returning false lets the default action handling run too.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			String keyword = et_search.getText().toString().trim();
			if (!TextUtils.isEmpty(keyword)) {
				setSearchText(keyword);
			} else {
				refreshSuggestions();
			}
		}
		return false;
	}

	/**
	 * Always queries within currentCity.
	 */
	public void searchKeyword(String keyword) {
		querySuggestions(keyword, currentCity);
	}

	// $key and $city are replaced for each query
	private static String suggestUrl = "http://api.map.baidu.com/place/v2/suggestion?query=$key&region=$city&output=json&ak=YOUR_BAIDU_AK";

	public void querySuggestions(String key, String currentCity2) {
		// Captured so the reply can be matched against the keyword at the time it arrives.
		final String queryKey = key;
		// Both values are URI-encoded before substitution, so spaces and non-ASCII text reach the
		// query string percent-encoded.
		String url = suggestUrl.replace("$key", Uri.encode(key)).replace("$city",
				Uri.encode(currentCity2));
		// Each response for the current keyword replaces the list with the parsed suggestions. A
		// failure leaves the current list as it is.
		HttpHelper.get(mContext, url, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// Replies can land in any order. For example, after typing "ab" then "abc", a late
				// reply for "ab" finds keyword equal to "abc" and is ignored, so it cannot
				// overwrite newer suggestions.
				if (!queryKey.equals(keyword)) {
					return;
				}
				List<DestSuggestResult> sug = DestSuggestResult.parse(responseString);
				suggestAdapter.setItems(true, sug);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
			}
		});
	}

	private void setSearchText(String keyword) {
		et_search.setText(keyword);
		// Puts the cursor at the end of the text.
		et_search.setSelection(keyword.length());
		InputUtil.hideKeyboard(this, et_search);
	}

	/**
	 * Looks up stores near the given point, with the loading dialog showing until the lookup
	 * reports back. With at least one store, selectedDest is saved to the destination history and
	 * the stores are returned; with none, a toast shows and the activity stays open. selectedDest
	 * must already be set, because it is what gets saved and returned.
	 */
	public void geocodeLocation(double lat, double lon) {
		InputUtil.hideKeyboard(mContext, et_search);
		LocationManager.searchNearbyStores(lat, lon,
				new LocationManager.SimpleCloudListener() {
					@Override
					public void onStoresLoaded(List<BQStore> stores) {
						getLoadingDialog().dismiss();
						if (stores != null && stores.size() > 0) {
							destSearchHelper.insertDest(selectedDest);
							finishWithStores(stores);
						} else {
							Toast.makeText(getApplicationContext(),
									"该地区暂未开通", Toast.LENGTH_SHORT).show();
						}
					}
				});
		// Shown after the lookup starts, and the callback dismisses it.
		getLoadingDialog().show();

	}

	private LocationManager.OnLocationChangedListener locationListener = new LocationManager.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(BDLocation location) {
			getLoadingDialog().dismiss();
			tv_addr.setText(location.getStreet());
			// Converts the fix into a suggestion result, so it goes back under the same "dest"
			// extra as a picked list item.
			selectedDest = LocationManager.toSuggestResult(location);
			finishWithDest(selectedDest);
		}

		@Override
		public void onLocationFailed() {
			getLoadingDialog().dismiss();
		}
	};

	public void showCityPicker(List<String> city_list) {
		// Copies the list into an array for the dialog, so index i here is the which value that
		// cityPickerListener receives.
		String[] cities = new String[city_list.size()];
		for (int i = 0; i < city_list.size(); i++) {
			cities[i] = city_list.get(i);
		}
		new AlertDialog.Builder(this).setItems(cities, cityPickerListener)
				.show();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Every edit, including setText from onEditorAction, updates keyword and sends one
		// suggestion request. Clearing the field empties the list instead.
		keyword = s.toString();
		Log.d("search", keyword);
		if (keyword == null || keyword.length() < 1) {
			suggestAdapter.clearItems();
			refreshSuggestions();
		} else {
			searchKeyword(keyword);
		}
	}

	@Override
	public void finish() {
		super.finish();
		suggestionSearch.destroy();
	}

	
	private int storeId = 0;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful result from a child started with request code 0 is passed on unchanged to
		// this activity's caller, and this activity then closes.
		if (resultCode == RESULT_OK && requestCode == 0) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
	
}
