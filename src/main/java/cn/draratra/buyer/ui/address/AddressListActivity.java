/*
 * Shows the user's saved delivery addresses, first from the local ReceiverAddressHelper cache and
 * then from a signed server request whose result replaces that cache. When started with the
 * "needresult" extra it works as a picker: isAddressUsable marks each address against the passed
 * store, usable ones are sorted first, and tapping a usable one returns it with RESULT_OK. Adapter
 * callbacks drive edit, delete and set-default. A delete is sent to the server, and the row is
 * removed only in onSuccess through selectedPosition, which the dialogs set and onFinish resets.
 * Any RESULT_OK from a started screen reloads the list.
 */
package cn.draratra.buyer.ui.address;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.draratra.buyer.R;
import cn.draratra.buyer.adapter.AddrListAdapter;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.bean.Community;
import cn.draratra.buyer.bean.UserAddress;
import cn.draratra.buyer.core.db.helper.DestSearchHelper;
import cn.draratra.buyer.core.db.helper.ReceiverAddressHelper;
import cn.draratra.buyer.core.net.CommonHttpResponseHandler;
import cn.draratra.buyer.core.net.HttpHelper;
import cn.draratra.buyer.core.view.IAddressListView;
import cn.draratra.buyer.util.UmengHelper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 收货地址列表页面：选择模式下按配送范围标记地址是否可用
 */
