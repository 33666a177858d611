/*
 * Edits or deletes an existing shipping address passed in the intent as the "address" extra. The
 * form is filled from that UserAddress, and the location row opens a picker whose result arrives
 * over RxBus as a LocationEvent and updates mCommitAddress and mPoiInfo. Saving writes the form
 * back into mCommitAddress and posts an edit request, while the title bar's right button asks for
 * confirmation before posting a delete. Both requests report to this activity's ResponseListener
 * methods and are told apart by request code; either success broadcasts AddressChangedEvent and
 * finishes with RESULT_OK.
 */
package cn.draratra.buyer.ui.activity.address;

import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.draratra.buyer.R;
import cn.draratra.buyer.bean.UserAddress;
import cn.draratra.buyer.common.base.TitleBarActivity;
import cn.draratra.buyer.common.rxbus.EventThread;
import cn.draratra.buyer.common.rxbus.RxBus;
import cn.draratra.buyer.common.rxbus.Subscribe;
import cn.draratra.buyer.common.util.UserSession;
import cn.draratra.buyer.data.cache.AddressStore;
import cn.draratra.buyer.data.cache.StoreCache;
import cn.draratra.buyer.event.AddressChangedEvent;
import cn.draratra.buyer.http.BaseHttpResponseHandler;
import cn.draratra.buyer.http.HttpRequestHelper;
import cn.draratra.buyer.ui.activity.location.LocationEvent;
import cn.draratra.buyer.util.AnalyticsTracker;
import cn.draratra.buyer.util.EventHub;
import cn.draratra.buyer.util.ViewUtils;
import cn.draratra.library.widget.AlertDialogBuilder;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.Map;

/**
 * 收货地址的编辑页，
 */
public class AddressEditActivity extends TitleBarActivity implements BaseHttpResponseHandler.ResponseListener {

    /**
     * Request codes given to the response handler so that handleSuccResp can tell an edit from a
     * delete.
     */
    private static final int REQUESTCODE_ADDR_EDIT = 60001; //编辑请求码
    private static final int REQUESTCODE_DELETE = 60002; //删除请求码
    @BindView(R.id.et_name)
    EditText et_name;  //收获人
    @BindView(R.id.et_phone)
    EditText et_phone; //联系电话
    @BindView(R.id.et_store)
    TextView tv_store; //收获地址（小区）
    @BindView(R.id.et_detail)
    EditText et_detail; //详细地址
    @BindView(R.id.arrow)
    View arrow; //用户点击编辑收获位置的设置箭头
    @BindView(R.id.et_store_aredenable)
    TextView mTvAreaEnable; //该地址区域可不可设置的
    @BindView(R.id.iv_address_default) //设置用户的默认收获地址的图标
    ImageView mIvDefaultAddress;

    public String lat;
    public String lng;

