package cn.draratra.buyer.util;

import cn.draratra.buyer.BQApplication;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * Locating the device (through LocationManager) and searching places (Baidu POI search). The one
 * instance is the EventHub, which also tells its listeners of every fix.
 */
public class LocationHelper {

    /** Metres around a position within which near places are looked for. */
    private static final int NEAR_RADIUS = 1000;

    public interface LocationListener {
        void onLocationResult(BDLocation location);

        void onLocationFailure();
    }

    public interface LocationCallback {
        void onNearPoiResult(List<PoiInfo> poiList);

        void onNearPoiFailure();
    }

    protected LocationHelper() {
    }

    public static LocationHelper getInstance() {
        return EventHub.getInstance();
    }

    /**
     * Asks for one fix; listener (may be null) hears of it on the main thread.
     */
    public void requestLocation(final LocationListener listener) {
        LocationManager.requestLocation(BQApplication.context, new LocationManager.OnLocationChangedListener() {
            @Override
            public void onLocationChanged(BDLocation location) {
                onLocated(location);
                if (listener != null) {
                    listener.onLocationResult(location);
                }
            }

            @Override
            public void onLocationFailed() {
                onLocateFailed();
                if (listener != null) {
                    listener.onLocationFailure();
                }
            }
        });
    }

    /** Every fix passes here first. */
    protected void onLocated(BDLocation location) {
    }

    /** Every failed fix passes here first. */
    protected void onLocateFailed() {
    }

    /**
     * The places within NEAR_RADIUS of the position, nearest first, at most count; none found is
     * a failure.
     */
    public void searchNearPoi(LatLng position, final LocationCallback callback, int count) {
        final PoiSearch search = PoiSearch.newInstance();
        search.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult result) {
                search.destroy();
                List<PoiInfo> list = convertPoiList(result == null ? null : result.getAllPoi());
                if (list.isEmpty()) {
                    callback.onNearPoiFailure();
                } else {
                    callback.onNearPoiResult(list);
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult result) {
            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult result) {
            }
        });
        if (!search.searchNearby(new PoiNearbySearchOption().location(position).radius(NEAR_RADIUS).pageNum(0).pageCapacity(count))) {
            search.destroy();
            callback.onNearPoiFailure();
        }
    }

    /**
     * The places of the city matching the text, at most count, to the listener.
     */
    public void searchPoi(String city, String text, final OnGetPoiSearchResultListener listener, int count) {
        final PoiSearch search = PoiSearch.newInstance();
        search.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult result) {
                search.destroy();
                listener.onGetPoiResult(result);
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult result) {
                listener.onGetPoiDetailResult(result);
            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult result) {
                listener.onGetPoiIndoorResult(result);
            }
        });
        if (!search.searchInCity(new PoiCitySearchOption().city(city).keyword(text).pageNum(0).pageCapacity(count))) {
            search.destroy();
        }
    }

    /**
     * The places that have a position (only those can be delivered to); never null.
     */
    public static List<PoiInfo> convertPoiList(List<PoiInfo> list) {
        List<PoiInfo> result = new ArrayList<PoiInfo>();
        if (list != null) {
            for (PoiInfo info : list) {
                if (info != null && info.location != null) {
                    result.add(info);
                }
            }
        }
        return result;
    }
}
