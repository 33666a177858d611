/*
 * Searches places as the user types and shows places picked before. Each text change goes to the
 * presenter with the city extra. The presenter answers through updateSearchPoiList,
 * updateSearchPoiHistoryList and showHistoryLayer. Both lists are drawn by showPois into the
 * parallel lists pois and rows, and a click uses its position in pois. A pick is written to
 * PoiHistoryStore here, checked against the store's range when asked, posted as a LocationEvent,
 * and closes the screen.
 */
package cn.draratra.buyer.ui.activity.location;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.draratra.buyer.R;
import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.common.base.TitleBarActivity;
import cn.draratra.buyer.common.rxbus.RxBus;
import cn.draratra.buyer.data.cache.StoreCache;
import cn.draratra.buyer.data.local.PoiHistoryStore;
import cn.draratra.buyer.presenter.contract.SearchContract;
import cn.draratra.buyer.presenter2.PoiSearchPresenter;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The place search: typing searches the city's places, an empty field shows the places picked
 * before. A pick is posted on RxBus as a LocationEvent (with the entry and request code the screen
 * was opened with), kept in the history, and the screen closes with RESULT_PICKED.
 */
public class PoiSearchActivity extends TitleBarActivity<SearchContract.SearchView, SearchContract.SearchPresenter>
        implements SearchContract.SearchView, AdapterView.OnItemClickListener {

    /**
     * These are the extras the caller passes in. The city scopes the search, the entry and the
     * request code are echoed in the event, and the check flag turns on the range test.
     */
    public static final String EXTRA_CITY_NAME = "city_name";
    public static final String EXTRA_ENTRY = "map_poi_entry";
    public static final String EXTRA_REQUEST_CODE = "request_code";
    public static final String EXTRA_CHECK_AREA = "is_check_address_area";
    /** The result a pick closes the screen with. */
    public static final int RESULT_PICKED = 1000;
    /** Delivery range of a store that names none, metres (as the checkout uses). */
    private static final int DEFAULT_RANGE = 2000;

    private EditText etSearch;
    private View historyLayer;
    /**
     * The two lists are parallel: rows[i] is the row shown for pois[i]. showPois clears and
     * refills both together, so a clicked position indexes pois directly.
     */
    private final List<PoiInfo> pois = new ArrayList<PoiInfo>();
    private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
    private SimpleAdapter adapter;
    private PoiHistoryStore historyStore;

    @Override
    protected int getLayoutId() {
        return R.layout.a_poi_search;
    }

    @Override
    public SearchContract.SearchPresenter createPresenter() {
        return new PoiSearchPresenter(getApplicationContext());
    }

    @Override
    protected void setupViews() {
        setMiddleTitle("搜索地址");
        // Picks are stored through this object directly, while loading and clearing the history go
        // through the presenter.
        historyStore = new PoiHistoryStore(this);
        etSearch = (EditText) findViewById(R.id.et_poi_search);
        historyLayer = findViewById(R.id.ll_poi_history);
        ListView listView = (ListView) findViewById(R.id.lv_poi_result);
        adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "address"}, new int[]{android.R.id.text1, android.R.id.text2});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        findViewById(R.id.tv_poi_history_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.clearHistory();
                // Passing null empties the list, because showPois treats null as no entries.
                updateSearchPoiList(null);
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit triggers a search, including one that deletes to an empty field. The
                // trimmed text is sent, so it may be empty. The city is null if the caller did not
                // pass it.
                presenter.search(s.toString().trim(), getIntent().getStringExtra(EXTRA_CITY_NAME));
            }
        });
    }

    @Override
    protected void initialized() {
        // The history is requested once, after the views exist.
        presenter.loadHistory();
    }

    @Override
    public void showHistoryLayer(boolean show) {
        historyLayer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateSearchPoiList(List<PoiInfo> poiInfoList) {
        // This checks the untrimmed length. Three spaces hide the history layer, even though the
        // search received an empty string.
        if (etSearch.getText().length() > 0) {
            showHistoryLayer(false);
        }
        showPois(poiInfoList);
    }

    @Override
    public void updateSearchPoiHistoryList(List<PoiInfo> poiInfoList) {
        showPois(poiInfoList);
    }

    /**
     * A null list leaves both lists empty and still refreshes the adapter.
     */
    private void showPois(List<PoiInfo> list) {
        pois.clear();
        rows.clear();
        if (list != null) {
            for (PoiInfo info : list) {
                pois.add(info);
                Map<String, String> row = new HashMap<String, String>();
                row.put("name", info.name);
                row.put("address", info.address);
                rows.add(row);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PoiInfo poiInfo = pois.get(position);
        historyStore.addHistory(poiInfo);
        // When the flag is false or missing, the short circuit skips the store lookup and the pick
        // counts as in range.
        boolean outOfArea = getIntent().getBooleanExtra(EXTRA_CHECK_AREA, false) && isOutOfArea(poiInfo);
        // A missing entry or request code defaults to 0. The event is posted before finish, and
        // the result carries no data, so listeners get the place only through the event.
        RxBus.getInstance().post(new LocationEvent(getIntent().getIntExtra(EXTRA_ENTRY, 0),
                getIntent().getIntExtra(EXTRA_REQUEST_CODE, 0), poiInfo, outOfArea));
        setResult(RESULT_PICKED);
        finish();
    }

    /**
     * Farther from the current store than its delivery range; a store without a position covers
     * every place.
     */
    private boolean isOutOfArea(PoiInfo poiInfo) {
        BQStore store = StoreCache.getStore(this);
        // A store with latitude or longitude equal to 0 makes the product 0 and counts as having
        // no position. Like a missing store or a place without location, it yields in range.
        if (store == null || store.latitude * store.longitude == 0 || poiInfo.location == null) {
            return false;
        }
        // A range of 0 falls back to 2000 m. With a 3000 m range, a place 2500 m away is inside.
        // The test is strict, so a place exactly at the range is still inside.
        int range = store.shipping_range == 0 ? DEFAULT_RANGE : store.shipping_range;
        return DistanceUtil.getDistance(new LatLng(store.latitude, store.longitude), poiInfo.location) > range;
    }
}
