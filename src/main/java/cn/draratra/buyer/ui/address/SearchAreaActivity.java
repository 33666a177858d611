/*
 * Lets the user pick a delivery destination, then returns it together with its matching store to
 * the calling screen. A destination can come from keyword suggestions fetched over HTTP, from
 * saved receiver addresses, or from the device location. Each path ends in queryStoreByLocation,
 * which posts the coordinates and, when a store comes back, records the destination and finishes
 * with RESULT_OK. The current city is kept in cityName and in the default_searcharea setting. It
 * scopes suggestion requests and can be changed through a dialog of open cities, which is cached
 * in the static cityList after the first non-empty load. The activity also serves as its own text
 * watcher, editor-action listener and HTTP callback for the city list.
 */
package cn.draratra.buyer.ui.address;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import cn.draratra.buyer.adapter.AddrListAdapter2;
import cn.draratra.buyer.adapter.SuggestInfosAdapter;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.bean.DestSuggestResult;
import cn.draratra.buyer.bean.HttpResult;
import cn.draratra.buyer.bean.UserAddress;
import cn.draratra.buyer.core.db.helper.BQStoreHelper;
import cn.draratra.buyer.core.db.helper.DestSearchHelper;
import cn.draratra.buyer.core.db.helper.ReceiverAddressHelper;
import cn.draratra.buyer.core.net.CommonHttpResponseHandler;
import cn.draratra.buyer.core.net.CommonHttpResponseHandler2;
import cn.draratra.buyer.core.net.HttpHelper;
import cn.draratra.buyer.util.InputUtil;
import cn.draratra.buyer.util.LocationManager;
import cn.draratra.buyer.util.Settings;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/*选择送货地址界面*/
public class SearchAreaActivity extends BaseActivity implements TextWatcher, TextView.OnEditorActionListener, CommonHttpResponseHandler.CommonRespnose {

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
    SuggestInfosAdapter suggestAdapter;
    AddrListAdapter2 addrAdapter;
    DestSearchHelper destSearchHelper;
    private BQStoreHelper storeHelper;
    /**
     * Read from the showaddr intent extra. Together with the login state, it decides whether
     * refreshListVisibility shows the saved-address list.
     */
    private boolean showAddrList;
    /**
     * Latest search-box text, updated in afterTextChanged. Suggestion replies for any other
     * keyword are dropped.
     */
    private String keyword = "";
    private String cityName = "";//当前城市
    /**
     * $key and $city are replaced by the URL-encoded keyword and city in requestSuggestions.
     */
    private static String suggestUrlTemplate = "http://api.map.baidu.com/place/v2/suggestion?query=$key&region=$city&output=json&ak=YOUR_BAIDU_AK";
    private SuggestionSearch suggestionSearch = SuggestionSearch.newInstance();

    DestSuggestResult selectedDest; //选择的目的地
    /**
     * Static, so the list outlives a single instance of this activity. changeCity fetches it only
     * while it is still null.
     */
    static List<String> cityList;   //开通的城市

    @Override
    protected int getLayoutId() {
        return R.layout.a_searcharea;
    }

    @Override
    protected void initData() {
        showAddrList = getIntent().getBooleanExtra("showaddr", false);
        // Restores a city saved earlier by setCity, so suggestions are scoped before any location
        // arrives. With none saved, cityName stays empty.
        String city = Settings.getInstance().getString("default_searcharea");
        if (!TextUtils.isEmpty(city)) {
            title.setText(city);
            cityName = city;
        }
        // This startup fix only sets the city and a default selectedDest. It does not query a
        // store.
        LocationManager.requestLocation(context, cityLocationListener);
    }

    @OnClick(R.id.location)
    public void localStore() {
        // Unlike the startup request, this listener also queries the store for the located point,
        // so tapping location can end the screen.
        LocationManager.requestLocation(context, locationListener);
    }

    @Override
    protected void initViews() {
        et_search.addTextChangedListener(this);
        et_search.setOnEditorActionListener(this);
        storeHelper = new BQStoreHelper(context);

        destSearchHelper = new DestSearchHelper(context);

        //搜索地址列表
        suggestAdapter = new SuggestInfosAdapter(this);
        listview.setAdapter(suggestAdapter);
        listview.setOnItemClickListener(suggestItemListener);

        //收获地址列表
        List<UserAddress> addrs = new ReceiverAddressHelper(context).queryAddressesWithLocation();
        addrAdapter = new AddrListAdapter2(context);
        if (addrs != null && !addrs.isEmpty()) {
            addrAdapter.setItems2(addrs);
            // The header shifts every item position by one, which addrItemListener undoes.
            listview_addr.addHeaderView(View.inflate(context, R.layout.a_searcharea_header, null));
            listview_addr.setAdapter(addrAdapter);
            listview_addr.setOnItemClickListener(addrItemListener);
        }

        refreshListVisibility();
    }

    /*刷新列表*/
    void refreshListVisibility() {
        // Always hides suggestions, and shows saved addresses only when requested and logged in.
        // When that condition is false, listview_addr keeps whatever visibility it had.
        listview.setVisibility(View.GONE);
        if (showAddrList && BQApplication.isLoggedIn()) listview_addr.setVisibility(View.VISIBLE);
    }

