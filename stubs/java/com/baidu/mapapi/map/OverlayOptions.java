// Stand-in for com.baidu.mapapi.map.OverlayOptions of the Baidu map SDK (not served by any
// registry): what BaiduMap.addOverlay takes (MarkerOptions, CircleOptions).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    /** Makes the overlay these options describe. */
    abstract Overlay createOverlay();
}
