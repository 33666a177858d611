// Stand-in for com.baidu.mapapi.map.Marker of the Baidu map SDK (not served by any registry).
// Written from the app's calls setTitle(String), setExtraInfo(Bundle), getExtraInfo(). A click goes
// through BaiduMap.performMarkerClick(Marker).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * An icon at a position.
 */
public final class Marker extends Overlay {

    final LatLng position;
    final BitmapDescriptor icon;
    private String title;

    Marker(LatLng position, BitmapDescriptor icon, int zIndex) {
        this.position = position;
        this.icon = icon;
        this.zIndex = zIndex;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
