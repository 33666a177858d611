/*
 * Collects a new shipping address from the user and sends it to the server. The form starts filled
 * from the session, with the phone taken from the account name and the consignee from the default
 * address, and from the cached community. Tapping the location row opens a location picker, whose
 * result comes back over RxBus as a LocationEvent and updates mDestAddress and mPoiInfo. Save
 * checks the fields, fills missing coordinates from the store, posts the request, and on success
 * broadcasts AddressChangedEvent and closes with RESULT_OK. The activity registers with RxBus in
 * initialized and unregisters in onDestroy.
 */
package cn.draratra.buyer.ui.activity.address;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.draratra.buyer.R;
import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.bean.Community;
import cn.draratra.buyer.bean.UserAddress;
import cn.draratra.buyer.common.base.TitleBarActivity;
import cn.draratra.buyer.common.rxbus.EventThread;
import cn.draratra.buyer.common.rxbus.RxBus;
import cn.draratra.buyer.common.rxbus.Subscribe;
import cn.draratra.buyer.common.util.JsonUtils;
import cn.draratra.buyer.common.util.UserSession;
import cn.draratra.buyer.data.cache.CartTable;
import cn.draratra.buyer.data.cache.StoreCache;
import cn.draratra.buyer.event.AddressChangedEvent;
import cn.draratra.buyer.http.BaseHttpResponseHandler;
import cn.draratra.buyer.http.HttpRequestHelper;
import cn.draratra.buyer.ui.activity.location.LocationEvent;
import cn.draratra.buyer.util.AnalyticsTracker;
import cn.draratra.buyer.util.EventHub;
import cn.draratra.buyer.util.PhoneUtils;
import cn.draratra.buyer.util.ViewUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 添加新的收货地址
 */
public class AddAddressActivity extends TitleBarActivity implements BaseHttpResponseHandler.ResponseListener {


