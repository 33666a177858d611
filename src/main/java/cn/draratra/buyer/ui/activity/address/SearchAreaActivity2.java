/*
 * Picks a destination for the store search: each non-empty edit of the search field sends a
 * place-suggestion request for the current city, and replies fill the suggestion list. Tapping a
 * suggestion that has a location, or a successful device location fix, stores it in
 * selectedSuggestItem and returns it as the "dest" extra, then closes through delayFinish(100).
 * The city comes from a saved preference or from a server list of open cities, cached in the
 * static arealist and offered in a choice dialog. The nested static classes repeat the listener
 * logic against an explicit activity reference.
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

import cn.draratra.buyer.R;
import cn.draratra.buyer.data.local.BqStoreHelper;
import cn.draratra.buyer.data.local.CommunityStore;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.bean.DestSuggestResult;
import cn.draratra.buyer.bean.HttpResult;
import cn.draratra.buyer.net.http.ApiRequestCallback;
import cn.draratra.buyer.net.http.HttpClient;
import cn.draratra.buyer.net.http.HttpResponseListener;
import cn.draratra.buyer.util.InputUtils;
import cn.draratra.buyer.util.LocationHelper;
import cn.draratra.buyer.util.LocationListener;
import cn.draratra.buyer.util.PreferenceHelper;
import cn.draratra.buyer.util.StoreListListener;
import cn.draratra.buyer.ui.adapter.SuggestInfosAdapter;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own TextWatcher so each edit reaches afterTextChanged, as the search field's
 * editor-action listener, and as the listener for the open-city request sent in getSupportArea.
 */
