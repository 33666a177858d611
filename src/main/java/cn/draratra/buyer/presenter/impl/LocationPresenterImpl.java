package cn.draratra.buyer.presenter.impl;

import android.content.Context;

import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.bean.Community;
import cn.draratra.buyer.bean.DestSuggestResult;
import cn.draratra.buyer.common.util.UserSession;
import cn.draratra.buyer.data.cache.StoreCache;
import cn.draratra.buyer.repository.ListenerRegistry;
import cn.draratra.buyer.api.ListenerBridge;
import cn.draratra.buyer.util.EventHub;
import cn.draratra.buyer.util.EventHub.EventListener;
import cn.draratra.buyer.util.LocationHelper.LocationCallback;
import cn.draratra.buyer.util.LocationManager;
import cn.draratra.buyer.view.LocationSelectView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import cn.draratra.buyer.util.log.LogUtil;

import java.util.List;

/**
 * Drives locating and nearby-place lookup. startLocating shows the locating UI and registers an
 * EventListener on a ListenerBridge registry. When a fix arrives, it is converted by
 * LocationManager, and a non-null result starts a nearby POI search through EventHub with this
 * presenter as the LocationCallback. The first POI returned becomes selectedPoi and is cached in
 * StoreCache. stopLocating removes the registered listeners. selectStore separately saves a chosen
 * community to UserSession and tells the view locating is finished.
 */
public class LocationPresenterImpl implements LocationCallback {
    private LocationSelectView view;
    /**
     * Holds the latest converted fix; it is read only as a gate for starting the POI search.
     */
    private DestSuggestResult destSuggest;
    /**
     * Null until a non-empty POI list arrives; after that, a later empty result does not reset it.
     */
    private PoiInfo selectedPoi;
    private Context context;
    private ListenerRegistry registry;

    public LocationPresenterImpl(Context context, LocationSelectView view) {
        this.view = view;
        this.context = context;
        this.registry = new ListenerBridge();
    }

    public void startLocating() {
        view.showLocationUI();
        // Each call adds another listener, so calls should be paired with stopLocating.
        registry.addListener(new EventListener() {

            @Override
            public void onLocationFailure() {
                view.showLocationFailUI();
            }

            @Override
            public void onLocationResult(BDLocation bdLocation) {
                destSuggest = LocationManager.toSuggestResult(bdLocation);
                // If the conversion returns null, no search starts and no failure UI is shown, so
                // the view stays on the locating UI.
                if (destSuggest != null) {
                    EventHub.getInstance().searchNearPoi(new LatLng(bdLocation.getLatitude(),
                            bdLocation.getLongitude()), LocationPresenterImpl.this, 1);
                }
            }
        });
    }

    public void selectStore(Community store) {
        BQStore newStore = new BQStore();
        newStore.store_id = store.store_id;
        // The chosen community is saved before the view is notified, so the view can read it from
        // UserSession when handling locationStoreFinish.
        UserSession.saveCommunity(store);
        view.locationStoreFinish();
        LogUtil.log("进入首页" + store.store_id + store.area_name);
    }

    @Override
    public void onNearPoiFailure() {
        view.showLocationFailUI();
    }

    @Override
    public void onNearPoiResult(List<PoiInfo> poiInfoList) {
        // A null or empty list changes nothing: the earlier selection and cache stay, and no
        // failure UI is shown.
        if (poiInfoList != null && poiInfoList.size() > 0) {
            this.selectedPoi = poiInfoList.get(0);
            // The chosen POI is also stored through the Context, so it outlives this presenter.
            StoreCache.saveLocation(context, selectedPoi);
        }
    }

    public PoiInfo getSelectedPoi() {
        return selectedPoi;
    }

    public void stopLocating() {
        this.registry.removeListeners();
    }

}
