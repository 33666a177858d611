/*
 * Collects a new delivery address (contact name, phone, community and detail text), posts it to
 * the server and returns the saved address to the caller. The community comes from the locally
 * saved default, from a list fetched for the given store, or from CommunityActivity through
 * onActivityResult. The chosen one is kept in the community field, which save requires. onSuccess
 * uses request code 0 for the address post and 1 for the automatic store community load.
 */
package cn.draratra.buyer.ui.address;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.draratra.buyer.R;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.bean.Community;
import cn.draratra.buyer.bean.HttpResult;
import cn.draratra.buyer.bean.UserAddress;
import cn.draratra.buyer.core.db.helper.DestSearchHelper;
import cn.draratra.buyer.core.net.CommonHttpResponseHandler;
import cn.draratra.buyer.core.net.HttpHelper;
import cn.draratra.buyer.util.StringUtil;
import cn.draratra.buyer.util.UmengHelper;
import cn.draratra.buyer.util.log.ViewUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddAddress2Activity extends BaseActivity implements CommonHttpResponseHandler.CommonRespnose {
    @InjectView(R.id.et_name)
    EditText et_name;
    @InjectView(R.id.et_phone)
    EditText et_phone;
    @InjectView(R.id.et_store)
    TextView tv_store;
    @InjectView(R.id.et_detail)
    EditText et_detail;
    @InjectView(R.id.arrow)
    View arrow;

    /**
     * Null until a store community load finishes. onFinish turns null into an empty list, which
     * onSelectCommunityClick reads as a reason to open the picker.
     */
    List<Community> communities;
    /**
     * Taken from the needresult extra; when true, community choice is tied to the passed store.
     */
    private boolean needResult;
    private List<BQStore> stores;
    private BQStore store;
    private UserAddress userAddress;
    private Community community;
    /**
     * Request code used when openCommunityPicker launches CommunityActivity.
     */
    private static int REQUEST_CODE_COMMUNITY = 9001;

    @Override
    protected int getLayoutId() {
        return R.layout.a_addaddr2;
    }

    /**
     * Launches the form for a result with the store serialized into the intent. When needResult is
     * true, store must be non-null because initData reads its fields.
     */
    public static void start(Activity context, boolean needResult, BQStore store, int reqCode) {
        Intent intent = new Intent(context, AddAddress2Activity.class);
        intent.putExtra("needresult", needResult);
        intent.putExtra("store", store);
        context.startActivityForResult(intent, reqCode);
    }


    @Override
    protected void initView() {
        initTitle(R.string.addaddress, true);
        UmengHelper.recordEvent(context, "addr_add");
    }

    @Override
    protected void initData() {
        needResult = getIntent().getBooleanExtra("needresult", false);
        store = (BQStore) getIntent().getSerializableExtra("store");
        et_phone.setText(getUserInfo().user_name);
        community = DestSearchHelper.getDefaultCommunity(context);
        if (community != null) {
            // Without needResult, the saved default community is shown as is. With it, the default
            // is kept only when the store is the current store or has type 3; otherwise it is
            // dropped, so the user has to choose one.
            if (!needResult) {
                tv_store.setText(community.area_name);
            } else {
                if (store.store_id == getCurrentStoreId()
                        || store.store_type == 3) {
                    tv_store.setText(community.area_name);
                } else {
                    community = null;
                }
            }
        }

        UserAddress addr = getDefaultAddress();
        if (addr != null) {
            et_name.setText(addr.consignee);
            // Places the cursor after the prefilled consignee name.
            et_name.setSelection(addr.consignee.length());
        }

        // For stores of type 1 or 2, the store's own list is loaded at once under request code 1,
        // and selectDefaultCommunity may replace the shown community.
        if (needResult && (store.store_type == 1 || store.store_type == 2)) {
            loadCommunitiesSelf(store);
        }
    }


    @OnClick(R.id.et_store)
    public void onSelectCommunityClick() {
        // The picker is used when no store constraint applies or the store has type 3. Otherwise
        // the store's list is fetched once and then reused, and an empty cached list falls back to
        // the picker.
        if (!needResult || store == null || store.store_type == 3) {
            openCommunityPicker();
        } else {
            if (communities == null) {
                loadCommunities(store);
            } else {
                if (communities.size() == 0)
                    openCommunityPicker();
                else
                    showCommunityDialog(communities);
            }
        }
    }

    private void loadCommunities(BQStore store) {
        // For type-2 stores the current store id replaces the passed one; for example, store_id 12
        // with current store 5 sends store_id 5.
        int sid = store.store_id;
        if (store.store_type == 2) {
            sid = getCurrentStoreId();
        }
        Map storeInfoParams = HttpHelper.getBaseParams();
        storeInfoParams.put("user_id", getUid());
        storeInfoParams.put("store_id", "" + sid);
        // This request has its own callback, so onStart and onFinish do nothing: no progress
        // dialog appears, and the null-to-empty step in the activity's onFinish is not applied.
        HttpHelper.sendSigned(context, "https://api.shop.example/user/getStoreArea.json", storeInfoParams, new CommonHttpResponseHandler(context, new CommonHttpResponseHandler.CommonRespnose() {
            @Override
            public void onStart(int requestCode) {

            }

            @Override
            public void onFinish(int requestCode) {

            }

            @Override
            public void onSuccess(int requestCode, String responseStr) {
                // The list is kept so later clicks reuse it. A null or empty reply falls back to
                // the community picker.
                communities = Community.parseList2(responseStr);
                if (communities == null || communities.size() <= 0) {
                    openCommunityPicker();
                    return;
                }

                showCommunityDialog(communities);
            }

            @Override
            public void onComplete(int error) {
                openCommunityPicker();
            }

            @Override
            public void onError(int requestCode, String errorMsg, int status) {
                // Failures also fall back to the picker, so the user can still choose a community.
                openCommunityPicker();
            }
        }));
    }

    final void openCommunityPicker() {
        Intent intent = new Intent(context, CommunityActivity.class);
        intent.putExtra("backable", true);
        // Forwards the store and the caller's customadd flag to CommunityActivity; customadd
        // defaults to false when the caller did not set it.
        intent.putExtra("store", store);
        if (getIntent() != null) {
            boolean b = getIntent().getBooleanExtra("customadd", false);
            intent.putExtra("customadd", b);
        }
        startActivityForResult(intent, REQUEST_CODE_COMMUNITY);
    }

    private void showCommunityDialog(final List<Community> list) {
        if (list == null || list.isEmpty())
            return;
        // Labels are built in list order, so the clicked index maps straight back through
        // list.get(which).
        String[] tmp = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            tmp[i] = list.get(i).area_name;
        }
        new AlertDialog.Builder(this).setTitle("选择小区")
                .setItems(tmp, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setCommunity(list.get(which));
                    }
                }).setCancelable(true).show();
    }

    private void setCommunity(Community c) {
        // A null pick is ignored and the previous community stays selected.
        if (c != null) {
            community = c;
            tv_store.setText(c.area_name);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result is read as a CommunityActivity pick carrying a Community under the key
        // "dest".
        if (Activity.RESULT_OK == resultCode) {
            setCommunity((Community) data.getSerializableExtra("dest"));
        }
    }

    @OnClick(R.id.bt_save)
    public void onSaveClick() {
        String consignee = et_name.getText().toString();
        if (TextUtils.isEmpty(consignee)) {
            showToast("联系人不能为空");
            return;
        }
        String phone = ViewUtil.getText(et_phone);
        // An empty phone fails before StringUtil.isLongEnough applies its length rule.
        if (TextUtils.isEmpty(phone) || !StringUtil.isLongEnough(phone)) {
            showToast("请输入正确的手机号码");
            return;
        }

        if (community == null) {
            showToast("所在小区不能为空");
            return;
        }

        String detail = ViewUtil.getText(et_detail);
        if (TextUtils.isEmpty(detail)) {
            showToast("详细地址不能为空");
            return;
        }
        // Without a store, the store id sent is "0".
        addAddress(consignee, phone, detail, "" + (store == null ? 0 : store.store_id));
    }

    private void loadCommunitiesSelf(BQStore store) {
        // Uses the same store id rule as loadCommunities, but the reply goes to this activity's
        // onSuccess as request code 1. There the best match is selected without asking the user.
        int sid = store.store_id;
        if (store.store_type == 2) {
            sid = getCurrentStoreId();
        }
        Map storeInfoParams = HttpHelper.getBaseParams();
        storeInfoParams.put("user_id", getUid());
        storeInfoParams.put("store_id", "" + sid);
        HttpHelper.sendSigned(context, "https://api.shop.example/user/getStoreArea.json", storeInfoParams, new CommonHttpResponseHandler(context, 1, this));
    }


    public void addAddress(String consignee, String phone_mob, String address, String store_id) {
        // community is non-null here because onSaveClick checks it first. A zero product means
        // latitude or longitude is zero (for example, lat 30.5 and lng 0 gives 0). In that case
        // s_lat and s_long are filled from the device location for type-2 stores, or from the
        // store's coordinates otherwise.
        if (community.getLat() * community.getLng() == 0 && store != null) {
            if (store.store_type == 2) {
                community.s_lat = getLocation().latitude;
                community.s_long = getLocation().longitude;
            } else {
                community.s_lat = store.latitude;
                community.s_long = store.longitude;
            }
        }
        Map params = HttpHelper.getBaseParams();
        params.put("user_id", getUid());
        params.put("consignee", consignee);
        params.put("phone_mob", phone_mob);
        params.put("store_id", store_id);
        params.put("address", address);
        params.put("area_id", "" + community.area_id);
        params.put("lat", "" + community.getLat());
        params.put("lng", "" + community.getLng());
        params.put("region_name", community.area_name);
        // The community's area_name is sent as both region_name and area_name.
        params.put("area_name", community.area_name);
        HttpHelper.sendSigned(context, "https://api.shop.example/user/addaddress", params, new CommonHttpResponseHandler(context, this));
        // The local copy is built right after sending; onAddressAdded later adds the server's
        // addr_id before putting it in the result.
        userAddress = new UserAddress();
        userAddress.user_id = getUid();
        userAddress.consignee = consignee;
        userAddress.phone_mob = phone_mob;
        userAddress.address = address;
        userAddress.lat = community.getLat();
        userAddress.lng = community.getLng();
        userAddress.region_name = community.area_name;
    }

    private void onAddressAdded(UserAddress addressResult) {
        showToast("添加成功 ");
        userAddress.addr_id = addressResult.addr_id;
        Intent data = new Intent();
        data.putExtra("addr", userAddress);
        data.putExtra("stores", (Serializable) stores);
        setResult(Activity.RESULT_OK, data);
        finishDelayed(100L);
    }

    @Override
    public void onSuccess(int requestCode, String responseStr) {
        if (requestCode == 0) {
            Gson gson = new Gson();
            // The reply is parsed as an HttpResult wrapping a UserAddress; null data counts as
            // failure, and its msg is shown.
            HttpResult<UserAddress> result = gson.fromJson(responseStr, new TypeToken<HttpResult<UserAddress>>() {
            }.getType());
            if (result.getData() != null) {
                onAddressAdded(result.getData());
            } else {
                showToast(result.getMsg());
            }
        } else if (requestCode == 1) {
            communities = Community.parseList2(responseStr);
            if (communities != null && communities.size() > 0) {
                selectDefaultCommunity();
            } else {
                onLoadEmpty();
            }
        }
    }

    private void onLoadEmpty() {

    }

    /**
     * Picks the community whose area_id matches the current or saved default, or else the first
     * entry. For example, a default with area_id 7 at index 2 selects index 2, while no match
     * selects index 0.
     */
    private void selectDefaultCommunity() {
        int index = 0;
        Community def = community != null ? community : DestSearchHelper.getDefaultCommunity(context);
        if (def != null) {
            for (int i = 0; i < communities.size(); i++) {
                if (communities.get(i).area_id == def.area_id) {
                    index = i;
                    break;
                }
            }
        }
        setCommunity(communities.get(index));
    }

    @Override
    public void onError(int requestCode, String errorMsg, int status) {
        // A failed automatic community load stays silent; other failures show the server message.
        if (requestCode == 1) {
            onLoadEmpty();
        } else {
            showToast(errorMsg);
        }
    }

    @Override
    public void onComplete(int error) {
        onError(error, "服务器正忙..", 404);
    }

    @Override
    public void onStart(int requestCode) {
        getProgressDialog().show();
    }

    @Override
    public void onFinish(int requestCode) {
        getProgressDialog().dismiss();
        // After any request routed to this activity ends, a null list becomes empty, so a later
        // community click opens the picker instead of fetching again.
        if (communities == null) {
            communities = new ArrayList<>();
        }
    }

}
