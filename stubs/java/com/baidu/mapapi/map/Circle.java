// Stand-in for com.baidu.mapapi.map.Circle of the Baidu map SDK (not served by any registry): what
// BaiduMap.addOverlay(CircleOptions) adds.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * A filled circle of a radius in metres around a position.
 */
public final class Circle extends Overlay {

    final LatLng center;
    final int radius;
    final int fillColor;
    final Stroke stroke;

    Circle(LatLng center, int radius, int fillColor, Stroke stroke, int zIndex) {
        this.center = center;
        this.radius = radius;
        this.fillColor = fillColor;
        this.stroke = stroke;
        this.zIndex = zIndex;
    }
}
