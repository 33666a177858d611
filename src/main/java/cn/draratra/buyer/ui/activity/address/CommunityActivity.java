/*
 * Lets the user pick a delivery community and the store that serves it, then finishes. Candidate
 * places come from three sources: saved addresses shown on open, typed keywords sent to a
 * place-suggestion web API, and the device location. Each place's coordinates go to getCommunity,
 * whose reply lands in handleSuccResp2 and then updateCommunityData. A single match, or a store
 * found by searchCityStore, reaches setStoreResult, which either returns the community to the
 * caller or saves it and posts it on EventBus. Two ListViews share one screen slot, and each path
 * shows one and hides the other.
 */
package cn.draratra.buyer.ui.activity.address;

import android.app.Activity;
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
import cn.draratra.buyer.net.http.BaseResponseHandler;
import cn.draratra.buyer.net.http.HttpClient;
import cn.draratra.buyer.net.http.LocationStoreHandler;
import cn.draratra.buyer.net.http.ResponseListener;
import cn.draratra.buyer.data.local.AddressStorage;
import cn.draratra.buyer.data.local.BqStoreHelper;
import cn.draratra.buyer.data.local.CommunityStore;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.bean.Community;
import cn.draratra.buyer.bean.DestSuggestResult;
import cn.draratra.buyer.bean.HttpResult;
import cn.draratra.buyer.bean.UserAddress;
import cn.draratra.buyer.service.CommunityQuery;
import cn.draratra.buyer.service.CommunityQueryImpl;
import cn.draratra.buyer.util.AnalyticsHelper;
import cn.draratra.buyer.util.InputUtils;
import cn.draratra.buyer.util.JoinHelper;
import cn.draratra.buyer.util.LocationHelper;
import cn.draratra.buyer.util.LocationListener;
import cn.draratra.buyer.util.PreferenceHelper;
import cn.draratra.buyer.util.log.AppLog;
import cn.draratra.buyer.ui.adapter.AddressListAdapter3;
import cn.draratra.buyer.ui.adapter.CommunityListAdapter;
import cn.draratra.buyer.ui.adapter.SuggestInfosAdapter;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;

public class CommunityActivity extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener, TextView.OnEditorActionListener, ResponseListener {
    /**
     * Static, so all instances share it. The area dialog's click handler reads it by index, so it
     * must hold the same list that was passed to showAreaList.
     */
    static List<String> arealist;
    @InjectView(R.id.title)
    TextView title;
    @InjectView(R.id.bt_back)
    TextView bt_back;
    @InjectView(R.id.tv_addr)
    TextView tv_addr;
    @InjectView(R.id.et_search)
    EditText et_search;
    @InjectView(R.id.listview_addr)
    ListView listView_community;
    @InjectView(R.id.listview)
    ListView listview;
    SuggestInfosAdapter mSuggesInfosAdapter;
    AddressListAdapter3 mAddrListAdapter;
    CommunityStore destSearchHelper;
    private Bundle bundle;
    private boolean backable;
    private boolean showaddr;
    private boolean addCommunity;
    /**
     * Latest text of the search box; suggestByKey compares each reply's key against it to drop
     * stale replies.
     */
    private String searchKey = "";
    /**
     * City sent with each suggestion query. setupViews replaces it with the saved default area,
     * and the city picker and setCity replace it later.
     */
    private String cityName = "济南市";
    /**
     * Last place chosen from suggestions, the device location or a saved address. locationSearch
     * and searchCityStore reuse its name and coordinates.
     */
    DestSuggestResult        selectedSuggestItem;
    /**
     * Created with the activity and destroyed in finish(), or in onDestroy() when the activity
     * ends without finish().
     */
    private SuggestionSearch mSuggestionSearch = SuggestionSearch.newInstance();
    /**
     * Handles the location button. A fix with a city name sets the city and queries communities at
     * that point; a fix without one is handled as a failure.
     */
    private LocationListener mLocationChangedListener = new LocationListener() {//自动定位

        @Override
        public void onLocated(BDLocation location) {
            getDialog().dismiss();
            if (!TextUtils.isEmpty(location.getCity())) {
                setCity(location.getCity());
                selectedSuggestItem = LocationHelper.toSuggestResult(location);
                if (selectedSuggestItem != null) {
                    getCommunity(selectedSuggestItem.location.lat, selectedSuggestItem.location.lng);
                }
            } else {
                onLocationFailed();
            }
        }

        @Override
        public void onLocationFailed() {
            getDialog().dismiss();
            tv_addr.setText("定位失败，请手动添加地址");
        }
    };
    private TextView tv_listtitle;
    private CommunityQuery iCommunity;
    private BqStoreHelper mBqStoreHelper;
    private CommunityListAdapter communityListAdapter;
    private Community otherCommunity;

