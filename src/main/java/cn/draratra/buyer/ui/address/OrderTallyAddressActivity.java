/*
 * Shows the user's addresses for an order and returns the one tapped to the caller. initData reads
 * the seller id, store id and selected address id from the launching intent. It then calls
 * requestAddresses, which sends a signed request whose callbacks come back to this activity.
 * onStart and onFinish show and hide a loading dialog, and onSuccess parses the reply, keeps
 * entries whose isEffect() is true and shows either the list or the empty view. Adding an address
 * opens another screen for a result, and a successful return sends the request again.
 */
package cn.draratra.buyer.ui.address;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.draratra.buyer.R;
import cn.draratra.buyer.adapter.AddrListAdapter;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.bean.Community;
import cn.draratra.buyer.bean.UserAddress;
import cn.draratra.buyer.core.db.helper.DestSearchHelper;
import cn.draratra.buyer.core.net.CommonHttpResponseHandler;
import cn.draratra.buyer.core.net.HttpHelper;
import cn.draratra.buyer.util.UmengHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderTallyAddressActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        CommonHttpResponseHandler.CommonRespnose {
    /**
     * Request code for the add-address screen; onActivityResult reloads the list only when this
     * code returns with RESULT_OK.
     */
    public static int REQUEST_CODE = 1000;

    public static String SELLER_ID_KEY = "seller_id";
    public static String STORE_ID_KEY = "store_id";
    public static String ADDR_ID_KEY = "addr_id";

    UmengHelper umengHelper;
    @InjectView(R.id.listview)
    ListView mListview;
    @InjectView(R.id.rl_noAddress)
    View rl_noAddress;
    private AddrListAdapter addrAdapter;

    private String sellerId;
    private String storeId;
    private int addrId;

    @Override
    protected int getLayoutId() {
        return R.layout.a_addresslist;
    }

    @Override
    protected void initViews() {
        umengHelper = new UmengHelper(this.getApplicationContext());

        initTitle(R.string.title_addrlist, true);

    }

    @Override
    protected void initData() {
        addrAdapter = new AddrListAdapter(this, null);
        mListview.setOnItemClickListener(this);
        sellerId = getIntent().getStringExtra(SELLER_ID_KEY);
        storeId = getIntent().getStringExtra(STORE_ID_KEY);
        // A missing extra yields 0, which is still passed to the adapter as the selected id.
        addrId = getIntent().getIntExtra(ADDR_ID_KEY, 0);
        addrAdapter.setSelectedAddrId(addrId);

        mListview.setAdapter(addrAdapter);
        requestAddresses(mContext, storeId, sellerId, getUid(), this);
    }

    /**
     * 请求用户地址
     *
     * @param context       Context
     * @param store_id      店铺id
     * @param sellerIds     商家id
     * @param userId        用户id
     * @param re            回调接口
     */
    public static void requestAddresses(Context context, String store_id, String sellerIds,
                                        String userId, CommonHttpResponseHandler.CommonRespnose re) {
        Map<String, String> m = HttpHelper.getBaseParams();
        m.put("user_id", userId);
        m.put("store_id", store_id);
        m.put("seller_ids", sellerIds);
        Community dc = DestSearchHelper.getDefaultCommunity(context);
        // is_area is "1" only when a default community exists and its area_id is non-zero; with no
        // community or with area_id 0 it is "0".
        m.put("is_area", (dc != null && (dc.area_id != 0)) ? "1" : "0");
        // The method holds no activity state, so any CommonRespnose passed in receives the result.
        HttpHelper.sendSigned(context, "https://api.market.example/user/orderTallyAddress", m, new CommonHttpResponseHandler(context, re));
    }

    private void showAddresses(List<UserAddress> addrList) {
        // An empty list, including one emptied by filtering, hides the list and shows the
        // no-address view.
        if (addrList == null || addrList.isEmpty()) {
            showEmptyView();
        } else {
            for (UserAddress add : addrList) {
                // The flag is overwritten on each entry, whatever the reply held, before the
                // adapter receives the list.
                add.useable = 1;
            }
            showListView();
            addrAdapter.setItems2(addrList);
            addrAdapter.notifyDataSetChanged();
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

    @OnClick(R.id.v_add)
    public void onAddAddressClick() {
        Intent it = new Intent(mContext, AddAddress2Activity.class);
        // Forwards the caller's customadd flag, false when absent, and sets needresult so the add
        // screen reports back.
        if (getIntent() != null)
            it = it.putExtra("customadd", getIntent().getBooleanExtra("customadd", false));
        it.putExtra("needresult", true);
        it.putExtra("store", getStore());
        startActivityForResult(it, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (RESULT_OK == resultCode) {
            // Only the add-address request triggers a reload; other requests with RESULT_OK still
            // reach the superclass, and any other result code is ignored here.
            if (requestCode == REQUEST_CODE) {
                requestAddresses(mContext, storeId, sellerId, getUid(), this);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps straight to the adapter item, so the tapped row is what the caller
        // receives.
        UserAddress address = addrAdapter.getItem(position);
        returnAddress(address);

    }

    @Override
    public void onStart(int taskCode) {
        getLoadingDialog().show();
    }

    @Override
    public void onComplete(int taskCode) {

    }

    @Override
    public void onFinish(int taskCode) {
        getLoadingDialog().dismiss();
    }


    @Override
    public void onSuccess(int taskCode, String result) {
        // The reply is parsed, narrowed to effective addresses and shown, so each successful
        // request replaces the displayed list.
        List<UserAddress> temp = UserAddress.parseList(result);
        showAddresses(filterEffective(temp));
    }

    @Override
    public void onError(int taskCode, String message, int showType) {

    }

    /**
     * 过滤出有效的便签地址
     *
     * @return List {UserAddress}
     */
    public static List<UserAddress> filterEffective(List<UserAddress> addressList) {
        // Builds a new list, so the input is left unmodified and the kept entries stay in their
        // original order.
        List<UserAddress> result = new ArrayList<UserAddress>();

        for (UserAddress address : addressList) {
            if (address.isEffect())
                result.add(address);
        }
        return result;
    }


    private void returnAddress(UserAddress address) {

        // The caller reads the chosen address from the "data" extra under RESULT_OK; putExtra
        // accepts it only because UserAddress is Serializable or Parcelable.
        Intent it = new Intent();
        it.putExtra("data", address);
        setResult(RESULT_OK, it);
        finish();

    }
}
