// Stand-in for com.baidu.mapapi.map.Stroke of the Baidu map SDK (not served by any registry).
// Written from the app's call new Stroke(int width, int color).
package com.baidu.mapapi.map;

/**
 * The outline of a shape on the map.
 */
public final class Stroke {

    public final int strokeWidth;
    public final int color;

    public Stroke(int strokeWidth, int color) {
        this.strokeWidth = strokeWidth;
        this.color = color;
    }
}
