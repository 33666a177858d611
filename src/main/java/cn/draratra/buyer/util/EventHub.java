package cn.draratra.buyer.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cn.draratra.buyer.ui.activity.location.PoiSearchActivity;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The LocationHelper with listeners: each registered EventListener hears of every fix, and the
 * city of the last fix is kept in cityName. It also opens the place search for a screen that
 * waits for the LocationEvent it posts.
 */
public class EventHub extends LocationHelper {

    /** The city of the last fix, null before the first. */
    public static String cityName;

    public interface EventListener {
        void onLocationResult(BDLocation location);

        void onLocationFailure();
    }

    private static EventHub instance;

    private final List<EventListener> listeners = new ArrayList<EventListener>();

    private EventHub() {
    }

    public static synchronized EventHub getInstance() {
        if (instance == null) {
            instance = new EventHub();
        }
        return instance;
    }

    /**
     * Adds the listener and asks for a fix, which it hears of with the others.
     */
    public void addListener(EventListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
        requestLocation(null);
    }

    public void removeAllListeners() {
        synchronized (listeners) {
            listeners.clear();
        }
    }

    private List<EventListener> copyListeners() {
        synchronized (listeners) {
            return new ArrayList<EventListener>(listeners);
        }
    }

    @Override
    protected void onLocated(BDLocation location) {
        if (!TextUtils.isEmpty(location.getCity())) {
            cityName = location.getCity();
        }
        for (EventListener l : copyListeners()) {
            l.onLocationResult(location);
        }
    }

    @Override
    protected void onLocateFailed() {
        for (EventListener l : copyListeners()) {
            l.onLocationFailure();
        }
    }

    /**
     * Lets the user pick the place of an address; the pick comes back as a LocationEvent with
     * this requestCode (checked against the delivery range when isCheckAddressArea).
     */
    public static void startLocation(Activity activity, String city, int requestCode, boolean isCheckAddressArea, LatLng location) {
        openPoiSearch(activity, city, 0, requestCode, isCheckAddressArea, location);
    }

    /**
     * Opens the place search of the city for result requestCode; the pick comes back as a
     * LocationEvent with this entry and requestCode. The search is by the city: location is not
     * used.
     */
    public static void openPoiSearch(Activity activity, String city, int entry, int requestCode, boolean isCheckAddressArea, LatLng location) {
        Intent intent = new Intent(activity, PoiSearchActivity.class);
        intent.putExtra(PoiSearchActivity.EXTRA_CITY_NAME, city);
        intent.putExtra(PoiSearchActivity.EXTRA_ENTRY, entry);
        intent.putExtra(PoiSearchActivity.EXTRA_REQUEST_CODE, requestCode);
        intent.putExtra(PoiSearchActivity.EXTRA_CHECK_AREA, isCheckAddressArea);
        activity.startActivityForResult(intent, requestCode);
    }
}