    private UserAddress mCommitAddress;//用户收货地址的封装对象。编辑请求提交的对象。
    /**
     * Null until the picker returns; once set, its uid and coordinates replace the address's own
     * values in editAddr.
     */
    private PoiInfo mPoiInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.a_addaddr2;
    }

    @Override
    protected void setupViews() {
        setMiddleTitle("编辑收货地址");
        setTitleWithRightImage("编辑收货地址", "删除", R.color.transparent, new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                showDeleteDialog(); //删除地址
            }
        });
        mTitleBarView.getRightTextView().setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.red_global_2));

        AnalyticsTracker.trackPageEvent(mContext, "addr_edit");
    }

    /**
     * 用户删除当前收货地址的确认窗口
     */
    private void showDeleteDialog() {
        new AlertDialogBuilder(this).setMessage(getString(R.string.sure_to_deladdr))
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs only after the user confirms; cancelling just closes the dialog.
                        deleteAddr(mCommitAddress.addr_id); //删除地址并发起请求
                    }
                })
                .show();
    }

    public void deleteAddr(int addr_id) {
        //当前选择的地址和删除的地址是否一样
        UserAddress tmp = AddressStore.getCurrentAddress(mContext);
        // The address currently selected in AddressStore cannot be deleted. The check compares
        // ids, so a copy of the same address is also refused.
        if (tmp != null && tmp.addr_id == addr_id) {
            showToast("当前地址不可删除");
        } else {
            Map<String, String> opts = HttpRequestHelper.buildCommonParams();
            opts.put("addr_id", "" + addr_id);
            opts.put("user_id", UserSession.getUserId());
            // 60002 is the value of REQUESTCODE_DELETE, which handleSuccResp uses to show the
            // delete message.
            HttpRequestHelper.post3(mContext, "https://api.grocery.example/shippingaddress/remove", opts, new BaseHttpResponseHandler(mContext, 60002, this));
            // The removal event is tracked as soon as the request is sent, before any response
            // arrives.
            AnalyticsTracker.trackPageEvent(mContext, "addr_rm");
        }

    }

    @Override
    protected void initialized() {
        RxBus.getInstance().register(this);
        // Requires a UserAddress with a non-null consignee in the "address" extra; the fields
        // below read it directly.
        mCommitAddress = (UserAddress) getIntent().getSerializableExtra("address");
        et_name.setText(mCommitAddress.consignee);
        et_name.setSelection(mCommitAddress.consignee.length());
        et_phone.setText(mCommitAddress.phone_mob);
        et_detail.setText(mCommitAddress.address);
        tv_store.setText(mCommitAddress.region_name);
        // The switch starts selected only when enable is exactly "1", the same value editAddr
        // sends back.
        mIvDefaultAddress.setSelected("1".equals(mCommitAddress.enable)); //设置为默认的联系地址
    }


    /**
     * 订阅的定位成功时候的事件
     * @param event
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onRxbusListener(LocationEvent event) {
        //requestCode--1003表示在定位页使用的
        if (event.requestCode == 1003) {
            // Only results for request code 1003, the code selectCommunity passes to the picker,
            // update the form.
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
     * 用户点击进行编辑联系地址的地理位置
     */
    @OnClick(R.id.ll_store)
    public void selectCommunity() { //跳转到定位界面
        boolean isCheckAddressArea = getIntent().getExtras().getBoolean("is_check_address_area");
        String cityName = StoreCache.getCurrentStore(getApplicationContext()) != null
                ? StoreCache.getCurrentStore(getApplicationContext()).city_name : "济南";
        // The picker starts in the address's own city when that is set, else in the current
        // store's city, else in a fixed default city, and at the address's current location.
        EventHub.startLocation(this,
                !TextUtils.isEmpty(mCommitAddress.city_name) ? mCommitAddress.city_name : cityName,
                1003, isCheckAddressArea, mCommitAddress.getLocation());
    }


    /**
     * 用户点击后进行收货人的默认地址切换
     */
    @OnClick(R.id.iv_address_default)
    public void changeDefAddressStatus() {
        mIvDefaultAddress.setSelected(!mIvDefaultAddress.isSelected());
    }


    /**
     * 地址改变之后的回调
     * @param poiInfo
     */
    private void setAreaAddress(PoiInfo poiInfo) {
        tv_store.setText(poiInfo.name);
        mPoiInfo = poiInfo;
        // Writing the picked city into mCommitAddress means a later selectCommunity starts the
        // picker in that city.
        mCommitAddress.lat = mPoiInfo.location.latitude;
        mCommitAddress.lng = mPoiInfo.location.longitude;
        mCommitAddress.city_name = mPoiInfo.city;
    }

    /**
     * 用户修改完收货信息后进行信息确认
     */
    @OnClick(R.id.bt_save)
    public void save() {
        String name = et_name.getText().toString();
        if (TextUtils.isEmpty(name)) {
            showToast("联系人不能为空");
            return;
        }

        // Unlike the add screen, only the length is checked. Any number of 11 or more characters
        // passes, and one of 10 such as 1380013800 is refused.
        String phone = ViewUtils.getTrimmedText(et_phone);
        if (TextUtils.isEmpty(phone)) {
            showToast("联系电话不能为空");
            return;
        } else if (phone.length() < 11) {
            showToast("请输入正确手机号");
            return;
        }

        String detail = ViewUtils.getTrimmedText(et_detail);
        if (TextUtils.isEmpty(detail)) {
            showToast("详细地址不能为空");
            return;
        }
        // The form values go into mCommitAddress only after every check passes, so a failed check
        // leaves it unchanged.
        mCommitAddress.consignee = name;
        mCommitAddress.phone_mob = phone;
        mCommitAddress.address = detail;

        showDialogLoading();
        editAddr(mCommitAddress);
    }


    private void editAddr(UserAddress addr) {

        Map<String, String> bodys = HttpRequestHelper.buildCommonParams();
        bodys.put("addr_id", "" + addr.addr_id);
        bodys.put("user_id", UserSession.getUserId());
        bodys.put("address", addr.address); //详细地址
        bodys.put("consignee", addr.consignee); //收货人联系名
        // A POI picked on this screen supplies poi_id and coordinates; otherwise the address's
        // stored values are sent unchanged.
        if (mPoiInfo != null) {
            bodys.put("poi_id", mPoiInfo.uid);
            bodys.put("lat", mPoiInfo.location.latitude + "");
            bodys.put("lng", mPoiInfo.location.longitude + "");
        } else {
            bodys.put("poi_id", addr.poi_id);
            bodys.put("lat", addr.lat + "");
            bodys.put("lng", addr.lng + "");
        }
        bodys.put("phone_mob", addr.phone_mob);
        bodys.put("enable", mIvDefaultAddress.isSelected() ? "1" : "0");
        bodys.put("is_save", "1");
        // Failures come to handleFailResp or handleFail below, which leave the loading state
        // entered in save.
        HttpRequestHelper.post3(mContext, "https://api.grocery.example/shippingaddress/edit", bodys, new BaseHttpResponseHandler(mContext, REQUESTCODE_ADDR_EDIT, this));
    }


    @Override
    public void handleSuccResp(int rqcode, String json) {
        // Any success ends the screen. The message depends on the request code, then listeners are
        // told of the change and RESULT_OK is set.
        if (REQUESTCODE_ADDR_EDIT == rqcode) {
            showToast("保存成功");
        } else if (REQUESTCODE_DELETE == rqcode) {
            showToast("删除成功");
        }
        RxBus.getInstance().post(new AddressChangedEvent());
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void handleFailResp(int rqcode, String json, int errorcode) {
        showContent(); //显示内容界面
        // On a failure response, the message received from the handler is shown as the toast text.
        showToast(json); //显示失败时候的显示内容。
    }

    @Override
    public void handleFail(int rqcode) {
        showContent(); //显示内容界面
        showToast("网络异常，请稍后重试");
    }

    @Override
    public void onStart(int rqcode) {

    }

    @Override
    public void onFinish(int rqcode) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getInstance().unRegister(this);
    }
}
