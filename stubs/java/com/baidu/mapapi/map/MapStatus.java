// Stand-in for com.baidu.mapapi.map.MapStatus of the Baidu map SDK (not served by any registry):
// what the map shows, read by tests through BaiduMap.getMapStatus().
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {

    /** The position at the centre of the map. */
    public final LatLng target;
    /** The zoom level (3 to 21). */
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