public class AddressListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, AddrListAdapter.AddressEditListener,
        CommonHttpResponseHandler.CommonRespnose, IAddressListView {

    @InjectView(R.id.listview)
    ListView mListview;
    @InjectView(R.id.title_right)
    TextView title_right;
    /** 没有地址提示 */
    @InjectView(R.id.rl_noAddress)
    View rl_noAddress;

    /**
     * onDelete or onSetDefault sets this before the request, onSuccess reads it for the delete, and
     * onFinish puts it back to -1.
     */
    int selectedPosition = -1;// 记录要删除的地址位置
    /**
     * Read once in initData; it hides the manage button, turns on range marking and is forwarded
     * to AddAddress2Activity.
     */
    private boolean needResult = false; // 选择模式
    /**
     * Starts equal to store, but initData replaces it with getCurrentStore() when the passed
     * store's store_type is not 1.
     */
    private BQStore currentStore = null;// 当前区域的店
    /**
     * Store from the "store" extra; it is forwarded to the add screen and used as selectedStore in
     * isAddressUsable.
     */
    private BQStore store = null;// 选择的店
    private Community selectedCommunity = null;

    @Override
    protected int getLayoutId() {
        return R.layout.a_addresslist;
    }

    @Override
    protected void initViews() {
        mListview.setOnItemClickListener(this);
        initTitle(R.string.title_addrlist, true);
    }

    @OnClick(R.id.v_add)
    public void onAddAddressClick() {
        Intent intent = new Intent(mContext, AddAddress2Activity.class);
        // customadd is forwarded as received, defaulting to false when the extra is absent.
        if (getIntent() != null) {
            intent = intent.putExtra("customadd", getIntent().getBooleanExtra("customadd", false));
        }
        intent.putExtra("needresult", needResult);
        intent.putExtra("store", store);
        // Any RESULT_OK coming back here reaches onActivityResult, which refetches the list.
        startActivityForResult(intent, 0);
    }

    @OnClick(R.id.title_right)
    public void onManageClick() {
        adapter.toggleEditMode();
        // Read after toggling, so the label shows "完成" while edit mode is on and "管理" once it is
        // off.
        setRightTitle(adapter.isEditMode() ? "完成" : "管理");
    }

    AddrListAdapter adapter = null;
    private ReceiverAddressHelper addressHelper = null;
    Community community;
    /**
     * These codes tell the shared callbacks which request finished: the list fetch or a delete.
     */
    public static final int REQUEST_ADDRESS_LIST = 60001;
    public static final int REQUEST_DELETE_ADDRESS = 60002;
    public static final String REQUEST_STORE_EXTRA = "requestStore";
    public static final String REQUEST_COMMUNITY_EXTRA = "requestCommunity";
    public static final String SHIPPING_RANGE_EXTRA = "shipping_range";
    /**
     * Replaced in initData by SHIPPING_RANGE_EXTRA, default 2000, and compared with the truncated
     * distance in isWithinRange.
     */
    int shippingRange = 0;

    @Override
    protected void initData() {
        needResult = getIntent().getBooleanExtra("needresult", false);

        title_right.setText("管理");

        // The manage button is only offered outside picker mode.
        title_right.setVisibility(needResult ? View.GONE : View.VISIBLE);

        community = DestSearchHelper.getDefaultCommunity(mContext);
        shippingRange = getIntent().getIntExtra(SHIPPING_RANGE_EXTRA, 2000);

        store = currentStore = (BQStore) getIntent().getSerializableExtra("store");
        if (currentStore != null && currentStore.store_type != 1)// 店铺类型不为1时改用当前区域的店
            currentStore = getCurrentStore();

        adapter = new AddrListAdapter(this, this);
        addressHelper = new ReceiverAddressHelper(mContext);
        mListview.setAdapter(adapter);
        mListview.setOnItemClickListener(this);
        mListview.setOnItemLongClickListener(this);

        // The cached list is shown at once so the screen is filled while the request runs; the
        // server result replaces it in onSuccess.
        List<UserAddress> list = addressHelper.queryAll();
        if (list != null)
            showAddresses(list);

        requestAddressList(mContext, getUid(), this);
    }

    /**
     * 只要给定范围内的地址可用，可用的排在前面
     * 
     * @param all
     */
    private void markUsableAddresses(List<UserAddress> all) {

        // Reorders the caller's list in place as a stable partition, for example [A unusable, B
        // usable, C usable] becomes [B, C, A] with order kept inside each group.
        List<UserAddress> availables = new ArrayList<UserAddress>();
        List<UserAddress> unavailables = new ArrayList<UserAddress>();

        for (UserAddress addr : all) {
            if (isAddressUsable(shippingRange, addr, community, currentStore, store)) {
                addr.useable = 1;
                availables.add(addr);
            } else {
                addr.useable = 0;
                unavailables.add(addr);
            }
        }
        all.clear();
        all.addAll(availables);
        all.addAll(unavailables);
    }

    public void requestAddressList(Context ctx, String userId, CommonHttpResponseHandler.CommonRespnose callback) {
        title_right.setText("管理");
        Map<String, String> map = HttpHelper.getBaseParams();
        map.put("user_id", userId);
        // store_id is sent only in picker mode, and only when the store id is nonzero and
        // service_code is not 1.
        if (needResult && currentStore.store_id != 0 && currentStore.service_code != 1)
            map.put("store_id", currentStore.store_id + "");
        HttpHelper.sendSigned(ctx, "https://api.store.example/user/address", map, new CommonHttpResponseHandler(ctx, REQUEST_ADDRESS_LIST, callback));
    }

    public void deleteAddress(int aid) {
        UserAddress addr = ReceiverAddressHelper.getDefaultAddress(mContext);// 获取默认地址
        // The address matching the stored default gets only a toast, and no request is sent.
        if (addr != null && addr.addr_id == aid) {
            showToast("当前地址不可删除");
        } else {
            Map<String, String> map = HttpHelper.getBaseParams();
            map.put("addr_id", aid + "");
            map.put("user_id", getUid());
            // The reply comes back to onSuccess under REQUEST_DELETE_ADDRESS, which drops the row
            // at selectedPosition.
            HttpHelper.sendSigned(mContext, "https://api.store.example/user/deladdress", map, new CommonHttpResponseHandler(mContext, REQUEST_DELETE_ADDRESS, this));

            UmengHelper.onEvent(mContext, "addr_rm");
        }
    }

    private void showEmptyView() {
        rl_noAddress.setVisibility(View.VISIBLE);
        mListview.setVisibility(View.GONE);
    }

    private void showListView() {
        rl_noAddress.setVisibility(View.GONE);
        mListview.setVisibility(View.VISIBLE);
    }

    private void showAddresses(List<UserAddress> list) {
        if (list == null || list.isEmpty()) {
            showEmptyView();
        } else {
            // Every address starts usable, so outside picker mode none is ever marked unusable.
            for (UserAddress address : list)
                address.useable = 1;

            if (needResult) {// 地址选择模式,标记是否在配送范围内
                markUsableAddresses(list);
            }

            showListView();
            // In picker mode the list handed over is already in usable-first order.
            adapter.setItems2(list);
            adapter.notifyDataSetChanged();
        }
    }

    // 组件点击监听
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UserAddress address = adapter.getItem(position);
        // Outside picker mode, or with no passed store, a tap does nothing.
        if (needResult && currentStore != null) {// 地址选择模式
            if (address.useable == 1)
                selectAddress(address);
            else
                showToast("您选择的地址不在配送范围内");
        }
    }

    public void selectAddress(UserAddress address) {
        Intent intent = new Intent();
        intent.putExtra("data", address);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so any child screen that returns RESULT_OK triggers a
        // refetch.
        if (RESULT_OK == resultCode) {
            requestAddressList(mContext, getUid(), this);
        }
    }

    @Override
    public void showProgress() {
        // The dialog is shown only while the list is empty, so cached rows are not covered.
        if (adapter.getCount() == 0)
            getProgressDialog().show();
    }

    @Override
    public void hideProgress() {
        if (getProgressDialog().isShowing())
            getProgressDialog().hide();
    }

    @Override
    public void showError(String error) {
        showToast(error);
    }

    @Override
    public void onSuccess(int requestCode, String json) {
        if (REQUEST_ADDRESS_LIST == requestCode) {
            List<UserAddress> list = UserAddress.parseList(json);
            // A null parse result leaves both the shown list and the cache untouched.
            if (list != null) {
                showAddresses(list);
                // Saved after showAddresses, so in picker mode the cache holds the reordered
                // usable-first list.
                addressHelper.replaceAll(list);
            }
        } else if (REQUEST_DELETE_ADDRESS == requestCode) {
            // This relies on selectedPosition still holding the index chosen in onDelete or
            // onSetDefault, since onFinish clears it only afterwards.
            UserAddress addr = adapter.getItem(selectedPosition);
            addressHelper.deleteAddress(addr);
            // Removes the same index that was read just above, after the database delete.
            adapter.removeItemAt(selectedPosition);
            if (adapter.getCount() == 0)
                showEmptyView();
            showToast("删除成功");
        }
    }

    @Override
    public void onError(int requestCode, String error, int errorCode) {
        showToast(error);
        // A failed list fetch switches to the empty view even when cached rows were shown.
        if (REQUEST_ADDRESS_LIST == requestCode)
            showEmptyView();
    }

    @Override
    public void onComplete(int statusCode) {
        if (REQUEST_ADDRESS_LIST == statusCode)
            showEmptyView();
    }

    @Override
    public void onStart(int requestCode) {
        getProgressDialog().show();
    }

    @Override
    public void onFinish(int requestCode) {
        getProgressDialog().dismiss();
        // Reset after every request, so a later onSuccess cannot reuse an old index.
        selectedPosition = -1;
    }

    /**
     * 判断地址是否在配送范围内
     * 
     * @param shippingRange 配送范围
     * @param addr 地址
     * @param community 当前小区
     * @param currentStore 当前区域的店
     * @param selectedStore 用户选择的店
     */
    public static boolean isAddressUsable(int shippingRange, UserAddress addr, Community community, BQStore currentStore,
            BQStore selectedStore) {
        boolean result = false;

        // An address bound to the current store counts unless the chosen store is type 3. For
        // example, address store_id 12, currentStore.store_id 12 and selectedStore type 1 give
        // true.
        if (addr.getStore_id() != 0 && selectedStore.store_type != 3
                && addr.getStore_id() == currentStore.store_id) {
            result = true;// 地址已绑定当前店
        } else {
            // For type 1, a community with area_id 0 falls back to distance from currentStore;
            // otherwise the address must be bound to the selected store.
            if (selectedStore.store_type == 1) {
                if (community.area_id == 0) {
                    result = isWithinRange(currentStore, shippingRange, addr);
                } else {
                    if (addr.getStore_id() != 0 && addr.getStore_id() == selectedStore.store_id)
                        result = true;
                }

            } else if (selectedStore.store_type == 2) {
                // Type 2 is the same except that the binding must match currentStore's id.
                if (community.area_id == 0) {
                    result = isWithinRange(currentStore, shippingRange, addr);
                } else {
                    if (addr.getStore_id() == currentStore.store_id)
                        result = true;
                }
            } else if (selectedStore.store_type == 3) {
                // Type 3 uses only the distance from the chosen store itself; any other store type
                // leaves the result false.
                result = isWithinRange(selectedStore, shippingRange, addr);
            }
        }
        return result;
    }

    /**
     * 根据经纬度判断是否在指定范围
     * 
     * @param currentStore 当前区域的店
     * @param shippingRange 配送范围
     * @param addr 地址
     */
    public static boolean isWithinRange(BQStore currentStore, int shippingRange, UserAddress addr) {
        LatLng latLng = new LatLng(currentStore.latitude, currentStore.longitude);
        double distance = DistanceUtil.getDistance(latLng, addr.getLocation());
        // The int cast truncates the distance. With range 2000, 2000.9 becomes 2000 and passes,
        // while 2001.2 becomes 2001 and fails.
        if (shippingRange >= (int) distance)
            return true;
        else
            return false;
    }

    // 旧地址没有经纬度，提示删除
    private void showDeleteOldAddressDialog(final UserAddress address) {
        // The dialog cannot be dismissed by back. "知道了" clears selectedPosition, and "删除旧地址" sends
        // a delete whose onSuccess removes the row that onSetDefault recorded.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage("因系统升级，旧地址无法继续使用，请选择其他地址");
        builder.setTitle("提示:");
        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedPosition = -1;
            }
        });
        builder.setNegativeButton("删除旧地址", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteAddress(address.addr_id);

            }
        });
        builder.create().show();
    }

    @Override
    public void onSetDefault(int position) {
        final UserAddress address = adapter.getItem(position);
        // Without a location the address cannot be range-checked, so the index is stored first and
        // the delete from the dialog removes the right row.
        if (!address.hasLocation()) {
            selectedPosition = position;
            showDeleteOldAddressDialog(address);
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage("要将地址: " + address.address + " 设为默认值么?");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only ReceiverAddressHelper is told. No request is sent and the list is not
                // redrawn here.
                ReceiverAddressHelper.setDefaultAddress(mContext, address);
            }
        });

        builder.create().show();
    }

    @Override
    public void onEdit(int position) {
        UserAddress addr = adapter.getItem(position);
        // The edit screen is opened with request code 100.
        AddressEditActivity.start(mContext, addr, 100);
    }

    @Override
    public void onDelete(final int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage("确定删除该地址么?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Set just before the request so onSuccess can find the row to remove.
                selectedPosition = position;
                deleteAddress(adapter.getItem(selectedPosition).addr_id);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.create().show();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        onSetDefault(position);
        // The long click is reported as not consumed.
        return false;
    }
}
