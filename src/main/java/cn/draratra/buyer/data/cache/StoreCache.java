package cn.draratra.buyer.data.cache;

import android.content.Context;

import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.bean.DestSuggestResult;
import cn.draratra.buyer.core.db.helper.BQStoreHelper;
import cn.draratra.buyer.core.db.helper.DestSearchHelper;

import com.baidu.mapapi.search.core.PoiInfo;

/**
 * The current store and the chosen place under the names the other screens use: the store is
 * BQStoreHelper's default store, the place DestSearchHelper's default destination.
 */
public class StoreCache {

    public static BQStore getStore(Context context) {
        return BQStoreHelper.getDefaultStore(context);
    }

    public static BQStore getCurrentStore(Context context) {
        return getStore(context);
    }

    public static void saveStore(Context context, BQStore store) {
        BQStoreHelper.setDefaultStore(context, store);
    }

    /**
     * Makes the place the default destination (uid, name, city and position); null is ignored.
     */
    public static void saveLocation(Context context, PoiInfo poiInfo) {
        if (poiInfo == null) {
            return;
        }
        DestSuggestResult dest = new DestSuggestResult();
        dest.uid = poiInfo.uid;
        dest.name = poiInfo.name;
        dest.city = poiInfo.city;
        if (poiInfo.location != null) {
            dest.location.lat = poiInfo.location.latitude;
            dest.location.lng = poiInfo.location.longitude;
        }
        DestSearchHelper.setDefaultDest(context, dest);
    }
}