    /*显示搜索列表*/
    void showSuggestList() {
        listview.setVisibility(View.VISIBLE);
    }

    /*隐藏地址列表*/
    void hideAddrList() {
        listview_addr.setVisibility(View.GONE);
    }

    @OnClick(R.id.bt_back)
    public void back() {
        finish();
    }

    @OnClick(R.id.title)
    public void changeCity() {
        // The first tap fetches cities from the server, and the reply opens the dialog through
        // setCityList. Later taps reuse the cached list.
        if (cityList == null) {
            loadOpenCities();
        } else {
            showCityDialog(cityList);
        }
    }

    public void setCity(String city) {
        // A null city, for example from a location fix without one, leaves the title, cityName and
        // the saved setting unchanged.
        if (city == null) return;
        title.setText(city);
        cityName = city;
        Settings.getInstance().putString("default_searcharea", city);
    }

    public void loadOpenCities() {
        Map<String, String> params = HttpHelper.getBaseParams();
        // Passing this as the callback routes the request through onStart, onSuccess and onFinish
        // below.
        HttpHelper.get(context, "https://api.store.example/stores/opencitys", params, new CommonHttpResponseHandler(context, this));
    }

    @OnClick(R.id.bt_search)
    public void search() {
        // keyword holds the untrimmed box text, so a box with only spaces still starts a request.
        if (TextUtils.isEmpty(keyword)) {
            showToast("请输入关键字");
        } else {
            searchSuggestions(keyword);
        }
    }

