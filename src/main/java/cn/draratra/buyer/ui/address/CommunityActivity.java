/*
 * Lets the user pick a delivery area, resolves it to a store, and returns both as the activity
 * result. Input comes from saved addresses, typed text sent to a Baidu place-suggestion endpoint,
 * the current location, or a community list that is passed in or fetched by coordinates. Each path
 * ends in locateStore (coordinates to communities), loadStoreByCommunity (coordinates to a store)
 * or a direct finishWithResult. One ListView alternates between saved addresses and communities,
 * while a second shows suggestions, and visibility is toggled between them. Shared state is the
 * search city, the latest typed text and selectedSuggest, which later store lookups reuse.
 */
package cn.draratra.buyer.ui.address;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import cn.draratra.buyer.adapter.CommunityListAdapter;
import cn.draratra.buyer.adapter.SuggestInfosAdapter;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.bean.Community;
import cn.draratra.buyer.bean.DestSuggestResult;
import cn.draratra.buyer.bean.HttpResult;
import cn.draratra.buyer.bean.UserAddress;
import cn.draratra.buyer.core.db.helper.BQStoreHelper;
import cn.draratra.buyer.core.db.helper.DestSearchHelper;
import cn.draratra.buyer.core.db.helper.ReceiverAddressHelper;
import cn.draratra.buyer.core.model.CommunityImpl;
import cn.draratra.buyer.core.model.ICommunity;
import cn.draratra.buyer.core.net.CommonHttpResponseHandler;
import cn.draratra.buyer.core.net.CommonHttpResponseHandler2;
import cn.draratra.buyer.core.net.HttpHelper;
import cn.draratra.buyer.util.InputUtil;
import cn.draratra.buyer.util.IntentUtil;
import cn.draratra.buyer.util.LocationManager;
import cn.draratra.buyer.util.Settings;
import cn.draratra.buyer.util.UmengHelper;
import cn.draratra.buyer.util.log.LogUtil;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 更改地址
 */
