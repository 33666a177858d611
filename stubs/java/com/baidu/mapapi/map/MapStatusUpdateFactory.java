// Stand-in for com.baidu.mapapi.map.MapStatusUpdateFactory of the Baidu map SDK (not served by any
// registry). Written from the app's calls zoomTo(float) and newLatLng(LatLng).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdateFactory {

    private MapStatusUpdateFactory() {
    }

    /** Changes the zoom level only. */
    public static MapStatusUpdate zoomTo(float zoom) {
        return new MapStatusUpdate(null, zoom);
    }

    /** Moves the centre only; a null position changes nothing. */
    public static MapStatusUpdate newLatLng(LatLng latLng) {
        return new MapStatusUpdate(latLng, Float.NaN);
    }
}
