// Stand-in for com.baidu.mapapi.cloud.CloudManager of the Baidu LBS cloud search SDK (not served by
// any registry), in the SDK's shape: getInstance(), init(CloudListener), nearbySearch.
// The table it searches holds the shop's stores, those of the shop server stand-in's data
// (search.core.PlaceData.loadStores, stubs/server/data/stores.json); results are delivered
// asynchronously through the main looper.
package com.baidu.mapapi.cloud;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceData;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CloudManager {

    private static CloudManager instance;

    private CloudListener listener;

    private CloudManager() {
    }

    public static synchronized CloudManager getInstance() {
        if (instance == null) {
            instance = new CloudManager();
        }
        return instance;
    }

    public void init(CloudListener listener) {
        this.listener = listener;
    }

    /**
     * Rows within the radius of info.location whose title or address contains info.q, nearest
     * first. Returns false (and sends nothing) when the location is not "lng,lat".
     */
    public boolean nearbySearch(NearbySearchInfo info) {
        final LatLng center = parse(info != null ? info.location : null);
        if (center == null) {
            return false;
        }
        List<PlaceData> places = PlaceData.loadStores();
        final List<CloudPoiInfo> rows = new ArrayList<CloudPoiInfo>();
        for (int i = 0; i < places.size(); i++) {
            PlaceData p = places.get(i);
            double d = DistanceUtil.getDistance(center, p.location);
            if (d <= info.radius && p.matches(info.q)) {
                CloudPoiInfo row = new CloudPoiInfo();
                row.uid = Integer.parseInt(p.uid);
                row.title = p.name;
                row.address = p.address;
                row.city = p.city;
                row.latitude = p.location.latitude;
                row.longitude = p.location.longitude;
                row.distance = (int) Math.round(d);
                rows.add(row);
            }
        }
        Collections.sort(rows, new Comparator<CloudPoiInfo>() {
            @Override
            public int compare(CloudPoiInfo a, CloudPoiInfo b) {
                return a.distance - b.distance;
            }
        });
        CloudSearchResult result = new CloudSearchResult();
        int size = info.pageSize > 0 ? info.pageSize : 10;
        int from = Math.max(0, info.pageIndex) * size;
        for (int i = from; i < rows.size() && i < from + size; i++) {
            result.poiList.add(rows.get(i));
        }
        result.status = 0;
        result.total = rows.size();
        result.size = result.poiList.size();
        send(result);
        return true;
    }

    private void send(final CloudSearchResult result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetSearchResult(result, 0);
                }
            }
        });
    }

    private static LatLng parse(String location) {
        if (location == null) {
            return null;
        }
        String[] parts = location.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            return new LatLng(Double.parseDouble(parts[1].trim()), Double.parseDouble(parts[0].trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
