package cn.draratra.buyer.util;

import android.content.Context;
import android.text.TextUtils;

import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.bean.DestSuggestResult;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudManager;
import com.baidu.mapapi.cloud.CloudPoiInfo;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.cloud.DetailSearchResult;
import com.baidu.mapapi.cloud.NearbySearchInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Locates the device through the Baidu location client (one fix per request, with its address)
 * and searches the stores near a position in the Baidu LBS cloud table.
 */
public class LocationManager {

    private static final String CLOUD_AK = "YOUR_BAIDU_AK";
    private static final int STORE_TABLE_ID = 0;
    /** Metres around the position within which a store serves it. */
    private static final int STORE_RADIUS = 2000;

    private static BDLocation lastLocation;

    public interface OnLocationChangedListener {
        void onLocationChanged(BDLocation location);

        void onLocationFailed();
    }

    public interface SimpleCloudListener {
        /** Null when the search failed. */
        void onStoresLoaded(List<BQStore> stores);
    }

    /**
     * Asks for one fix; the listener hears of it (or of the failure) on the main thread.
     */
    public static void requestLocation(Context context, final OnLocationChangedListener listener) {
        final LocationClient client = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        client.setLocOption(option);
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                client.unRegisterLocationListener(this);
                client.stop();
                if (isValid(location)) {
                    lastLocation = location;
                    listener.onLocationChanged(location);
                } else {
                    listener.onLocationFailed();
                }
            }
        });
        client.start();
    }

    /** The last good fix of this process, or null. */
    public static BDLocation getLastLocation(Context context) {
        return lastLocation;
    }

    private static boolean isValid(BDLocation location) {
        return location != null && (location.getLocType() == BDLocation.TypeGpsLocation
                || location.getLocType() == BDLocation.TypeNetWorkLocation);
    }

    /**
     * The fix as a destination named by its street (else its address); null for no fix.
     */
    public static DestSuggestResult toSuggestResult(BDLocation location) {
        if (!isValid(location)) {
            return null;
        }
        DestSuggestResult result = new DestSuggestResult();
        result.uid = location.getLatitude() + "," + location.getLongitude();
        result.name = TextUtils.isEmpty(location.getStreet()) ? location.getAddrStr() : location.getStreet();
        result.city = location.getCity();
        result.location.lat = location.getLatitude();
        result.location.lng = location.getLongitude();
        return result;
    }

    public static DestSuggestResult toDestResult(BDLocation location) {
        return toSuggestResult(location);
    }

    /**
     * The stores within STORE_RADIUS of the position, nearest first.
     */
    public static void searchNearbyStores(double lng, double lat, final SimpleCloudListener listener) {
        CloudManager manager = CloudManager.getInstance();
        manager.init(new CloudListener() {
            @Override
            public void onGetSearchResult(CloudSearchResult result, int error) {
                if (error != 0 || result == null) {
                    listener.onStoresLoaded(null);
                    return;
                }
                List<BQStore> stores = new ArrayList<BQStore>();
                for (CloudPoiInfo info : result.poiList) {
                    stores.add(BQStore.toStore(info));
                }
                listener.onStoresLoaded(stores);
            }

            @Override
            public void onGetDetailSearchResult(DetailSearchResult result, int error) {
            }
        });
        NearbySearchInfo info = new NearbySearchInfo();
        info.ak = CLOUD_AK;
        info.geoTableId = STORE_TABLE_ID;
        info.location = lng + "," + lat;
        info.radius = STORE_RADIUS;
        if (!manager.nearbySearch(info)) {
            listener.onStoresLoaded(null);
        }
    }
}
