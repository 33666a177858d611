// Stand-in for com.baidu.mapapi.map.BaiduMap of the Baidu map SDK (not served by any registry).
// Written from the app's calls (ui/address/LocalStoresActivity): animateMapStatus, setMapStatus,
// setMapType(MAP_TYPE_NORMAL), setMyLocationEnabled, setMyLocationConfigeration (the SDK's
// spelling), setMyLocationData, addOverlay, clear, setOnMarkerClickListener. It keeps what the app
// adds so that a test can read it: getOverlays(), getMapStatus(), getLocationData(), ...; a marker
// is clicked through performMarkerClick(Marker). MapView draws it.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMarkerClickListener {
        /** Returns true when the click was handled. */
        boolean onMarkerClick(Marker marker);
    }

    private final MapView view;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    /** The map opens on the centre of Beijing at zoom 12 until told otherwise. */
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
    private boolean myLocationEnabled;
    private MyLocationConfiguration locationConfiguration =
            new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);
    private MyLocationData locationData;
    private OnMarkerClickListener markerClickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    /** Moves the map; the move is made at once, not over time. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        status = update.applyTo(status);
        view.invalidate();
    }

    public MapStatus getMapStatus() {
        return status;
    }

    /** Only MAP_TYPE_NORMAL is drawn; other values are ignored. */
    public void setMapType(int type) {
        if (type == MAP_TYPE_NORMAL) {
            view.invalidate();
        }
    }

    /** The device position is drawn only while enabled. */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        if (configuration != null) {
            locationConfiguration = configuration;
            view.invalidate();
        }
    }

    public MyLocationConfiguration getLocationConfigeration() {
        return locationConfiguration;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
        view.invalidate();
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    /** Adds a marker or a circle and returns it (a Marker for MarkerOptions). */
    public Overlay addOverlay(OverlayOptions options) {
        if (options == null) {
            return null;
        }
        Overlay overlay = options.createOverlay();
        overlays.add(overlay);
        view.invalidate();
        return overlay;
    }

    /** Removes every marker and circle; the device position stays. */
    public void clear() {
        overlays.clear();
        view.invalidate();
    }

    /** What the map holds now, in the order added. */
    public List<Overlay> getOverlays() {
        return new ArrayList<Overlay>(overlays);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /**
     * A tap on a marker that is on this map: calls the click listener. Returns what it returns,
     * or false when there is no listener or the marker is not on the map.
     */
    public boolean performMarkerClick(Marker marker) {
        if (marker == null || markerClickListener == null || !overlays.contains(marker)) {
            return false;
        }
        return markerClickListener.onMarkerClick(marker);
    }
}
