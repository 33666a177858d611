/*
 * Picks a store for the user from the device location. initData asks LocationManager for a fix. On
 * success, the fix is saved as the default destination and communities near it are loaded with
 * request id 1, whose data callback keeps the parsed list. When that request finishes,
 * openCommunityList either opens CommunityActivity with that list or, if none came back, posts the
 * coordinates to a store lookup. The change-location button opens CommunityActivity without
 * coordinates. A store and community returned from either path are saved as defaults, then
 * MainActivity opens and this activity closes.
 */
package cn.draratra.buyer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;

import cn.draratra.buyer.R;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.bean.Community;
import cn.draratra.buyer.bean.DestSuggestResult;
import cn.draratra.buyer.core.db.helper.BQStoreHelper;
import cn.draratra.buyer.core.db.helper.DestSearchHelper;
import cn.draratra.buyer.core.model.CommunityImpl;
import cn.draratra.buyer.core.net.CommonHttpResponseHandler2;
import cn.draratra.buyer.core.net.HttpHelper;
import cn.draratra.buyer.ui.address.CommunityActivity;
import cn.draratra.buyer.util.LocationManager;
import cn.draratra.buyer.util.Settings;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 获取用户当前定位，查询并选择最近的有效店铺
 *
 */
public class SelectStoreActivity extends BaseActivity implements CommonHttpResponseHandler2.CommonRespnose2 {

    TextView infoText;
    Button changeLocationButton;
    private static int REQUEST_CODE = 2;
    /**
     * Location fix converted by LocationManager. openCommunityList, onStoreSelected and
     * queryStoresByLocation read its coordinates, so they need a successful fix first.
     */
    DestSuggestResult suggestResult;
    /**
     * Communities near the fix, filled by onDataReceived for request id 1. While this is null or
     * empty, openCommunityList turns to the store lookup instead.
     */
    private List<Community> communities;

    public static void start(Context context) {
        // Routes to this picker only while no default store is saved; otherwise it goes straight
        // to MainActivity.
        Class<?> destClass = BQStoreHelper.getDefaultStore(context) == null ? SelectStoreActivity.class : MainActivity.class;
        context.startActivity(new Intent(context, destClass));
    }

    private static void saveTestStore(Context context) {
        BQStore store = new BQStore();
        store.store_name = "测试店铺";
        store.store_id = 63001;
        store.s_lat = 40.071650;
        store.s_long = 116.346333;
        store.latitude = store.s_lat;
        store.longitude = store.longitude;
        BQStoreHelper.setDefaultStore(context, store);

        Community c = new Community();
        c.area_id = 177;
        c.area_name = "测试小区";
        c.area_long = 116.346333;
        c.area_lat = 40.071650;
        c.store_id = 63001;
        c.store_name = "测试小区";

        DestSearchHelper.setDefaultCommunity(context, c);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.a_selectstore;
    }

