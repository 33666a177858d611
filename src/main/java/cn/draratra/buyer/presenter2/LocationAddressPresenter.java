/*
 * Fills the location-picking screen with places near the device's position and the signed-in
 * user's saved addresses. startLocate asks LocationHelper for a fix, and the first fix starts a
 * nearby-place search. That search reports back to this object's onNearPoiResult or
 * onNearPoiFailure, which show the list and then load the saved addresses; a failed fix or search
 * skips straight to the saved addresses. A firstLocation flag keeps later fixes from repeating the
 * search until loadNearAddresses clears it. relocate is separate: it passes the raw fix or failure
 * to the view and searches nothing, and every view call is guarded because the view may be gone
 * when a callback arrives.
 */
package cn.draratra.buyer.presenter2;

import android.content.Context;

import cn.draratra.buyer.bean.UserAddress;
import cn.draratra.buyer.common.base.WeakViewPresenter;
import cn.draratra.buyer.common.util.JsonUtils;
import cn.draratra.buyer.common.util.UserSession;
import cn.draratra.buyer.entity.BaseResponse;
import cn.draratra.buyer.http.HttpRequestHelper;
import cn.draratra.buyer.presenter.contract.LocationSelectContract;
import cn.draratra.buyer.ui.activity.address.AddressMapper;
import cn.draratra.buyer.util.LocationHelper;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class LocationAddressPresenter extends WeakViewPresenter<LocationSelectContract.LocationView>
        implements LocationSelectContract.LocationPresenter, LocationHelper.LocationCallback {

    /**
     * Needed by HttpRequestHelper to post the saved-address request.
     */
    private Context context;
    /**
     * Starts true and is set false on the first successful fix, so later fixes delivered to the
     * same listener do not search again.
     */
    private boolean firstLocation = true;

    public LocationAddressPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void startLocate() {
        LocationHelper.getInstance().requestLocation(new LocationHelper.LocationListener() {
            @Override
            public void onLocationResult(BDLocation location) {
                cn.draratra.buyer.util.log.LogUtil.log("devuser: " + " onLocationResult");
                // 只在第一次定位成功时搜索附近地点
                if (firstLocation) {
                    // Clearing the flag before searching keeps a second fix from launching another
                    // search while the first is pending.
                    firstLocation = false;
                    // This presenter is the search callback, so onNearPoiResult or
                    // onNearPoiFailure runs next.
                    LocationHelper.getInstance().searchNearPoi(new LatLng(location.getLatitude(), location.getLongitude()),
                        LocationAddressPresenter.this, 5);
                }
            }

            @Override
            public void onLocationFailure() {
                cn.draratra.buyer.util.log.LogUtil.log("devuser: " + " onLocationFailure");
                // When the view is gone, the saved addresses are not requested either.
                if (getView() != null) {
                    getView().showContent();
                    loadOftenAddresses();
                }
            }
        });
    }

    @Override
    public void loadOftenAddresses() {
        // Read once and used both to pick the branch and to drive the login prompt below.
        boolean flag = UserSession.isLoggedIn();
        if (flag) {
            Map<String, String> params = HttpRequestHelper.buildCommonParams();
            params.put("user_id", UserSession.getUserId());
            String url = "https://api.store.example/shippingaddress/listall";
            // The answer arrives later, so the login-prompt update below runs before it.
            HttpRequestHelper.post3(context, url, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    if (getView() != null) {
                        getView().showOftenAddress(false);
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // The body is parsed as a response wrapper holding a list of addresses.
                    BaseResponse<List<UserAddress>> response = JsonUtils.getGson().fromJson(responseString,
                        new TypeToken<BaseResponse<List<UserAddress>>>() {}.getType());
                    List<UserAddress> datas = response.getData();
                    // A null data list leaves the section as it was; an empty list hides the
                    // section but still sends the empty mapped list.
                    if (datas != null) {
                        if (getView() != null) {
                            getView().showOftenAddress(datas.size() > 0);
                            getView().updateOftenAddressList(AddressMapper.mapOften(datas));
                        }
                    }
                }
            });
        } else {
            if (getView() != null) {
                getView().showOftenAddress(false);
            }
        }

        // The login prompt is shown only when the user is signed out.
        if (getView() != null) {
            getView().showLoginView(!flag);
        }
    }

    /**
     * Locates again and lists the places near the new fix, as startLocate does the first time.
     */
    @Override
    public void loadNearAddresses() {
        // Reset so that the next successful fix searches nearby places again.
        firstLocation = true;
        startLocate();
    }

    @Override
    public void relocate() {
        // The loading indicator is switched off here only on failure; on success the view gets the
        // fix and handles the rest.
        if (getView() != null) {
            getView().showLocationLoading(true);
        }
        LocationHelper.getInstance().requestLocation(new LocationHelper.LocationListener() {

            @Override
            public void onLocationResult(BDLocation location) {
                if (getView() != null) {
                    getView().onLocationResult(true, location);
                }
            }

            @Override
            public void onLocationFailure() {
                if (getView() != null) {
                    getView().showLocationLoading(false);
                    getView().onLocationResult(false, null);
                }
            }
        });
    }

    @Override
    public void onNearPoiResult(List<PoiInfo> result) {
        if (getView() != null) {
            getView().showNearAddress(true);
            getView().updateNearAddressList(result);
        }

        // Runs whether or not the view is attached, unlike the failure paths.
        loadOftenAddresses();
    }

    @Override
    public void onNearPoiFailure() {
        if (getView() != null) {
            getView().showContent();
            loadOftenAddresses();
        }
    }

}