    @BindView(R.id.et_name)
    EditText et_name;
    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.et_store)
    TextView tv_store;
    @BindView(R.id.et_detail)
    EditText et_detail;
    @BindView(R.id.arrow)
    View arrow;
    @BindView(R.id.et_store_aredenable)
    TextView mTvAreaEnable; //该地址是否在配送范围的提示标签


    /**
     * Store taken from the session at start; its id is sent as store_id, or 0 when it is absent.
     */
    private BQStore requestStore;
    /**
     * Set in initialized to the cached community or an empty one, then updated by picker results;
     * it holds the coordinates and city used when no POI has been picked.
     */
    private Community mDestAddress; //用户收货地址的封装对象。
    /**
     * Null until the picker returns a result; once set, its uid and coordinates are what addAddr
     * sends.
     */
    private PoiInfo mPoiInfo; //百度地图POI的信息封装对象

    //设置为默认收货地址
    @BindView(R.id.iv_address_default)
    ImageView mIvDefaultSwitch;

    @Override
    protected int getLayoutId() {
        return R.layout.a_addaddr2;
    }

    @Override
    protected void setupViews() {
        setMiddleTitle(getString(R.string.addaddress));
        AnalyticsTracker.trackEvent(mContext, "addr_add");
    }

    @Override
    protected void initialized() {
        RxBus.getInstance().register(this);
        requestStore = UserSession.getStore();
        et_phone.setText(UserSession.getAccount().user_name);
        mDestAddress = CartTable.getCommunity(mContext); //填充小区
        if (mDestAddress != null) {
            tv_store.setText(mDestAddress.area_name);
        } else mDestAddress = new Community();

        UserAddress address = UserSession.getDefaultAddress();
        if (address != null) {
            et_name.setText(address.consignee);
            // Puts the cursor after the prefilled name.
            et_name.setSelection(address.consignee.length());
        }
    }


    /**
     * Only picker results tagged with request code 1003 are handled here; that is the code
     * selectCommunity passes when it opens the picker.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onRxBusListener(LocationEvent event) {
        //requestCode--1003表示在定位页使用的
        if (event.requestCode == 1003) {
            setAreaAddress(event.poiInfo);
            showAreaEnableLayer(event.isOutOfArea());
        }
    }

    /**
     * 控制配送范围提示标签的显示
     * @param show
     */
    private void showAreaEnableLayer(boolean show) {
        // A true argument hides the label and false shows it.
        mTvAreaEnable.setVisibility(show ? View.GONE : View.VISIBLE);
    }


    /**
     * 用户点击切换是否设为默认收货地址
     */
    @OnClick(R.id.iv_address_default)
    public void changeDefAddressStatus() {
        mIvDefaultSwitch.setSelected(!mIvDefaultSwitch.isSelected());
    }


    /**
     * 用户点击选择收货小区位置，跳转到定位界面
     */
    @OnClick(R.id.ll_store)
    public void selectCommunity() { //跳转到定位界面，定位完成之后在回调方法接收信息
        // Reads the flag from the intent extras and passes it on to the picker unchanged.
        boolean isCheckAddressArea = getIntent().getExtras().getBoolean("is_check_address_area");
        LatLng location = mDestAddress != null ? new LatLng(mDestAddress.getLat(), mDestAddress.getLng()) : null;
        // The picker's starting city is the address's own city when known, else the current
        // store's city, else a fixed default city.
        String cityName = StoreCache.getCurrentStore(getApplicationContext()) != null
                ? StoreCache.getCurrentStore(getApplicationContext()).city_name : "济南";
        EventHub.startLocation(this,
                mDestAddress != null && !TextUtils.isEmpty(mDestAddress.city)
                        ? mDestAddress.city : cityName,
                1003, isCheckAddressArea, location);
    }


    /**
     * 定位完成之后的回调
     * @param poiInfo
     */
    private void setAreaAddress(PoiInfo poiInfo) {
        tv_store.setText(poiInfo.name);
        mDestAddress.s_lat = poiInfo.location.latitude;
        mDestAddress.s_long = poiInfo.location.longitude;
        mDestAddress.city = poiInfo.city;
        mPoiInfo = poiInfo;
    }


    /**
     * 发起添加新收获地址请求
     */
    @OnClick(R.id.bt_save)
    public void save() {
        String name = et_name.getText().toString();
        if (TextUtils.isEmpty(name)) {
            showToast("联系人不能为空");
            return;
        }

        String phone = ViewUtils.getTrimmedText(et_phone);
        // A non-empty number of 11 or more characters must also pass PhoneUtils.isValidPhone. A
        // shorter one such as 1380013 (7 characters) skips that check and fails on the length test
        // below, with a different message.
        if (TextUtils.isEmpty(phone) || (phone.length() >= 11 && !PhoneUtils.isValidPhone(phone))) {
            showToast("请输入正确的手机号码");
            return;
        } else if (phone.length() < 11) {
            showToast("请输入正确手机号");
            return;
        }

        if (mDestAddress == null) {
            showToast("所在小区不能为空");
            return;
        }


        String detail = ViewUtils.getTrimmedText(et_detail);
        if (TextUtils.isEmpty(detail)) {
            showToast("详细地址不能为空");
            return;
        }

        //发起添加新地址的请求
        showDialogLoading();
        // The store id is sent as a string, "0" when no store was found in the session.
        addAddr(name, phone, detail, requestStore == null ? "" + 0 : "" + requestStore.store_id);
    }


    /**
     * 添加地址
     *
     * @param consginee  联系人
     * @param phone_mob  联系电话，手机
     * @param address    地址
     * @param requestSID 当前门店id
     */
    private void addAddr(final String consginee, final String phone_mob, final String address, final String requestSID) {
        // The product is zero when either coordinate is zero, so an address missing its latitude
        // or longitude takes the store's coordinates. For store type 2 they are read again from
        // the session store rather than from requestStore. Without a store, the zero values stay.
        if (mDestAddress.getLat() * mDestAddress.getLng() == 0) {  //地址没有坐标时使用门店坐标
            if (requestStore != null) {
                if (requestStore.store_type == 2) {
                    mDestAddress.s_lat = UserSession.getStore().latitude;
                    mDestAddress.s_long = UserSession.getStore().longitude;
                } else {
                    mDestAddress.s_lat = requestStore.latitude;
                    mDestAddress.s_long = requestStore.longitude;
                }
            }
        }


        Map<String, String> bodys = HttpRequestHelper.buildCommonParams();
        bodys.put("store_id", requestSID);
        bodys.put("user_id", UserSession.getUserId());
        bodys.put("address", address);
        bodys.put("consignee", consginee);
        // Coordinates from a picked POI win over those in mDestAddress, so the store fallback
        // above only reaches the request when no POI was picked.
        if (mPoiInfo != null) {
            bodys.put("poi_id", mPoiInfo.uid);
            bodys.put("lat", mPoiInfo.location.latitude + "");
            bodys.put("lng", mPoiInfo.location.longitude + "");
        } else {
            bodys.put("poi_id", mDestAddress.poi_id + "");
            bodys.put("lat", mDestAddress.s_lat + "");
            bodys.put("lng", mDestAddress.s_long + "");
        }
        bodys.put("phone_mob", phone_mob);
        // The state of the default-address switch is sent as "1" or "0".
        bodys.put("enable", mIvDefaultSwitch.isSelected() ? "1" : "0");
        bodys.put("is_save", "1");
        // The response goes to the anonymous listener below, not to this activity's own
        // ResponseListener methods.
        HttpRequestHelper.post3(mContext, "https://api.grocery.example/shippingaddress/add", bodys, new BaseHttpResponseHandler(mContext, new BaseHttpResponseHandler.EmptyResponseListener() {
            @Override
            public void handleSuccResp(int rc, String json) {
                super.handleSuccResp(rc, json);
                Type type = new TypeToken<UserAddress>() {
                }.getType();

                // Parses the response body as a UserAddress before finishing.
                UserAddress address = JsonUtils.getGson().fromJson(json, type);
                addAddressSuccess(address);
            }

            @Override
            public void handleFailResp(int status, String msg, int tokens) {
                super.handleFailResp(status, msg, tokens);
                // showContent is called to leave the loading state entered in save, then the
                // server's message is shown.
                showContent();
                showToast(msg);
            }

            @Override
            public void handleFail(int rc) {
                super.handleFail(rc);
                showContent();
                showToast("网络异常，请稍后重试");
            }
        }));
    }

    private void addAddressSuccess(UserAddress address) {
        // Listeners of AddressChangedEvent learn of the new address before this screen finishes
        // with RESULT_OK.
        RxBus.getInstance().post(new AddressChangedEvent());
        showToast("添加成功 ");
        setResult(RESULT_OK);
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getInstance().unRegister(this);
    }

    @Override
    public void handleSuccResp(int rqcode, String json) {
        // Request code 0 is treated as an add, and the parsed address goes through the same
        // success path.
        if (rqcode == 0) {
            Type type = new TypeToken<UserAddress>() {
            }.getType();
            UserAddress address = JsonUtils.getGson().fromJson(json, type);
            addAddressSuccess(address);
        }
    }

    @Override
    public void handleFailResp(int rqcode, String json, int errorcode) {

    }

    @Override
    public void handleFail(int rqcode) {

    }

    @Override
    public void onStart(int rqcode) {

    }

    @Override
    public void onFinish(int rqcode) {

    }

    @Override
    public void onBackPressed() {
        // Result code 2001 lets the caller tell a back press apart from a successful save, which
        // returns RESULT_OK.
        setResult(2001);
        super.onBackPressed();
    }
}