public class SearchAreaActivity2 extends BaseActivity implements TextView.OnEditorActionListener,
        TextWatcher, HttpResponseListener {
    /**
     * "$key" and "$city" are replaced by the URL-encoded key and city in suggestByKey. For example,
     * key "abc" and city "X" give "query=abc&region=X".
     */
    private static String sSuggestAPI = "http://api.map.baidu.com/place/v2/suggestion?query=$key&region=$city&output=json&ak=YOUR_BAIDU_AK";
    /**
     * Saves the chosen destination once a store search finds stores for it.
     */
    CommunityStore destSearchHelper;

    @InjectView(R.id.et_search)
    EditText et_search;
    @InjectView(R.id.listview)
    ListView listview;
    @InjectView(R.id.title)
    TextView title;
    @InjectView(R.id.tv_addr)
    TextView tv_addr;

    /**
     * Backs the list view; suggestion replies replace what it shows and an empty search field
     * clears it.
     */
    SuggestInfosAdapter mSuggesInfosAdapter;
    /**
     * Latest field text, written on every edit; search() reads it, and suggestion replies for any
     * other key are dropped.
     */
    private String searchKey = "";
    /**
     * Sent as the region of each suggestion request; replaced by the saved city in setupViews and
     * by setArea.
     */
    private String cityName = "济南市";
    private SuggestionSearch mSuggestionSearch = SuggestionSearch.newInstance();
    private BqStoreHelper mBqStoreHelper;

    /**
     * Shared by the item click, location and store callbacks: setResultLocation and setStores put
     * this field, not an argument, into the "dest" extra, so it must be set before they run.
     */
    DestSuggestResult selectedSuggestItem;

    @Override
    protected int getLayoutId() {
        return R.layout.a_searcharea;
    }

    @Override
    protected void setupViews() {
        // A missing extra leaves storeid at 0.
        storeid = getIntent().getIntExtra("storeid", 0);

        // Restores the city that setArea saved under the same key; an empty or absent value keeps
        // the default.
        String area = PreferenceHelper.getInstance().getString("default_searcharea");
        if (!TextUtils.isEmpty(area)) {
            title.setText(area);
            cityName = area;
        }
    }

    @Override
    protected void initialized() {
        et_search.addTextChangedListener(this);
        et_search.setOnEditorActionListener(this);
        mBqStoreHelper = new BqStoreHelper(mContext);
        destSearchHelper = new CommunityStore(mContext);
        mSuggesInfosAdapter = new SuggestInfosAdapter(this);
        listview.setAdapter(mSuggesInfosAdapter);
        // Item clicks go through suggestionItemClickListener, which accepts only suggestions that
        // carry a location.
        listview.setOnItemClickListener(suggestionItemClickListener);
    }

    /**
     * Only clears the adapter's history; nothing is reloaded.
     */
    void updateHistory() {
        mSuggesInfosAdapter.clearHistory();
    }

    @OnClick(R.id.location)
    public void localStore() {
        // The fix or the failure arrives in mLocationChangedListener, which returns the located
        // place directly.
        LocationHelper.startLocate(mContext, mLocationChangedListener);
    }

    @OnClick(R.id.bt_back)
    public void back() {
        finish();
    }

    @OnClick(R.id.title)
    public void changeCity() {
        // arealist is static and set only by a successful non-empty fetch, so requests repeat
        // until one succeeds; after that every instance shows the cached list with no request.
        if (null == arealist) {
            getSupportArea();
        } else {
            showAreaList(arealist);
        }
    }

    /**
     * Persisting the city makes setupViews restore it the next time the activity opens.
     */
    public void setArea(String area) {
        title.setText(area);
        cityName = area;
        PreferenceHelper.getInstance().putString("default_searcharea", area);
    }

    public void getSupportArea() {

        Map<String, String> params = HttpClient.getCommonParams();
        // ApiRequestCallback reports back to this activity: onStart shows the dialog, onFinish
        // hides it, and a successful body reaches handleSuccResp.
        HttpClient.get(mContext, "https://api.shop.example/stores/opencitys", params,
                new ApiRequestCallback(mContext, this));
    }

    @OnClick(R.id.bt_search)
    public void search() {
        if (TextUtils.isEmpty(searchKey)) {
            showShortToast("请输入关键字");
        } else {
            suggestByKey(searchKey);
        }
    }

    /**
     * Saves and attaches the stores only when the list is non-null, always attaches
     * selectedSuggestItem as "dest", and closes after a 100 ms delay.
     */
    final void setStores(List<BQStore> stores) {
        Intent i = new Intent();
        if (stores != null) {
            mBqStoreHelper.saveStores(stores);
            i.putExtra("stores", (Serializable) stores);
        }
        i.putExtra("dest", selectedSuggestItem);
        setResult(Activity.RESULT_OK, i);
        delayFinish(100);
    }

    /**
     * Every caller passes selectedSuggestItem itself, so putting the field gives the same object
     * as the argument.
     */
    final void setResultLocation(DestSuggestResult item) {
        Intent i = new Intent();
        i.putExtra("dest", selectedSuggestItem);
        setResult(Activity.RESULT_OK, i);
        delayFinish(100);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // 对于点击确定类按钮的回调.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            final String s = et_search.getText().toString().trim();
            if (!TextUtils.isEmpty(s)) {
                // searchPoiByKey rewrites the field, so the TextWatcher fires and the suggestion
                // request is sent from afterTextChanged.
                searchPoiByKey(s);
            }
            // 清除搜索框内容,显示历史纪录
            else {
                updateHistory();
            }
        }
        return false;
    }

    /**
     * Uses the current cityName as the region.
     */
    public void suggestByKey(String key) {
        suggestByKey(key, cityName);
    }

    public void suggestByKey(final String key, String city) {
        // Example: key "abc", city "X" give "query=abc&region=X".
        String url = sSuggestAPI.replace("$key", Uri.encode(key)).replace("$city", Uri.encode(city));
        // Several requests can be in flight at once, one per edit; the check in onSuccess keeps
        // only the reply for the latest text.
        HttpClient.get(mContext, url, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String json) {
                // A reply for a keyword other than the current one is ignored.
                if (!key.equals(searchKey)) {
                    return;
                }
                // Example: typing "ab" then "abc" sends two requests; if the "ab" reply comes
                // last, searchKey is already "abc" and the check above stops it.
                List<DestSuggestResult> suggests = DestSuggestResult.parse(json);
                mSuggesInfosAdapter.updateSuggests(true, suggests);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
            }
        });
    }

    private void searchPoiByKey(String key) {
        // setText fires the TextWatcher even for unchanged text, and setSelection puts the cursor
        // after the last character.
        et_search.setText(key);
        et_search.setSelection(key.length());
        InputUtils.hideSoftInput(this, et_search);
    }

    /**
     * Starts the store search, then shows the dialog that the result callback dismisses; a
     * non-empty result saves the destination and returns the stores, while an empty or null one
     * only shows a toast and keeps the activity open.
     */
    public void searchStore(double latitude, double longitude) {
        InputUtils.hideSoftInput(mContext, et_search);
        LocationHelper.searchStores(latitude, longitude, new StoreListListener() {

            @Override
            public void onStoresFound(List<BQStore> stores) {
                getDialog().dismiss();
                if (stores != null && stores.size() > 0) {
                    // 存储Dest
                    destSearchHelper.saveDest(selectedSuggestItem);
                    setStores(stores);
                } else {
                    Toast.makeText(getApplicationContext(), "该地区暂未开通",
                            Toast.LENGTH_SHORT).show();
                }
            }

        });
        getDialog().show();
    }

    /**
     * which is an index into the array built from arealist in showAreaList, so it maps straight
     * back to the list.
     */
    private DialogInterface.OnClickListener areaSelectListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            setArea(arealist.get(which));
        }
    };

    public void showAreaList(List<String> arealist) {
        // Copied into an array because the dialog takes its items as an array; index i of the
        // array matches index i of arealist.
        String[] items = new String[arealist.size()];
        for (int i = 0; i < arealist.size(); i++) {
            items[i] = arealist.get(i);
        }
        new AlertDialog.Builder(this).setItems(items, areaSelectListener)
                .show();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, including the one made by searchPoiByKey.
        searchKey = s.toString();
        Log.d("search", searchKey);
        // 输入框为空
        if (searchKey == null || searchKey.length() < 1) {
            mSuggesInfosAdapter.clearHistory();
            updateHistory();
        } else {
            // 搜索POI建议
            suggestByKey(searchKey);
        }
    }

    private AdapterView.OnItemClickListener suggestionItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter item at the tapped position is cast to DestSuggestResult.
            selectedSuggestItem = (DestSuggestResult) mSuggesInfosAdapter
                    .getItem(position);

            // A suggestion without coordinates is refused with a toast and the activity stays
            // open.
            if (!selectedSuggestItem.hasLocation()) {
                showShortToast("该地区暂未开通");
            } else {
                setResultLocation(selectedSuggestItem);
            }
        }
    };

    @Override
    public void finish() {
        super.finish();
        mSuggestionSearch.destroy();
    }

    // ---------------------------定位----------------------

    private int storeid = 0;

    private LocationListener mLocationChangedListener = new LocationListener() {

        @Override
        public void onLocated(BDLocation bdLocation) {
            // A fix is returned at once as the destination; no store search runs on this path.
            getDialog().dismiss();
            tv_addr.setText(bdLocation.getStreet());
            selectedSuggestItem = LocationHelper.toDestSuggestResult(bdLocation);
            setResultLocation(selectedSuggestItem);
        }

        @Override
        public void onLocateFailed() {
            getDialog().dismiss();
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result from a child started with request code 0 is passed back unchanged, and this
        // activity closes with it.
        if (resultCode == RESULT_OK && requestCode == 0) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    /**
     * 网络请求返回成功
     */
    @Override
    public void handleSuccResp(int method, String responseBody) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic type, so data parses as a list of
        // strings.
        HttpResult<List<String>> httpResult = gson.fromJson(responseBody, new TypeToken<HttpResult<List<String>>>() {
        }.getType());
        List<String> result = httpResult.getData();
        // A null or empty list changes nothing: arealist keeps its value, no dialog opens, and
        // while arealist is null the next tap fetches again.
        if (result != null && result.size() > 0) {
            updateInfo(result);
        }
    }

    /**
     * 获取到数据后的处理
     *
     * @param result
     */
    private void updateInfo(List<String> result) {
        // Written to the static field, so the list outlives this instance and later changeCity
        // calls reuse it.
        arealist = result;
        // 切换默认至当前城市
        BDLocation location = LocationHelper.getLastLocation(mContext);
        // Switches to the last located city before the list is shown, even if the user then
        // dismisses the dialog. A location without a city keeps the current one.
        if (location != null && location.getCity() != null) {
            setArea(location.getCity());
        }

        showAreaList(arealist);
    }

    /**
     * 网络请求返回失败
     */
    @Override
    public void handleFailResp(int method, String responseBody, int statusCode) {
    }

    @Override
    public void handleFail(int method) {
        // 网络返回失败
    }

    @Override
    public void onStart(int method) {
        // Shown when the open-city request starts and hidden again in onFinish.
        getDialog().show();
    }

    @Override
    public void onFinish(int method) {
        // Guarded against a null dialog, unlike onStart.
        if (getDialog() != null) {
            getDialog().dismiss();
        }
    }

    /**
     * 更改城市
     */
    static List<String> arealist;

    /**
     * Same steps as areaSelectListener with the activity passed in; which indexes the static
     * arealist.
     */
    static class CityDialogClick implements DialogInterface.OnClickListener {
        final SearchAreaActivity2 activity;

        CityDialogClick(SearchAreaActivity2 activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.setArea(SearchAreaActivity2.arealist.get(which));
        }
    }

    /**
     * Same steps as suggestionItemClickListener, reaching the activity through its field.
     */
    static class SuggestionClick implements AdapterView.OnItemClickListener {
        final SearchAreaActivity2 activity;

        SuggestionClick(SearchAreaActivity2 activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            activity.selectedSuggestItem = (DestSuggestResult) activity.mSuggesInfosAdapter
                            .getItem(position);

            if (!activity.selectedSuggestItem.hasLocation()) {
                activity.showShortToast("该地区暂未开通");
            } else {
                activity.setResultLocation(activity.selectedSuggestItem);
            }
        }
    }

    /**
     * Same steps as mLocationChangedListener: dismiss the dialog, show the street, and return the
     * located place as the destination.
     */
    static class LocationResult implements LocationListener {
        final SearchAreaActivity2 activity;

        LocationResult(SearchAreaActivity2 activity) {
            this.activity = activity;
        }

        @Override
        public void onLocated(BDLocation bdLocation) {
            activity.getDialog().dismiss();
            activity.tv_addr.setText(bdLocation.getStreet());
            activity.selectedSuggestItem = LocationHelper.toDestSuggestResult(bdLocation);
            activity.setResultLocation(activity.selectedSuggestItem);
        }

        @Override
        public void onLocateFailed() {
            activity.getDialog().dismiss();
        }
    }

    /**
     * Applies every reply to the list; unlike the handler built in suggestByKey, it does not
     * compare the reply's key with searchKey.
     */
    static class SuggestionsResponse extends TextHttpResponseHandler {
        final SearchAreaActivity2 activity;

        SuggestionsResponse(SearchAreaActivity2 activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String json) {
            List<DestSuggestResult> suggests = DestSuggestResult.parse(json);
            activity.mSuggesInfosAdapter.updateSuggests(true, suggests);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
        }
    }

    /**
     * Same steps as the callback in searchStore: a non-empty list saves the destination and
     * returns the stores, otherwise a toast.
     */
    static class StoreListResult implements StoreListListener {
        final SearchAreaActivity2 activity;

        StoreListResult(SearchAreaActivity2 activity) {
            this.activity = activity;
        }

        @Override
        public void onStoresFound(List<BQStore> stores) {
            activity.getDialog().dismiss();
            if (stores != null && stores.size() > 0) {
                // 存储Dest
                activity.destSearchHelper.saveDest(activity.selectedSuggestItem);
                activity.setStores(stores);
            } else {
                Toast.makeText(activity.getApplicationContext(), "该地区暂未开通",
                                Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Captures the same HttpResult<List<String>> type that handleSuccResp parses.
     */
    static class SuggestionsType extends TypeToken<HttpResult<List<String>>> {
        final SearchAreaActivity2 activity;

        SuggestionsType(SearchAreaActivity2 activity) {
            this.activity = activity;
        }
    }
}