public class CommunityActivity extends BaseActivity implements TextWatcher,
        AdapterView.OnItemClickListener, TextView.OnEditorActionListener, CommonHttpResponseHandler2.CommonRespnose2 {
    /**
     * Fields marked InjectView are assigned by CommunityActivity$$ViewInjector.inject and nulled
     * by its reset.
     */
    @InjectView(R.id.title)
    TextView title;
    @InjectView(R.id.bt_back)
    TextView bt_back;
    @InjectView(R.id.tv_addr)
    TextView tv_addr;

    @InjectView(R.id.et_search)
    EditText et_search;


    private Bundle extras;
    /**
     * Launch flags read in initView: backable shows the back button and skips the automatic
     * community lookup in initData, and showaddr enables the saved-address list.
     */
    private boolean backable;
    private boolean showAddress;
    private TextView headerTitle;

    @InjectView(R.id.listview_addr)
    ListView listView_community; // 社区列表&地址列表

    /**
     * Entry labelled 其他 that is appended as the last row of any multi-community list; picking it
     * falls back to locateCurrent.
     */
    private Community defaultCommunity;
    private CommunityListAdapter communityAdapter;

    AddrListAdapter2 addressAdapter;

    @InjectView(R.id.listview)
    ListView listview;

    DestSearchHelper destSearchHelper;
    SuggestInfosAdapter suggestAdapter;
    private boolean customAddress;
    private BQStoreHelper storeHelper;

    private ICommunity communityService;
    /**
     * Last chosen destination, taken from a suggestion, a located point or a saved address;
     * locateCurrent reuses it, and loadStoreByCommunity saves it to search history.
     */
    DestSuggestResult selectedSuggest;
    /**
     * Latest text in the search box; suggestion responses for older text are dropped by comparing
     * against it.
     */
    private String searchText = "";
    /**
     * Region for suggestion searches; replaced by the saved default in initView and by setCity.
     */
    private String city = "济南市";


    /**
     * Template whose $key and $city placeholders are replaced with URL-encoded values in
     * searchSuggestions.
     */
    private static String searchUrl = "http://api.map.baidu.com/place/v2/suggestion?query=$key&region=$city&output=json&ak=YOUR_BAIDU_AK";

    /**
     * Static, so the open-city list is fetched once and reused by later instances in the same
     * process.
     */
    static List<String> cityList;

    @Override
    protected int getLayoutId() {
        return R.layout.a_community;
    }


    @Override
    protected void initView() {
        // Expects the launching intent to carry extras; each of the three flags reads false when
        // its key is absent.
        Intent intent = getIntent();
        extras = intent.getExtras();
        backable = extras.getBoolean("backable");
        showAddress = extras.getBoolean("showaddr");
        customAddress = extras.getBoolean("customadd");
        bt_back.setVisibility(backable ? View.VISIBLE : View.GONE);

        // Restores the city saved by setCity, so the title and search region carry over to the
        // next launch.
        String defaultcity = Settings.getInstance().getString("default_searcharea");
        if (!TextUtils.isEmpty(defaultcity)) {
            title.setText(defaultcity);
            city = defaultcity;
        }
        et_search.addTextChangedListener(this);
        et_search.setOnEditorActionListener(this);
        storeHelper = new BQStoreHelper(context);
        destSearchHelper = new DestSearchHelper(context);

        // The header is added once and takes list position 0, which is why both item click
        // handlers ignore position 0 and subtract one from the position.
        if (headerTitle == null) {
            View view = View.inflate(context, R.layout.a_searcharea_header, null);
            headerTitle = (TextView) view.findViewById(R.id.title);
            listView_community.addHeaderView(view);
        }

        suggestAdapter = new SuggestInfosAdapter(this);
        listview.setAdapter(suggestAdapter);
    }

    @Override
    protected void initData() {
        if (defaultCommunity == null) {
            defaultCommunity = new Community();
            defaultCommunity.area_name = "其他";
        }
        communityService = new CommunityImpl();
        // With backable false, the screen resolves a store on its own: a passed community list is
        // shown directly, otherwise the passed coordinates are looked up. A missing lat or lng
        // defaults to 0, which locateStore rejects.
        if (!backable) {
            double lat = getIntent().getDoubleExtra("lat", 0);
            double lng = getIntent().getDoubleExtra("lng", 0);
            Serializable serializable = getIntent().getSerializableExtra("communitys");
            if (serializable != null) {
                List<Community> communities = (List<Community>) serializable;
                showCommunities(communities);
            } else {
                locateStore(lat, lng);
            }
        }

        // A community list shown synchronously above is replaced here if saved addresses exist,
        // since both use listView_community.
        loadAddresses();
    }

    @OnClick(R.id.bt_back)
    public void onBackClick() {
        finish();
    }

    @OnClick(R.id.title)
    public void onChangeCityClick() {
        // The first tap only starts the city request; the dialog opens from onCitiesLoaded once
        // the response arrives.
        if (cityList == null) {
            loadOpenCitys();
            return;
        }
        showCityDialog(cityList);
    }

    /**
     * Copies the list into the array AlertDialog needs; the click handler reads the static
     * cityList by the same index.
     */
    public void showCityDialog(List<String> cityList) {
        String[] items = new String[cityList.size()];
        for (int i = 0; i < cityList.size(); i++) {
            items[i] = cityList.get(i);
        }
        new AlertDialog.Builder(CommunityActivity.this)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setCity(CommunityActivity.cityList.get(which));
                    }
                }).show();
    }


    public void loadOpenCitys() {
        Map<String, String> param = HttpHelper.getBaseParams();
        HttpHelper.get(context, "https://api.shop.example/stores/opencitys", param,
                new CommonHttpResponseHandler(context, 2, this));
    }

    private void onCitiesLoaded(List<String> cities) {
        CommunityActivity.cityList = cities;
        // If a last known location exists, its city becomes the current one before the picker is
        // shown.
        BDLocation location = LocationManager.getLastLocation(context);
        if (location != null) {
            setCity(location.getCity());
        }
        showCityDialog(CommunityActivity.cityList);
    }


    public void setCity(String city) {
        // Null and the exact value "中国" are ignored. Any other value becomes the
        // search city and is saved.
        if (city != null && !city.equals("中国")) {
            title.setText(city);
            this.city = city;
            UmengHelper.onEvent(context, "loc_city", city);
            // Read back by initView as the default search area.
            Settings.getInstance().putString("default_searcharea", city);
        }
    }


    /**
     * 本地定位
     */
    @OnClick(R.id.location)
    public void onLocationClick() {
        LocationManager.requestLocation(context, locationListener);
    }

    private LocationManager.OnLocationChangedListener locationListener = new LocationManager.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(BDLocation curLocation) {

            // Hides the loading dialog, shows the street, adopts the located city, and, when the
            // location converts to a suggestion, looks up communities at its coordinates.
            getLoadingDialog().dismiss();

            tv_addr.setText(curLocation.getStreet());
            setCity(curLocation.getCity());
            selectedSuggest = LocationManager.toSuggestResult(curLocation);
            if (selectedSuggest != null) {
                locateStore(selectedSuggest.location.lat, selectedSuggest.location.lng);
            }
        }

        @Override
        public void onLocationFailed() {
            if (!isFinishing()) {
                showToast("定位失败，请手动搜索");
            }
        }
    };


    private void locateStore(double lat, double lng) {
        // Rejects a zero latitude or longitude, such as the default 0 from initData: 0 * 117.0 =
        // 0. Tag 1 routes the response to onDataReceived.
        if (lat * lng == 0) {
            LogUtil.log("经纬度不能为0");
            return;
        }
        communityService.loadCommunities(this, lat, lng, new CommonHttpResponseHandler2(context, 1, this));
    }


    private void showCommunities(List<Community> communities) {
        // Empty or null falls back to the current spot; a single community finishes at once with
        // its store; two or more are listed with the 其他 row appended.
        if (communities == null || communities.size() == 0) {
            locateCurrent();  // 直接选择当前区域
            return;
        }

        if (communities.size() == 1) {
            BQStore store = new BQStore();
            store.store_id = communities.get(0).store_id;
            finishWithResult(store, communities.get(0));
            return;
        }
        // Mutates the given list; defaultCommunity must stay last, because onItemClick treats the
        // last position as this entry.
        communities.add(defaultCommunity);  // 手动增加"其他"默认选项
        communityAdapter = new CommunityListAdapter(context, communities);
        listView_community.setAdapter(communityAdapter);
        listView_community.setOnItemClickListener(this);
        headerTitle.setText("选择收货地址所在小区");
        listView_community.setVisibility(View.VISIBLE);
        listview.setVisibility(View.GONE);

    }

    AdapterView.OnItemClickListener suggestClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectedSuggest = (DestSuggestResult) suggestAdapter.getItem(position);
            // A suggestion without coordinates cannot be looked up, so only a toast is shown.
            if (!selectedSuggest.hasLocation()) {
                if (!isFinishing()) {
                    showToast("该地区暂未开通");
                }
                return;
            }
            locateStore(selectedSuggest.location.lat, selectedSuggest.location.lng);
        }
    };


    AdapterView.OnItemClickListener addressClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the header view, so the adapter index is the position minus one.
            if (position == 0) {
                return;
            }
            UserAddress address = (UserAddress) addressAdapter.getItem(position - 1);

            // An address with coordinates but store_id 0 is treated like a suggestion:
            // selectedSuggest is rebuilt from it so later steps use it, then nearby communities
            // are looked up. An address with a store finishes at once through selectAddress.
            if (address.hasLocation()) {
                if (address.getStore_id() == 0) {
                    Community community = new Community();
                    community.area_name = address.region_name;
                    community.s_lat = address.lat;
                    community.s_long = address.lng;
                    community.area_lat = address.lat;
                    community.area_long = address.lng;

                    selectedSuggest = new DestSuggestResult();
                    selectedSuggest.location = new DestSuggestResult.Location();
                    selectedSuggest.location.lat = address.lat;
                    selectedSuggest.location.lng = address.lng;
                    selectedSuggest.name = address.region_name;
                    locateStore(address.lat, address.lng);
                } else {
                    selectAddress(address);
                }
            } else {
                showToast("因系统升级,该地址已经失效,请选择其他地址，或者手动搜索");
            }
        }
    };


    private void loadAddresses() {
        // Runs only for logged-in users with showaddr set; an empty result leaves the current list
        // and header untouched.
        if (showAddress && BQApplication.isLogin()) {
            ReceiverAddressHelper addressHelper = new ReceiverAddressHelper(context);
            List<UserAddress> addresses = addressHelper.queryAddressesWithLocation();
            addressAdapter = new AddrListAdapter2(context);
            if (addresses != null && !addresses.isEmpty()) {
                headerTitle.setText("选择收货地址");
                addressAdapter.setItems2(addresses);
                listView_community.setAdapter(addressAdapter);
                listView_community.setVisibility(View.VISIBLE);
                listView_community.setOnItemClickListener(addressClickListener);
                listview.setVisibility(View.GONE);
            }
        }
    }

    // 获取城市列表响应
    @Override
    public void onSuccess(int tag, String content) {
        // Tag 2 comes from loadOpenCitys; the body is an HttpResult wrapping a list of city names,
        // and an empty list opens no dialog.
        switch (tag) {
            case 2:
                Type listForCities = new TypeToken<HttpResult<List<String>>>() {
                }.getType();
                HttpResult<List<String>> result = new Gson().fromJson(content, listForCities);
                List<String> cities = result.getData();
                if (cities != null && cities.size() > 0) {
                    onCitiesLoaded(cities);
                }
                break;
        }
    }

    @Override
    public void onError(int tag, String msg, int errorNo) {
        showToast(msg);
    }

    @Override
    public void onComplete(int tag) {
        showToast("网络连接异常");
    }

    @Override
    public void onStart(int tag) {
        // Every request that uses this activity as its callback shows the shared loading dialog
        // when it starts.
        getLoadingDialog().show();
    }

    @Override
    public void onFinish(int tag) {
        // The dialog is hidden when the request ends, unless the activity is already closing.
        if (!isFinishing()) {
            getLoadingDialog().dismiss();
        }
    }

    // 小区列表的点击，最后一项为"其他"
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With three communities plus 其他, the adapter count is 4: positions 1 to 3 map to indices
        // 0 to 2, and position 4 equals getCount, which selects 其他.
        if (position == 0) {  // 标题
            return;
        }
        Community item = communityAdapter.getItem(position - 1);
        if (position == communityAdapter.getCount()) {
            locateCurrent();
            return;
        }
        // A community with store_id 0 has no store yet, so the store is looked up by its
        // coordinates; otherwise the result is returned directly.
        if (item.store_id == 0) {
            loadStoreByCommunity(item);
        } else {
            BQStore store = new BQStore();
            store.store_id = item.store_id;
            finishWithResult(store, item);
        }
    }

    /**
     * 选择实时定位作为用户当前位置，如果需要重新定位则再次调用location
     */
    private void locateCurrent() {
        // Uses the remembered destination if there is one; otherwise it requests a fresh location
        // and builds the community from it, setting only s_lat and s_long, which are the fields
        // loadStoreByCommunity sends.
        if (selectedSuggest != null) {
            Community community = new Community();
            community.area_name = selectedSuggest.name;
            community.s_lat = selectedSuggest.location.lat;
            community.s_long = selectedSuggest.location.lng;
            community.area_lat = selectedSuggest.location.lat;
            community.area_long = selectedSuggest.location.lng;
            loadStoreByCommunity(community);
        } else { // 没有选定的方案的时候，以当前位置为定位，建议选择点定位
            selectedSuggest = null;
            LocationManager.requestLocation(context, new LocationManager.OnLocationChangedListener() {
                @Override
                public void onLocationFailed() {

                }

                @Override
                public void onLocationChanged(BDLocation curLocation) {
                    getLoadingDialog().dismiss();
                    tv_addr.setText(curLocation.getStreet());
                    setCity(curLocation.getCity());

                    selectedSuggest = LocationManager.toSuggestResult(curLocation);
                    if (selectedSuggest != null) {
                        Community community = new Community();
                        community.area_name = selectedSuggest.name;
                        community.s_lat = selectedSuggest.location.lat;
                        community.s_long = selectedSuggest.location.lng;
                        loadStoreByCommunity(community);
                    }
                }
            });
        }
    }


    private void finishWithResult(BQStore store, Community community) {
        // The analytics event is skipped for a null community, but the result is still returned.
        if (community != null)
            UmengHelper.onEvent(context, "loc_area", community.area_name);
        Intent intent = new Intent();
        intent.putExtra("dest", community);
        intent.putExtra("store", store);
        // Returns the community under dest and the store under store with RESULT_OK, and clears
        // the application's need-locate flag before closing.
        setResult(RESULT_OK, intent);
        BQApplication.setNeedLocate(false);
        finish();
    }

    private void selectAddress(UserAddress address) {
        // Both objects receive the address coordinates in each of their coordinate fields, along
        // with its store id.
        BQStore store = new BQStore();
        store.store_id = address.getStore_id();
        store.s_lat = address.lat;
        store.s_long = address.lng;
        store.latitude = address.lat;
        store.longitude = address.lng;

        Community community = new Community();
        community.store_id = address.getStore_id();
        community.area_id = address.area_id;
        community.area_name = address.region_name;
        community.s_lat = address.lat;
        community.s_long = address.lng;
        community.area_lat = address.lat;
        community.area_long = address.lng;
        finishWithResult(store, community);
    }

    @Override
    public void onDataReceived(int tag, String content) {
        switch (tag) {
            case 1:
                // Tag 1 comes from locateStore; the parsed communities go through the same
                // branching as a passed-in list.
                List<Community> communities = Community.parseList(content);
                showCommunities(communities);
                break;
        }
    }

    // 通过社区定位到具体为住处，根据经纬度确定店铺
    public void loadStoreByCommunity(final Community community) {
        Map<String, String> param = HttpHelper.getBaseParams();
        // Only s_long and s_lat are sent, so callers must set those two fields; area_lat and
        // area_long are not read here.
        param.put("lng", "" + community.s_long);
        param.put("lat", "" + community.s_lat);
        HttpHelper.post(context, "https://api.shop.example/stores/locationstore", param,// 根据定位到社区时使用的经纬度绑定店铺
                new CommonHttpResponseHandler2(context, new CommonHttpResponseHandler2.SimpleCommonResponse2() {
                    @Override
                    public void onDataReceived(int tag, String content) {
                        super.onDataReceived(tag, content);
                        BQStore.StoreInfo storeInfo = BQStore.StoreInfo.parserStoreInfo(content);
                        if (storeInfo != null && storeInfo.store_info != null) {
                            // When a store is found, the current selectedSuggest is saved to
                            // search history, the store's city becomes the search city, and the
                            // screen closes with that store.
                            destSearchHelper.insertDest(selectedSuggest);
                            setCity(storeInfo.store_info.city_name);
                            finishWithResult(storeInfo.store_info, community);
                        } else {
                            Toast.makeText(context, "该地区暂未开通店铺服务", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFinish(int tag) {
                        super.onFinish(tag);
                    }
                }));
    }

    void showSuggestions(List<DestSuggestResult> suggestResults) {
        // Shows the suggestion list in place of the address or community list.
        suggestAdapter.setItems(true, suggestResults);
        listview.setVisibility(View.VISIBLE);
        listview.setOnItemClickListener(suggestClickListener);
        listView_community.setVisibility(View.GONE);
    }

    private void fillSearchText(String keywords) {
        // setText fires afterTextChanged, which starts the suggestion search; the cursor is then
        // moved to the end and the keyboard hidden.
        this.et_search.setText(keywords);
        this.et_search.setSelection(keywords.length());
        InputUtil.hideKeyboard(this, this.et_search);

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // On the search key, non-empty trimmed text is written back, which triggers the search,
        // while blank text restores saved addresses. Returning false leaves the default IME
        // handling in place.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String text = et_search.getText().toString().trim();
            if (!TextUtils.isEmpty(text)) {
                fillSearchText(text);
            } else {
                loadAddresses();
            }
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * 自动搜索
     */
    @Override
    public void afterTextChanged(Editable editable) {
        searchText = editable.toString();
        Log.d("search", searchText);
        // Clearing the box empties the suggestions and restores saved addresses; any other text is
        // searched within the current city.
        if (searchText == null || searchText.length() < 1) {
            suggestAdapter.clearItems();
            loadAddresses();
        } else {
            searchSuggestions(searchText, city);
        }
    }


    @Override
    public void finish() {
        super.finish();
        suggestionSearch.destroy();
    }

    @Override
    protected void onDestroy() {
        // finish already released the suggestion object, so it is released here only when the
        // activity is destroyed without finishing.
        if (!isFinishing()) {
            suggestionSearch.destroy();
        }
        super.onDestroy();
    }

    private SuggestionSearch suggestionSearch = SuggestionSearch.newInstance();


    public synchronized void searchSuggestions(final String keywords, String city) {
        // Nothing is sent when either the keywords or the city is empty.
        if (TextUtils.isEmpty(keywords) || TextUtils.isEmpty(city))
            return;

        UmengHelper.onEvent(context, "loc_search", keywords);

        String reqUrl = searchUrl.replace("$key", Uri.encode(keywords)).replace("$city", Uri.encode(city));
        HttpHelper.get(context, reqUrl, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // For example, typing a and then ab sends two requests; if the response for a
                // arrives after searchText has become ab, it is discarded.
                if (!keywords.equals(searchText)) {
                    return;
                }
                List<DestSuggestResult> suggestResults = DestSuggestResult.parse(s);
                showSuggestions(suggestResults);
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            }
        });
    }

    @OnClick(R.id.join)
    public void joinIn() {
        IntentUtil.openUrl(context, "http://join.shop.example/s/join");
    }
}
