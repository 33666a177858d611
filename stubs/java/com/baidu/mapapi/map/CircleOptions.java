// Stand-in for com.baidu.mapapi.map.CircleOptions of the Baidu map SDK (not served by any
// registry). Written from the app's call new CircleOptions().center(LatLng).stroke(Stroke)
// .radius(int).fillColor(int).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class CircleOptions extends OverlayOptions {

    private LatLng center;
    private Stroke stroke;
    private int radius;
    private int fillColor = 0xFF000000;

    public CircleOptions() {
    }

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions stroke(Stroke stroke) {
        this.stroke = stroke;
        return this;
    }

    /** The radius in metres. */
    public CircleOptions radius(int radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions fillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    /** A circle needs a centre. */
    @Override
    Overlay createOverlay() {
        if (center == null) {
            throw new IllegalArgumentException("circle center can not be null");
        }
        return new Circle(center, radius, fillColor, stroke, 0);
    }
}