    @Override
    protected int getLayoutId() {
        return R.layout.a_community;
    }

    private AdapterView.OnItemClickListener suggestionItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // A suggestion without coordinates cannot be queried, so it only gets a toast, and
            // only while the activity is resumed. Otherwise its point goes to getCommunity.
            selectedSuggestItem = (DestSuggestResult) mSuggesInfosAdapter.getItem(i);
            if (!selectedSuggestItem.hasLocation()) {
                if (isResume) {
                    showShortToast("该地区暂未开通");
                }
            } else {
                getCommunity(selectedSuggestItem.location.lat, selectedSuggestItem.location.lng);
            }
        }
    };

    @Override
    protected void setupViews() {
        bundle = getIntent().getExtras();
        // Extras that are absent read as false, so backable, showaddr and addCommunity default to
        // off.
        backable = bundle.getBoolean("backable");
        showaddr = bundle.getBoolean("showaddr");
        addCommunity = bundle.getBoolean("addCommunity");
        String area = PreferenceHelper.getInstance().getString("default_searcharea");
        if (!TextUtils.isEmpty(area)) {
            title.setText(area);
            cityName = area;
        }
        et_search.addTextChangedListener(this);
        et_search.setOnEditorActionListener(this);

        mBqStoreHelper = new BqStoreHelper(mContext);
        destSearchHelper = new CommunityStore(mContext);
        // The guard keeps the header from being added twice if setupViews runs again. The header
        // takes row 0 of listView_community, which is why both item click handlers subtract one.
        if (tv_listtitle == null) {
            View inflate = View.inflate(mContext, R.layout.a_searcharea_header, null);
            tv_listtitle = (TextView) inflate.findViewById(R.id.title);
            listView_community.addHeaderView(inflate);
        }

        mSuggesInfosAdapter = new SuggestInfosAdapter(this);
        listview.setAdapter(mSuggesInfosAdapter);
    }

    @Override
    protected void initialized() {
        // otherCommunity is a fixed extra entry appended to lists of two or more communities;
        // picking it falls back to locationSearch.
        if (otherCommunity == null) {
            otherCommunity = new Community();
            otherCommunity.area_name = "其他";
        }
        iCommunity = new CommunityQueryImpl();
        // Only when backable is false does the screen resolve a community at once. A passed
        // community list is used as is; otherwise the lat and lng extras are queried. Missing
        // extras default to 0, which getCommunity rejects.
        if (!backable) {
            double lat = getIntent().getDoubleExtra("lat", 0);
            double lng = getIntent().getDoubleExtra("lng", 0);
            Serializable communitys = getIntent().getSerializableExtra("communitys");
            if (communitys != null) {
                updateCommunityData((List<Community>) communitys);
            } else {
                getCommunity(lat, lng);
            }
        }
        showAddr();
    }


    @OnClick(R.id.bt_back)
    public void back() {
        finish();
    }

    @OnClick(R.id.title)
    public void changeCity() {
        // Request code 1000 ties the picker's reply to onActivityResult.
        startActivityForResult(new Intent(mContext, CitySelectorActivity.class), 1000);

    }

    @OnClick(R.id.v_joinbqmart)
    public void joinDraratra() {
        JoinHelper.join(mContext);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked city is kept and saved as default_searcharea, so setupViews restores it on
        // the next visit. An empty result leaves the current city unchanged.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            String data1 = data.getStringExtra("city");
            if (!TextUtils.isEmpty(data1)) {
                cityName = data1;
                title.setText(cityName);
                PreferenceHelper.getInstance().putString("default_searcharea", data1);
            }


        }
    }

    /**
     * Copies the names into an array for the dialog. A tap passes the tapped name to setCity by
     * reading the static arealist.
     */
    public void showAreaList(List<String> infos) {
        String[] areas = new String[infos.size()];

        for (int i = 0; i < infos.size(); i++) {
            areas[i] = infos.get(i);
        }

        new AlertDialog.Builder(this).setItems(areas, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                setCity(arealist.get(i));
            }
        }).show();
    }

    private void updateInfo(List<String> info) {
        // The list is stored in arealist before the dialog opens, because the dialog reads from
        // arealist. A last known location with a city sets that city first.
        arealist = info;
        BDLocation location = LocationHelper.getLastLocation(mContext);
        if (location != null && !TextUtils.isEmpty(location.getCity())) {
            setCity(location.getCity());
        }
        showAreaList(arealist);

    }

    public void setCity(String city) {
        // A null city passes this check and is stored as well; afterwards suggestByKey returns
        // early because the city is empty. The one literal rejected here leaves the title,
        // cityName and saved values unchanged.
        if (city == null || !city.equals("中国")) {
            title.setText(city);
            cityName = city;
            AnalyticsHelper.saveString(mContext, "loc_city", city);
            PreferenceHelper.getInstance().putString("default_searcharea", city);
        }
    }

    @OnClick(R.id.location)
    public void localStore() {
        // mLocationChangedListener dismisses this dialog on both success and failure.
        getDialog().show();
        LocationHelper.locate(mContext, mLocationChangedListener);
    }

    final void getCommunity(double lat, double lng) {
        // The product is 0 when either coordinate is 0, e.g. lat 36.6 with lng 0, so such points
        // are only logged and never queried. Otherwise the reply comes back to this activity
        // through its ResponseListener methods.
        if (lat * lng == 0) {
            AppLog.write("经纬度不能为0");
        } else
            iCommunity.query(this, lat, lng, new LocationStoreHandler(mContext, 1, this));

    }

    private void updateCommunityData(List<Community> communities) {
        // An empty result falls back to the selected place or a fresh location. Exactly one
        // community is taken directly, with its store id. Two or more are listed with
        // otherCommunity appended, and that append changes the caller's list.
        if (communities == null || communities.size() == 0) {
            locationSearch();
        } else {
            if (communities.size() == 1) {
                BQStore store = new BQStore();
                store.store_id = communities.get(0).store_id;
                setStoreResult(store, communities.get(0));
            } else {
                communities.add(otherCommunity);
                communityListAdapter = new CommunityListAdapter(mContext, communities);
                listView_community.setAdapter(communityListAdapter);
                listView_community.setOnItemClickListener(this);
                tv_listtitle.setText("选择收货地址所在小区");
                listView_community.setVisibility(View.VISIBLE);
                listview.setVisibility(View.GONE);
            }
        }
    }

    private void showAddr() {
        // Runs only when showaddr is set and the user is logged in. With no saved addresses the
        // adapter is still created, but both lists are left as they were.
        if (!showaddr || !BQApplication.isLogin())
            return;
        AddressStorage addressStorage = new AddressStorage(mContext);

        List<UserAddress> lastAddress = addressStorage.getAddresses();
        mAddrListAdapter = new AddressListAdapter3(mContext);

        if (lastAddress == null || lastAddress.isEmpty())
            return;

        tv_listtitle.setText("常用地址");
        mAddrListAdapter.setData(lastAddress);
        listView_community.setAdapter(mAddrListAdapter);
        listView_community.setVisibility(View.VISIBLE);
        listView_community.setOnItemClickListener(addrItemClickListener);
        listview.setVisibility(View.GONE);

    }

    private AdapterView.OnItemClickListener addrItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Row 0 is the header, so row n maps to saved address n-1.
            if (position == 0)
                return;

            UserAddress item = (UserAddress) mAddrListAdapter.getItem(position - 1);
            if (!item.hasLocation()) {
                showShortToast("因系统升级,该地址已经失效,请选择其他地址，或者手动搜索");
                return;
            }
            // An address already tied to a store is resolved at once. One without a store id
            // becomes the selected place and its coordinates are queried, so a later
            // locationSearch can reuse them.
            if (item.getStore_id() != 0) {
                setResultByAddress(item);
            } else {
                Community community = new Community();
                community.area_name = item.region_name;
                community.s_lat = item.lat;
                community.s_long = item.lng;

                community.area_lat = item.lat;
                community.area_long = item.lng;
                selectedSuggestItem = new DestSuggestResult();
                selectedSuggestItem.location = new DestSuggestResult.Location();
                selectedSuggestItem.location.lat = item.lat;
                selectedSuggestItem.location.lng = item.lng;
                selectedSuggestItem.name = item.region_name;
                getCommunity(item.lat, item.lng);


            }
        }
    };

    @Override
    public void handleSuccResp(int statusCode, String content) {
        // Only statusCode 2 carries a list of area names; a non-empty list opens the area dialog
        // through updateInfo.
        if (statusCode == 2) {
            Gson gson = new Gson();
            HttpResult<List<String>> result = gson.fromJson(content,
                    new TypeToken<HttpResult<List<String>>>() {
                    }.getType());

            List<String> info = result.getData();
            if (info != null && info.size() > 0)
                updateInfo(info);
        }
    }

    @Override
    public void handleFailResp(int statusCode, String content, int errorCode) {
        showShortToast(content);
    }

    @Override
    public void handleFail(int statusCode) {
        showShortToast("网络连接异常");
    }

    @Override
    public void onStart(int statusCode) {
        getDialog().show();
    }

    @Override
    public void onFinish(int statusCode) {
        // The dialog is left alone once the activity is finishing, for example after
        // setStoreResult has called finish().
        if (!isFinishing()) {
            getDialog().dismiss();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 第0项为列表头
        if (position != 0) {
            // Position p maps to list index p-1.
            Community item = communityListAdapter.getItem(position - 1);
            // When the adapter counts one row per list entry, the position equal to that count is
            // the last entry, the appended otherCommunity. For example, three communities plus the
            // extra give a count of 4, and row 4 is the extra. Entries with store_id 0 look up a
            // store by their coordinates; all others are final.
            if (position == communityListAdapter.getCount()) {
                locationSearch();
            } else if (item.store_id == 0) {
                searchCityStore(item);
            } else {
                BQStore store = new BQStore();
                store.store_id = item.store_id;
                setStoreResult(store, item);
            }
        }
    }

    /**
     * With a selected place, its name and point are searched for a store directly. Without one,
     * the device is located, the street and city are shown, and the located point is searched. A
     * location failure is ignored on this path.
     */
    private void locationSearch() {
        if (selectedSuggestItem != null) {
            Community community = new Community();
            community.area_name = selectedSuggestItem.name;
            community.s_lat = selectedSuggestItem.location.lat;
            community.s_long = selectedSuggestItem.location.lng;
            community.area_lat = selectedSuggestItem.location.lat;
            community.area_long = selectedSuggestItem.location.lng;
            searchCityStore(community);
        } else {
            selectedSuggestItem = null;
            LocationHelper.locate(mContext, new LocationListener() {

                @Override
                public void onLocated(BDLocation location) {
                    getDialog().dismiss();
                    tv_addr.setText(location.getStreet());
                    if (!TextUtils.isEmpty(location.getCity())) {
                        setCity(location.getCity());
                    }
                    selectedSuggestItem = LocationHelper.toSuggestResult(location);
                    if (selectedSuggestItem != null) {
                        Community community = new Community();
                        community.area_name = selectedSuggestItem.name;
                        community.s_lat = selectedSuggestItem.location.lat;
                        community.s_long = selectedSuggestItem.location.lng;
                        searchCityStore(community);
                    }
                }

                @Override
                public void onLocationFailed() {

                }
            });
        }
    }


    /**
     * A null community does nothing, and the activity stays open. A community without its own
     * store id takes the store's id. With addCommunity the community goes back to the caller as
     * RESULT_OK (-1) and nothing is saved. Otherwise it is posted on EventBus when it differs from
     * the last saved area, when none was saved or when the saved area id is 0, and is then saved
     * with its store. Either way the area is recorded and the activity finishes.
     */
    final void setStoreResult(BQStore store, Community community) {
        if (community != null) {

            AnalyticsHelper.saveString(mContext, "loc_area", community.area_name);
            BQApplication.setLocationChanged(false);
            if (community.store_id == 0) {
                community.store_id = store.store_id;
            }
            Community last = CommunityStore.getLast(mContext);
            if (addCommunity) {
                Intent intent = new Intent();
                intent.putExtra("dest",community);
                setResult(-1,intent);
            } else {
                if (last == null || last.area_id != community.area_id || last.area_id == 0) {
                    EventBus.getDefault().post(community);
                }
                CommunityStore.save(mContext, community);
                BqStoreHelper.save(mContext, store);

            }
            mUHelper.recordArea(community.area_name);
            finish();


        }
    }

    /**
     * Builds a store and a community from one saved address and uses its coordinates for every
     * position field. A saved address that has a store id is therefore used without a store
     * lookup.
     */
    final void setResultByAddress(UserAddress address) {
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
        setStoreResult(store, community);

    }

    @Override
    public void handleSuccResp2(int statusCode, String content) {
        // Only statusCode 1 carries a community list; any other code is ignored here.
        if (statusCode == 1) {
            List<Community> communities = Community.parseList(content);
            updateCommunityData(communities);
        }

    }

    /**
     * Posts the community's longitude and latitude to the location-store endpoint. When a store
     * comes back, the selected place is saved as a suggestion, the store's city becomes the
     * current city, and setStoreResult finishes the screen. A reply without store info shows a
     * toast and the screen stays open.
     */
    public void searchCityStore(final Community communitys) {
        Map<String, String> params = HttpClient.newParams();
        params.put("lng", "" + communitys.s_long);
        params.put("lat", "" + communitys.s_lat);
        HttpClient.post(mContext, "https://api.store.example/stores/locationstore", params, new LocationStoreHandler(mContext, new BaseResponseHandler() {
            @Override
            public void handleSuccResp(int statusCode, String content) {
                super.handleSuccResp(statusCode, content);

            }

            @Override
            public void handleSuccResp2(int statusCode, String content) {
                super.handleSuccResp2(statusCode, content);
                BQStore.StoreInfo storeInfo = BQStore.StoreInfo.parserStoreInfo(content);
                if (null != storeInfo && storeInfo.store_info != null) {
                    destSearchHelper.saveSuggestion(selectedSuggestItem);
                    setCity(storeInfo.store_info.city_name);
                    setStoreResult(storeInfo.store_info, communitys);
                } else {
                    Toast.makeText(mContext, "该地区暂未开通店铺服务", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFinish(int statusCode) {
                super.onFinish(statusCode);
            }
        }));

    }

    /**
     * Shows the suggestions in listview and hides the community list. The item handler is set on
     * each call, but it is the same listener every time.
     */
    void showSuggest(List<DestSuggestResult> infos) {
        mSuggesInfosAdapter.updateData(true, infos);
        listview.setVisibility(View.VISIBLE);
        listview.setOnItemClickListener(suggestionItemClickListener);
        listView_community.setVisibility(View.GONE);
    }

    private void searchPoiByKey(String key) {
        // Writing the text back fires afterTextChanged, which runs the suggestion query. The
        // cursor then moves to the end and the keyboard is hidden.
        et_search.setText(key);
        et_search.setSelection(key.length());
        InputUtils.hideKeyboard(this, et_search);
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false leaves the key to the default editor handling. An empty trimmed query
        // shows the saved addresses instead.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String s = et_search.getText().toString().trim();
            if (!TextUtils.isEmpty(s)) {
                searchPoiByKey(s);
            } else {
                showAddr();
            }
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Any text of one character or more triggers a query in the current city. Clearing the box
        // empties the suggestions and shows the saved addresses again.
        searchKey = editable.toString();
        Log.d("search", searchKey);
        if (searchKey != null && searchKey.length() >= 1)
            suggestByKey(searchKey, cityName);
        else {
            mSuggesInfosAdapter.clear();
            showAddr();
        }
    }

    @Override
    public void finish() {
        super.finish();
        mSuggestionSearch.destroy();
    }

    @Override
    protected void onDestroy() {
        // isFinishing() is true after finish(), which has already destroyed the search, so it is
        // destroyed only once.
        if (!isFinishing()) {
            mSuggestionSearch.destroy();
        }
        super.onDestroy();
    }

    /**
     * Both key and city must be non-empty. They are URL-encoded and replace the $key and $city
     * placeholders.
     */
    public synchronized void suggestByKey(final String key, String city) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(city))
            return;
        AnalyticsHelper.saveString(mContext, "loc_search", key);
        // Uri.encode escapes the key and the city, so spaces or non-ASCII text stay inside a
        // single query parameter.
        String url = sSuggestAPI.replace("$key", Uri.encode(key)).replace("$city", Uri.encode(city));

        HttpClient.get(mContext, url, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Replies for an older key are dropped. Typing a and then ab fires two requests;
                // if the reply for a arrives after searchKey has become ab, it is ignored, so a
                // late reply cannot overwrite newer suggestions.
                if (!key.equals(searchKey))
                    return;
                List<DestSuggestResult> infos = DestSuggestResult.parse(responseString);
                showSuggest(infos);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {

            }
        });


    }

    /**
     * Template whose $key and $city placeholders suggestByKey fills in; the response is requested
     * as JSON.
     */
    private static String sSuggestAPI = "http://api.map.baidu.com/place/v2/suggestion?query=$key&region=$city&output=json&ak=YOUR_BAIDU_AK";

}
