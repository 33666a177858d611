/*
 * Drives the place-search screen. Empty input shows the stored search history, and any other text
 * runs a keyword search in the given city through LocationHelper, pushing the converted results to
 * the view. clearHistory empties the store and hides the history layer.
 */
package cn.draratra.buyer.presenter2;

import android.content.Context;
import android.text.TextUtils;

import cn.draratra.buyer.common.base.WeakViewPresenter;
import cn.draratra.buyer.data.local.PoiHistoryStore;
import cn.draratra.buyer.presenter.contract.SearchContract;
import cn.draratra.buyer.util.LocationHelper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.List;

public class PoiSearchPresenter extends WeakViewPresenter<SearchContract.SearchView> implements SearchContract.SearchPresenter {

    /**
     * History is kept by a PoiHistoryStore built from the context given to the constructor.
     */
    private PoiHistoryStore historyStore;
    private LocationHelper locationManager;

    public PoiSearchPresenter(Context context) {
        historyStore = new PoiHistoryStore(context);
        locationManager = LocationHelper.getInstance();
    }

    @Override
    public void search(String text, String city) {
        // Null and empty text both count as no query.
        if (TextUtils.isEmpty(text)) {
            loadHistory();
        } else {
            locationManager.searchPoi(city, text, new OnGetPoiSearchResultListener() {
                @Override
                public void onGetPoiResult(PoiResult rs) {
                    // Results arrive asynchronously, so the view may be gone by then.
                    if (isViewAttached()) {
                        getView().updateSearchPoiList(LocationHelper.convertPoiList(rs.getAllPoi()));
                    }
                }

                @Override
                public void onGetPoiIndoorResult(PoiIndoorResult result) {}

                @Override
                public void onGetPoiDetailResult(PoiDetailResult result) {}
            }, 15);
        }
    }

    @Override
    public void loadHistory() {
        List<PoiInfo> list = historyStore.getHistory();
        // loadHistory and clearHistory call the view without an attach check, so the view must be
        // attached when they run.
        if (list != null && list.size() > 0) {
            getView().showHistoryLayer(true);
            getView().updateSearchPoiHistoryList(historyStore.getHistory());
        } else {
            getView().showHistoryLayer(false);
            // Passing null clears any earlier search results from the list.
            getView().updateSearchPoiList(null);
        }
    }

    @Override
    public void clearHistory() {
        historyStore.clearHistory();
        getView().showHistoryLayer(false);
    }


}
