// Stand-in for com.baidu.location.LocationClient of the Baidu location SDK (not served by any
// registry), in the SDK's shape: new LocationClient(Context), setLocOption, registerLocationListener,
// unRegisterLocationListener, start, stop. The device position is a setting: the system properties
// stubs.lat, stubs.lng, stubs.city, stubs.street, stubs.address when stubs.lat or stubs.lng is set,
// else the file location.properties (keys lat, lng, city, street, address; UTF-8) in the directory
// named by the system property "stubs.dir" (default "stubs"). No usable lat/lng means no fix.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Locates the device and delivers each fix asynchronously, through the main looper, to the
 * registered listeners.
 */
public class LocationClient {

    private static final String[] KEYS = {"lat", "lng", "city", "street", "address"};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    /** The fix a start() asks for. */
    private final Runnable once = new Runnable() {
        @Override
        public void run() {
            if (started) {
                deliver(locate());
            }
        }
    };

    /** The context is not needed to read the position setting. */
    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option != null ? option : new LocationClientOption();
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /** Starts locating; the first fix follows asynchronously. */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(once);
    }

    /** Stops locating; fixes not yet delivered are dropped. */
    public void stop() {
        started = false;
        handler.removeCallbacks(once);
    }

    private void deliver(BDLocation location) {
        for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
            l.onReceiveLocation(location);
        }
    }

    /** Makes a fix from the device position setting as it is now. */
    private BDLocation locate() {
        Properties p = readPosition();
        BDLocation location = new BDLocation();
        try {
            double lat = Double.parseDouble(p.getProperty("lat", "").trim());
            double lng = Double.parseDouble(p.getProperty("lng", "").trim());
            if (lat < -90 || lat > 90 || lng < -180 || lng > 180) {
                return location;
            }
            location.latitude = lat;
            location.longitude = lng;
        } catch (NumberFormatException e) {
            return location;
        }
        location.locType = option.openGps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        if (option.needAddress) {
            location.city = p.getProperty("city");
            location.street = p.getProperty("street");
            location.addrStr = p.getProperty("address");
        }
        return location;
    }

    private static Properties readPosition() {
        Properties p = new Properties();
        if (System.getProperty("stubs.lat") != null || System.getProperty("stubs.lng") != null) {
            for (String key : KEYS) {
                String value = System.getProperty("stubs." + key);
                if (value != null) {
                    p.setProperty(key, value);
                }
            }
            return p;
        }
        File file = new File(System.getProperty("stubs.dir", "stubs"), "location.properties");
        try {
            Reader in = new InputStreamReader(new FileInputStream(file), "UTF-8");
            try {
                p.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // no position file: the device has no position
        }
        return p;
    }
}
