/*
 * Lets the user pick a delivery location. On start it shows loading, registers on the RxBus and
 * asks the presenter to locate. Presenter callbacks toggle the login prompt, the nearby list and
 * the frequent-address list, and fill both lists. Each row carries either a PoiInfo or the
 * "more_address" marker in its tag; onClick opens POI search for the marker, or else saves the
 * tagged PoiInfo to StoreCache and closes. A location result starts a nearby POI search, and its
 * first hit is saved. Bus events reload nearby addresses, save search picks or close the screen.
 */
package cn.draratra.buyer.ui.activity.location;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.draratra.buyer.R;
import cn.draratra.buyer.bean.UserAddress;
import cn.draratra.buyer.util.ToastUtil;
import cn.draratra.buyer.common.util.UserSession;
import cn.draratra.buyer.common.base.TitleBarActivity;
import cn.draratra.buyer.common.rxbus.EventThread;
import cn.draratra.buyer.common.rxbus.RxBus;
import cn.draratra.buyer.common.rxbus.Subscribe;
import cn.draratra.buyer.data.cache.StoreCache;
import cn.draratra.buyer.event.AddressChangeEvent;
import cn.draratra.buyer.event.CloseLocationEvent;
import cn.draratra.buyer.event.AddressChangedEvent;
import cn.draratra.buyer.presenter.contract.LocationSelectContract;
import cn.draratra.buyer.presenter2.LocationAddressPresenter;
import cn.draratra.buyer.util.EventHub;
import cn.draratra.buyer.ui.account.LoginActivity;
import cn.draratra.buyer.ui.activity.address.AddAddressActivity;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class LocationStoreActivity extends TitleBarActivity<LocationSelectContract.LocationView, LocationSelectContract.LocationPresenter>
        implements
        View.OnClickListener,
        LocationSelectContract.LocationView,
        EventHub.LocationCallback {

    @BindView(R.id.ll_near_address)
    LinearLayout mNearAddressLayout;
    @BindView(R.id.ll_often_address)
    LinearLayout mOftenAddressLayout;
    @BindView(R.id.ll_location_store)
    LinearLayout mLocationStoreLayout;
    @BindView(R.id.tv_location_store_near)
    TextView mTvNearTitle;
    @BindView(R.id.tv_location_store_often)
    TextView mTvOftenTitle;
    @BindView(R.id.btn_location_store_login)
    TextView mBtnLogin;
    @BindView(R.id.tv_location_store_login_hint)
    TextView mTvLoginHint;
    @BindView(R.id.pb_locaton_store)
    ProgressBar mProgressbar;
    @BindView(R.id.tv_location_store_current)
    TextView mTvCurrentLocation;

    @Override
    protected int getLayoutId() {
        return R.layout.a_location_store;
    }

    @Override
    protected void setupViews() {
        setTitleInfo();
    }

    @Override
    protected void initialized() {
        showLoading();

        // Registration pairs with unRegister in onDestroy, so bus events reach this activity only
        // while it exists.
        RxBus.getInstance().register(this);

        presenter.startLocate();
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onRxBusListener(Object event) {
        if (event instanceof AddressChangeEvent) {
            // Only an AddressChangeEvent of type 0 triggers a reload.
            if (((AddressChangeEvent) event).type == 0) {
                presenter.loadNearAddresses();
            }
        } else if (event instanceof LocationEvent) {
            int locationFrom = ((LocationEvent) event).entry;
            // Saves only when entry is 1002, the same value this screen passes as map_poi_entry,
            // so picks from searches opened with other entries are not stored here.
            if (locationFrom == 1002) {
                StoreCache.saveLocation(getApplicationContext(), ((LocationEvent) event).poiInfo);
            }
        } else if (event instanceof CloseLocationEvent) {
            // Hides the location spinner and restores the icon before closing.
            showLocationLoading(false);
            finish();
        } else if (event instanceof AddressChangedEvent) {
            presenter.loadNearAddresses();
        }
    }

    @OnClick(R.id.ll_location_store)
    public void location() {
        // Tapping the store row asks the presenter for frequent addresses.
        presenter.loadOftenAddresses();
    }

    @OnClick(R.id.btn_location_store_login)
    public void login() {
        Intent intent = new Intent(mContext, LoginActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.tv_location_store_search)
    public void search() {
        Intent intent = new Intent(this, PoiSearchActivity.class);
        intent.putExtra("city_name", EventHub.cityName);
        intent.putExtra("map_poi_entry", 1002);
        // Request code 1001 is matched in onActivityResult; a result of 1000 then closes this
        // screen as well.
        startActivityForResult(intent, 1001);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Frequent-address rows and nearby-name rows share one handler that decides by the
            // view's tag.
            case R.id.rl_loaction_store_often:
            case R.id.tv_near_location_name:
                // The marker belongs to the last nearby row. It opens POI search with the cached
                // store's city, whereas search() uses EventHub.cityName.
                if ("more_address".equals(v.getTag())) {
                    EventHub.openPoiSearch(this,
                            StoreCache.getStore(getApplicationContext()).city_name,
                            1002,
                            1001,
                            false, null);
                } else {
                    // Any other tag is the PoiInfo attached when the row was built; saving it
                    // selects that location and the screen closes.
                    StoreCache.saveLocation(getApplicationContext(), (PoiInfo) v.getTag());
                    finish();
                }
                break;
            case R.id.right_textview:
                // The add-address screen opens only when checkLogin returns true.
                if (UserSession.checkLogin(this)) {
                    Intent intent = new Intent(mContext, AddAddressActivity.class);
                    if (getIntent() != null) {
                        // Passes on the caller's customadd flag, defaulting to false.
                        intent.putExtra("customadd", getIntent().getBooleanExtra("customadd", false));
                    }
                    intent.putExtra("is_check_address_area", false);
                    intent.putExtra("store", StoreCache.getStore(mContext));
                    startActivityForResult(intent, 0);
                }
                break;
            default:
                break;
        }
    }

    private void setTitleInfo() {
        setTitleWithRightImage("选择收货地址", "新增地址",0, this);
        // Recolors the right-hand title text after setTitleWithRightImage has created it.
        mTitleBarView.getRightTextView().setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.orange_global_3));
    }


    @Override
    public LocationSelectContract.LocationPresenter createPresenter() {
        // Built with the application context, so the presenter holds no reference to this activity
        // as its context.
        return new LocationAddressPresenter(getApplicationContext());
    }

    @Override
    public void showLoginView(boolean show) {
        mBtnLogin.setVisibility(show ? View.VISIBLE : View.GONE);
        mTvLoginHint.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showOftenAddress(boolean show) {
        mTvOftenTitle.setVisibility(show ? View.VISIBLE : View.GONE);
        mOftenAddressLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showNearAddress(boolean show) {
        mTvNearTitle.setVisibility(show ? View.VISIBLE : View.GONE);
        mNearAddressLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateNearAddressList(List<PoiInfo> list) {
        showContent();
        // Old rows are cleared first, so repeated reloads rebuild the list instead of appending
        // duplicates.
        mNearAddressLayout.removeAllViews();
        for (PoiInfo info : list) {
            View v = View.inflate(this, R.layout.item_location_near, null);
            TextView tvName = (TextView) v.findViewById(R.id.tv_near_location_name);
            tvName.setText(info.name);
            tvName.setOnClickListener(this);
            tvName.setTag(info);
            mNearAddressLayout.addView(v);
        }
        //更多地址
        View v = View.inflate(this, R.layout.item_location_near, null);
        // The "more address" row is always appended after the POI rows, tagged with the marker
        // string that onClick checks.
        TextView tvName = (TextView) v.findViewById(R.id.tv_near_location_name);
        tvName.setText("更多地址");
        tvName.setTag("more_address");
        tvName.setOnClickListener(this);
        mNearAddressLayout.addView(v);
    }

    @Override
    public void updateOftenAddressList(List<UserAddress> list) {
        showContent();
        mOftenAddressLayout.removeAllViews();
        //最多显示5条常用地址
        int length = list == null
                ? 0
                : list.size() > 5
                ? 5
                : list.size();
        // At most five rows are built: 8 addresses give 5 rows, 3 give 3 and a null list gives
        // none.
        for (int i = 0; i < length; i++) {
            UserAddress userAddress = list.get(i);
            View v = View.inflate(this, R.layout.item_location_often, null);
            TextView tvName = (TextView) v.findViewById(R.id.tv_often_location_name);
            TextView tvMob = (TextView) v.findViewById(R.id.tv_often_location_phone);
            TextView tvAddress = (TextView) v.findViewById(R.id.tv_often_location_addr);
            tvName.setText(userAddress.consignee);
            tvMob.setText(userAddress.phone_mob);
            StringBuffer buffer = new StringBuffer();
            // Province, city and district are skipped when empty, while region and street address
            // are always added. For example, an empty district gives "Province City Region
            // Address".
            if (!TextUtils.isEmpty(userAddress.province_name)) {
                buffer.append(userAddress.province_name + " ");
            }
            if (!TextUtils.isEmpty(userAddress.city_name)) {
                buffer.append(userAddress.city_name + " ");
            }
            if (!TextUtils.isEmpty(userAddress.district_name)) {
                buffer.append(userAddress.district_name + " ");
            }
            buffer.append(userAddress.region_name + " ");
            buffer.append(userAddress.address);
            tvAddress.setText(buffer.toString());
            v.setOnClickListener(this);
            // Each frequent address is converted into a PoiInfo, so tapping it saves a location
            // the same way a nearby row does, with region_name as the name.
            PoiInfo poiInfo = new PoiInfo();
            poiInfo.uid = userAddress.poi_id;
            poiInfo.location = userAddress.getLocation();
            poiInfo.name = userAddress.region_name;
            poiInfo.city = userAddress.city_name;
            v.setTag(poiInfo);
            mOftenAddressLayout.addView(v);
        }
    }

    @Override
    public void showLocationLoading(boolean show) {

        mProgressbar.setVisibility(show ? View.VISIBLE : View.GONE);
        // The spinner and icon alternate: while loading the drawable stays null, so no left icon
        // is shown.
        Drawable d = null;
        if (!show) {
            d = ContextCompat.getDrawable(getApplicationContext(), R.drawable.icon_left_address);
            // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
            // minimum size first.
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        }
        mTvCurrentLocation.setCompoundDrawables(d, null, null, null);
    }

    @Override
    public void onLocationResult(boolean success, BDLocation bdLocation) {
        if (success) {
            // Searches around the located coordinates with this activity as callback, so results
            // arrive in onNearPoiResult or onNearPoiFailure.
            EventHub.getInstance().searchNearPoi(new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()),
                    this,
                    1);
        } else {
            ToastUtil.show(getApplicationContext(), "定位失败");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initialized.
        RxBus.getInstance().unRegister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a search started by this screen that returns result 1000 closes it; other results
        // are ignored.
        if (requestCode == 1001
                && resultCode == 1000) {
            finish();
        }
    }

    @Override
    public void onNearPoiFailure() {
        ToastUtil.show(getApplicationContext(),"定位失败");
    }

    @Override
    public void onNearPoiResult(List<PoiInfo> infoList) {
        // A null or empty result leaves the saved location unchanged.
        if (infoList == null || infoList.size() <= 0) {
            return;
        }

        // The first POI returned is saved as the current location.
        StoreCache.saveLocation(mContext, infoList.get(0));
    }
}