    private void returnResult(BQStore store) {
        // Saves selectedDest as the default destination before sending it with the store, then
        // closes the screen after 100 ms.
        DestSearchHelper.setDefaultDest(context, selectedDest);
        Intent data = new Intent();
        data.putExtra("dest", selectedDest); //目的地址
        data.putExtra("store", store); //目的地址相关的store
        setResult(RESULT_OK, data);
        finishDelayed(100L);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The search key only writes the trimmed text back and hides the keyboard. setText fires
        // afterTextChanged, which sends the request. Returning false leaves the action unconsumed.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String keyword = et_search.getText().toString().trim();
            if (!TextUtils.isEmpty(keyword)) {
                fillSearchText(keyword);
            } else {
                refreshListVisibility();
            }
        }
        return false;
    }

    public void searchSuggestions(String keyword) {
        requestSuggestions(keyword, cityName);
    }

    public void requestSuggestions(final String keyword, String cityName) {
        String url;
        try {
            // For example, keyword "a b" becomes query=a+b. An empty cityName yields an empty
            // region. If encoding throws, no request is sent.
            url = suggestUrlTemplate.replace("$key", URLEncoder.encode(keyword, "UTF-8")).replace("$city", URLEncoder.encode(cityName, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return;
        }
        HttpHelper.get(context, url, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // A reply for a keyword other than the current one is ignored.
                if (!keyword.equals(SearchAreaActivity.this.keyword)) return;
                // Each accepted reply replaces the suggestions, shows that list and hides saved
                // addresses.
                List<DestSuggestResult> list = DestSuggestResult.parse(s);
                suggestAdapter.setItems(true, list);
                showSuggestList();
                hideAddrList();
            }

            // Failures are ignored, and both lists keep their current state.
            @Override
            public void onFailure(int code, Header[] headers, String content, Throwable error) {
            }
        });
    }

    private void fillSearchText(String keyword) {
        et_search.setText(keyword);
        // Puts the cursor after the last character, e.g. at 4 for "park".
        et_search.setSelection(keyword.length());
        InputUtil.hideKeyboard(this, et_search);
    }

    //根据经纬度查询是否开通该店铺
    public void queryStoreByLocation(final DestSuggestResult r, double lon, double lat) {
        // Only onDataReceived adds behaviour; the other overrides just delegate to the base
        // handler.
        CommonHttpResponseHandler2.SimpleCommonResponse2 responseHandler = new CommonHttpResponseHandler2.SimpleCommonResponse2() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
            }

            @Override
            public void onDataReceived(int statusCode, String content) {
                super.onDataReceived(statusCode, content);
                BQStore.StoreInfo storeInfo = BQStore.StoreInfo.parserStoreInfo(content);
                // If the reply holds a store, r is saved to search history, becomes the selection
                // and is returned. Otherwise a toast reports that the area has no store service
                // and the screen stays open.
                if (storeInfo != null && storeInfo.store_info != null) {
                    destSearchHelper.insertDest(r);
                    selectedDest = r;
                    returnResult(storeInfo.store_info);
                } else {
                    Toast.makeText(context, "该地区暂未开通店铺服务", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish(int statusCode) {
                super.onFinish(statusCode);
            }
        };

        Map<String, String> params = HttpHelper.getBaseParams();
        // Coordinates are sent as decimal strings, e.g. 116.4 becomes "116.4".
        params.put("lng", lon + "");
        params.put("lat", lat + "");
        HttpHelper.post(context, "https://api.store.example/stores/locationstore", params, new CommonHttpResponseHandler2(context, responseHandler));
    }

    /*地址列表注册处理选中监听器*/
    private AdapterView.OnItemClickListener addrItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //跳过列表头部
            if (position == 0) return;
            // Position 1 is the first address, at adapter index 0.
            UserAddress item = (UserAddress) addrAdapter.getItem(position - 1);
            // An address without a location gets a toast and sends no request.
            if (!item.hasLocation()) {
                showToast("因系统升级,该地址已经失效,请选择其他地址，或者手动搜索");
                return;
            } else {
                // The address is made default before the store lookup, so it stays default even if
                // no store is found.
                ReceiverAddressHelper.setDefaultAddress(context, item);
                selectedDest = DestSuggestResult.fromAddress(item);
                queryStoreByLocation(selectedDest, selectedDest.location.lng, selectedDest.location.lat);
            }
        }
    };

    /*地图定位监听器*/
    private LocationManager.OnLocationChangedListener locationListener = new LocationManager.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(BDLocation location) {
            // On a fix, the street fills tv_addr and the city becomes current before any store
            // query.
            getLoadingDialog().dismiss();
            tv_addr.setText(location.getStreet());
            setCity(location.getCity());
            selectedDest = LocationManager.toSuggestResult(location);
            // toSuggestResult can give null; then nothing is saved or queried.
            if (selectedDest != null) {
                new DestSearchHelper(context).insertDest(selectedDest);
                queryStoreByLocation(selectedDest, selectedDest.location.lng, selectedDest.location.lat);
            }
        }

        @Override
        public void onLocationFailed() {

        }
    };

    /*城市选择对话框*/
    private DialogInterface.OnClickListener cityDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which is the tapped index, and it matches cityList because showCityDialog builds
            // items in the same order.
            setCity(cityList.get(which));
        }
    };

    /*列表选中项处理*/
    private AdapterView.OnItemClickListener suggestItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectedDest = (DestSuggestResult) suggestAdapter.getItem(position);
            // An item without a location only shows a toast and sends no request.
            if (!selectedDest.hasLocation()) {
                showToast("该地区暂未开通");
            } else {
                queryStoreByLocation(selectedDest, selectedDest.location.lng, selectedDest.location.lat);
            }
        }
    };

    public void showCityDialog(List<String> cities) {
        // Copies the list into an array because the dialog's setItems takes an array.
        String[] items = new String[cities.size()];
        for (int i = 0; i < cities.size(); i++) {
            items[i] = cities.get(i);
        }
        new AlertDialog.Builder(this).setItems(items, cityDialogListener).show();
    }

    /*定位城市监听器*/
    private LocationManager.OnLocationChangedListener cityLocationListener = new LocationManager.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(BDLocation location) {
            // A non-null city from the startup fix overrides the one restored from settings.
            setCity(location.getCity());
            selectedDest = LocationManager.toSuggestResult(location);
        }

        @Override
        public void onLocationFailed() {

        }
    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /*文本搜索框*/
    @Override
    public void afterTextChanged(Editable s) {
        // Every edit lands here, including the setText from fillSearchText. Any non-empty text,
        // even one character, sends a request, so replies can arrive out of order; the keyword
        // check in onSuccess discards stale ones.
        keyword = s.toString();
        Log.d("search", keyword);
        if (keyword != null && keyword.length() >= 1) {
            searchSuggestions(keyword);
        } else {
            // Empty text clears the suggestions and restores the default list visibility.
            suggestAdapter.clearItems();
            refreshListVisibility();
        }
    }

    @Override
    public void finish() {
        super.finish();
        suggestionSearch.destroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result from a screen started with request code 0 is passed on unchanged,
        // and this screen closes.
        if (resultCode == RESULT_OK && requestCode == 0) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onSuccess(int statusCode, String content) {
        Gson gson = new Gson();
        // The reply is parsed as HttpResult wrapping a list of city names. A null or empty list
        // leaves cityList null, so the next title tap asks the server again.
        HttpResult<List<String>> result = gson.fromJson(content, new TypeToken<HttpResult<List<String>>>() {
        }.getType());
        List<String> citys = result.getData();
        if (citys != null && citys.size() > 0) {
            setCityList(citys);
        }
    }

    private void setCityList(List<String> s) {
        // Caches the list, moves to the city of the last known location if there is one, then
        // opens the dialog.
        cityList = s;
        BDLocation bdl = LocationManager.getLastLocation(context);
        if (bdl != null) setCity(bdl.getCity());
        showCityDialog(cityList);
    }

    @Override
    public void onError(int statusCode, String content, int errorCode) {

    }

    @Override
    public void onComplete(int statusCode) {

    }

    @Override
    public void onStart(int statusCode) {
        // Shown when the city-list request starts; onFinish dismisses it.
        getLoadingDialog().show();
    }

    @Override
    public void onFinish(int statusCode) {
        // Null-checked before dismissing, unlike onStart.
        if (getLoadingDialog() != null) getLoadingDialog().dismiss();
    }
}
