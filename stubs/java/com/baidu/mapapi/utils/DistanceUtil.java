// Stand-in for com.baidu.mapapi.utils.DistanceUtil of the Baidu map SDK (not served by any
// registry). Written from the app's call getDistance(LatLng, LatLng), which it reads as metres.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

/**
 * Straight-line distance on the sphere (haversine, radius 6378137 m).
 */
public class DistanceUtil {

    private static final double EARTH_RADIUS = 6378137d;

    /**
     * The distance in metres between two positions, or -1 when either is missing.
     */
    public static double getDistance(LatLng p1, LatLng p2) {
        if (p1 == null || p2 == null) {
            return -1;
        }
        double lat1 = Math.toRadians(p1.latitude);
        double lat2 = Math.toRadians(p2.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(p2.longitude - p1.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1d, Math.sqrt(h)));
    }
}