    @Override
    protected void initViews() {
        infoText = (TextView) findViewById(R.id.tv_info);
        changeLocationButton = (Button) findViewById(R.id.bt_changelocation);
        changeLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChangeLocationClick();
            }
        });
    }

    @Override
    protected void initData() {
        // The result arrives on locationListener, either as a fix or as a failure.
        LocationManager.requestLocation(context, locationListener);

    }

    public void onChangeLocationClick() {
        // Passing null skips the coordinates, the destination save and the community list, so the
        // picker gets only backable=false.
        openCommunityPicker(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            if (REQUEST_CODE == requestCode) {
                // Only a result with extras is applied. A missing dest extra gives a null
                // community, which finishWithSelection skips, while the store is still saved.
                if (data.getExtras() != null) {
                    BQStore store = (BQStore) (data.getExtras().get("store"));
                    Community community = (Community) (data.getExtras().get("dest"));
                    finishWithSelection(community, store);
                }
            }
        }
    }

    private void openCommunityPicker(DestSuggestResult suggestResult) {

        Intent communityIntent = new Intent(context, CommunityActivity.class);
        // Only with a suggestion are its coordinates forwarded, the suggestion saved as default
        // destination, and the current communities attached.
        if (suggestResult != null) {
            double lat = suggestResult.location.lat;
            double lng = suggestResult.location.lng;
            DestSearchHelper.setDefaultDest(context, suggestResult);
            communityIntent.putExtra("lat", lat);
            communityIntent.putExtra("lng", lng);
            communityIntent.putExtra("communitys", (Serializable) communities);
        }
        communityIntent.putExtra("backable", false);
        startActivityForResult(communityIntent, REQUEST_CODE);
    }

    private void openCommunityList() {
        // Having no communities near the fix falls back to asking the server for a store at that
        // location.
        if (communities == null || communities.size() == 0) {
            queryStoresByLocation();
            return;
        }
        Intent communityIntent = new Intent(context, CommunityActivity.class);
        communityIntent.putExtra("communitys", (Serializable) communities);
        communityIntent.putExtra("lat", suggestResult.location.lat);
        communityIntent.putExtra("lng", suggestResult.location.lng);
        communityIntent.putExtra("backable", false);
        startActivityForResult(communityIntent, REQUEST_CODE);
    }

    private void onStoreSelected(BQStore store) {
        // Builds the community from the location fix itself: the name comes from the suggestion,
        // and both the s_ and area_ coordinate pairs are set to the same point. Fields such as
        // area_id keep their defaults.
        Community community = new Community();
        community.area_name = suggestResult.name;
        community.s_lat = suggestResult.location.lat;
        community.s_long = suggestResult.location.lng;
        community.area_lat = suggestResult.location.lat;
        community.area_long = suggestResult.location.lng;
        finishWithSelection(community, store);
    }

    private void finishWithSelection(Community community, BQStore store) {
        // The community is optional, but the store is always saved before MainActivity opens and
        // finish removes this screen.
        if (community != null)
            DestSearchHelper.setDefaultCommunity(context, community);
        BQStoreHelper.setDefaultStore(context, store);
        openActivity(MainActivity.class);
        finish();
    }

    private void queryCommunities(double lat, double lng) {
        // Request id 1 sends the response to the communities case in onDataReceived and marks the
        // request whose onFinish continues the flow.
        new CommunityImpl().loadCommunities(this, lat, lng, new CommonHttpResponseHandler2(context, 1, this));
    }

    private LocationManager.OnLocationChangedListener locationListener = new LocationManager.OnLocationChangedListener() {

        @Override
        public void onLocationChanged(BDLocation location) {
            suggestResult = LocationManager.toSuggestResult(location);
            // A null suggestion skips the saving and the community query, but the info text is
            // still cleared and the button shown, so the user can pick by hand.
            if (suggestResult != null) {
                // The city becomes the default search area, and the suggestion is added to
                // destination history and made the default before the query runs.
                Settings.getInstance().putString("default_searcharea", suggestResult.city);
                new DestSearchHelper(context).insertDest(suggestResult);
                DestSearchHelper.setDefaultDest(context, suggestResult);
                queryCommunities(suggestResult.location.lat, suggestResult.location.lng);
            }
            infoText.setText("");
            changeLocationButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLocationFailed() {
            changeLocationButton.setVisibility(View.VISIBLE);
            infoText.setText(R.string.nostore);
        }
    };

    @Override
    public void onSuccess(int requstId, String content) {

    }

    @Override
    public void onError(int requstId, String errorMessage, int httpCode) {

    }

    @Override
    public void onComplete(int requstId) {

    }

    @Override
    public void onStart(int requstId) {
        // The progress dialog covers the community request until onFinish.
        getProgressDialog().show();
    }

    @Override
    public void onFinish(int requstId) {
        // Continues the flow when the community request ends, using whatever list onDataReceived
        // stored. With none, it starts the store lookup.
        openCommunityList();
        // The dialog is dismissed only while it is showing and the activity is not closing, since
        // finishWithSelection may already have called finish.
        if (getProgressDialog().isShowing() && !isFinishing()) {
            getProgressDialog().dismiss();
        }
    }

    @Override
    public void onDataReceived(int requstId, String content) {
        // Only request id 1 is handled; content for any other id is ignored.
        switch (requstId) {
            case 1:// 请求小区完成
                communities = Community.parseList(content);
                break;

            default:
                break;
        }
    }

    public void queryStoresByLocation() {
        Map<String, String> params = HttpHelper.getBaseParams();
        params.put("lng", "" + suggestResult.location.lng);
        params.put("lat", "" + suggestResult.location.lat);
        // This handler is separate from the activity callbacks, so the progress dialog and
        // openCommunityList are not driven by this request.
        HttpHelper.post(context, "https://api.shop.example/stores/locationstore", params, new CommonHttpResponseHandler2(context, new CommonHttpResponseHandler2.SimpleCommonResponse2() {
            @Override
            public void onSuccess(int requstId, String content) {
                super.onSuccess(requstId, content);
            }

            @Override
            public void onDataReceived(int requstId, String content) {
                super.onDataReceived(requstId, content);
                BQStore.StoreInfo storeInfo = BQStore.StoreInfo.parserStoreInfo(content);
                // A reply that carries store_info selects that store through onStoreSelected.
                // Otherwise a toast reports that the area has no store service, and the activity
                // stays open.
                if (storeInfo != null && storeInfo.store_info != null)
                    onStoreSelected(storeInfo.store_info);
                else {
                    Toast.makeText(SelectStoreActivity.this.context, "该地区暂未开通店铺服务", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish(int requstId) {
                super.onFinish(requstId);
            }
        }));
    }

}
