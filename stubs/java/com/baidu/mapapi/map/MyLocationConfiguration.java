// Stand-in for com.baidu.mapapi.map.MyLocationConfiguration of the Baidu map SDK (not served by any
// registry). Written from the app's call new MyLocationConfiguration(LocationMode.NORMAL, true, null).
package com.baidu.mapapi.map;

/**
 * How the map shows the device position.
 */
public class MyLocationConfiguration {

    public enum LocationMode {
        /** The position is drawn; the map does not follow it. */
        NORMAL
    }

    public final LocationMode locationMode;
    /** Whether the direction of MyLocationData is drawn. */
    public final boolean enableDirection;
    /** The icon for the position; null draws the default dot. */
    public final BitmapDescriptor customMarker;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = mode != null ? mode : LocationMode.NORMAL;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }
}
