// Stand-in for com.baidu.mapapi.search.poi.PoiSearch of the Baidu search SDK (not served by any
// registry), in the SDK's shape: newInstance(), setOnGetPoiSearchResultListener, searchInCity,
// searchNearby, destroy. It answers from the place table (search.core.PlaceData, stubs/places.json)
// and delivers the result asynchronously through the main looper.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceData;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * Places of the city whose name or address contains the keyword, in table order. Returns
     * false (and sends nothing) without a city or after destroy().
     */
    public boolean searchInCity(PoiCitySearchOption option) {
        if (destroyed || option == null || option.city == null) {
            return false;
        }
        List<PlaceData> found = new ArrayList<PlaceData>();
        for (PlaceData p : PlaceData.load()) {
            if (p.inCity(option.city) && p.matches(option.keyword)) {
                found.add(p);
            }
        }
        send(page(found, option.pageNum, option.pageCapacity));
        return true;
    }

    /**
     * Places within the radius of the position whose name or address contains the keyword,
     * nearest first. Returns false (and sends nothing) without a position or after destroy().
     */
    public boolean searchNearby(final PoiNearbySearchOption option) {
        if (destroyed || option == null || option.location == null) {
            return false;
        }
        List<PlaceData> found = new ArrayList<PlaceData>();
        for (PlaceData p : PlaceData.load()) {
            if (DistanceUtil.getDistance(option.location, p.location) <= option.radius
                    && p.matches(option.keyword)) {
                found.add(p);
            }
        }
        Collections.sort(found, new Comparator<PlaceData>() {
            @Override
            public int compare(PlaceData a, PlaceData b) {
                return Double.compare(DistanceUtil.getDistance(option.location, a.location),
                        DistanceUtil.getDistance(option.location, b.location));
            }
        });
        send(page(found, option.pageNum, option.pageCapacity));
        return true;
    }

    /** Drops the listener; results not yet delivered are dropped too. */
    public void destroy() {
        destroyed = true;
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    private static PoiResult page(List<PlaceData> found, int pageNum, int pageCapacity) {
        List<PoiInfo> pois = new ArrayList<PoiInfo>();
        int capacity = pageCapacity > 0 ? pageCapacity : 10;
        int from = Math.max(0, pageNum) * capacity;
        for (int i = from; i < found.size() && i < from + capacity; i++) {
            pois.add(found.get(i).toPoiInfo());
        }
        return new PoiResult(pois);
    }

    private void send(final PoiResult result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
    }
}
