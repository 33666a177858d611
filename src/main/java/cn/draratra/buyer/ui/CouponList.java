/*
 * Shows the user's coupon list with paged loading, and lets the user activate a coupon by a typed
 * code, a scanned code or a tap on a list item. List loads and activations share one response
 * callback and are told apart by request code: 0 for the list, 1 for activation. A page counter
 * starts at 1 and grows by one after each non-empty page. reloadCoupons resets the counter, clears
 * the adapter and turns pull-up back on before fetching. Startup, pull-down and a successful
 * activation all reload this way.
 */
package cn.draratra.buyer.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.draratra.buyer.R;
import cn.draratra.buyer.adapter.CouponListAdapter;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.bean.BaseCoupon;
import cn.draratra.buyer.bean.Coupon2;
import cn.draratra.buyer.core.net.CommonHttpResponseHandler;
import cn.draratra.buyer.core.net.HttpHelper;
import cn.draratra.buyer.util.DensityUtil;
import cn.draratra.buyer.util.ToastUtil;
import cn.draratra.buyer.util.log.ViewUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.Map;

/**
 * 我的优惠券界面(目前是红包)
 */
public class CouponList extends BaseActivity implements CommonHttpResponseHandler.CommonRespnose,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    @InjectView(R.id.et_code) EditText et_code;
    @InjectView(R.id.empty) View emptyView;
    @InjectView(R.id.listview) PullToRefreshListView mListview;
    CouponListAdapter adapter;
    private int page = 1;

    @Override
    protected int getLayout() {
        return R.layout.a_couponlist;
    }

    @Override
    protected void initView() {
        initHeader(true, R.string.my_coupon, 0, null);
        // Item width is the screen width minus 40dp, and height keeps a 540:180 ratio, so a
        // 1080px-wide item is 360px tall.
        int width = DensityUtil.screenWidth - DensityUtil.dpToPx(context, 40.0F);
        int height = width * 180 / 540;
        adapter = new CouponListAdapter(context, null, width, height);
        mListview.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {
        mListview.setAdapter(adapter);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions include the header row that the pull-to-refresh list places before the
                // items, hence the minus one. Only active, unexpired coupons open the activation
                // dialog.
                BaseCoupon coupon = adapter.getItem(position - 1);
                if (coupon.isActive() && !coupon.isOutOfDate()) {
                    showActivateDialog(coupon);
                }
            }
        });
        reloadCoupons();
    }

    void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }

    void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    /**
     * A null or empty result shows the empty view on page 1 and only a toast on later pages. A
     * page shorter than the 18-item limit is taken as the last one, so pull-up loading is turned
     * off by leaving only pull-from-start.
     */
    private void onCouponsLoaded(List<Coupon2> list) {
        hideEmptyView();
        mListview.onRefreshComplete();
        if (list == null || list.isEmpty()) {
            if (page != 1) {
                ToastUtil.show(context, "没有红包");
            } else {
                showEmptyView();
            }
        } else {
            hideEmptyView();
            page++;
            adapter.addItems(list);
            if (list.size() < 18){
                mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
    }

    private void showActivateDialog(final BaseCoupon coupon) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("点击确定立即激活");
        builder.setPositiveButton("激活", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activateCoupon(coupon.coupon_sn);
            }
        });
        builder.create().show();
    }

    @OnClick(R.id.bt_activate)
    public void onActivateClick() {
        // An empty value only shows a prompt; any other value is sent for activation as entered.
        String coupon = ViewUtil.getText(et_code);
        if (TextUtils.isEmpty(coupon)) {
            showToast("请输入红包码");
        } else {
            activateCoupon(coupon);
        }
    }

    @OnClick(R.id.bt_scan)
    public void onScanClick() {
        ScanActivity.start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        // The scanner's result arrives in the "value" extra and only fills the code field; the
        // user still has to press activate.
        if(resultCode == RESULT_OK){
            String coupon = data.getStringExtra("value");
            if (!TextUtils.isEmpty(coupon)) {
                et_code.setText(coupon);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private static final String URL_COUPONS = "https://api.shop.example/coupon/lists";
    private static final String URL_ACTIVATE = "https://api.shop.example/coupon/activecoupon";

    @Override
    public void onError(int statusCode, String message, int biz) {
        mListview.onRefreshComplete();
        showToast(message);
    }

    /**
     * Request code 1 sends the response to the activation branch of onSuccess.
     */
    public void activateCoupon(String couponSn) {
        Map<String, String> params = HttpHelper.getBaseParams();
        params.put("user_id", getUid());
        params.put("coupon_sn", couponSn);
        HttpHelper.sendSigned(context, URL_ACTIVATE, params, new CommonHttpResponseHandler(context, 1, this));
    }

    /**
     * Sends the current page with a fixed limit of 18, the same number onCouponsLoaded uses to
     * detect the last page. Request code 0 sends the response to the list branch.
     */
    public void loadCoupons() {
        Map<String, String> params = HttpHelper.getBaseParams();
        params.put("user_id", getUid());
        params.put("page", page + "");
        params.put("limit", "18");
        HttpHelper.sendSigned(context, URL_COUPONS, params, new CommonHttpResponseHandler(context, 0, this));
    }

    @Override
    public void onSuccess(int requestCode, String response) {
        // After an activation the list reloads from page 1, so the coupon's new state is shown.
        if (requestCode == 0) {// 加载列表
            List<Coupon2> coupons = Coupon2.parse2(response);
            onCouponsLoaded(coupons);
        } else {// 激活优惠券
            showToast("激活成功");
            et_code.setText("");
            reloadCoupons();
        }
    }

    @Override
    public void onComplete(int requestCode) {
        mListview.onRefreshComplete();
        if (requestCode == 0) {
            showToast("无红包");
        } else {
            showToast("激活失败");
        }
    }

    @Override
    public void onStart(int requestCode) {
        // Every request shows the shared loading dialog; onFinish dismisses it unless the activity
        // is already finishing.
        getLoadingDialog().show();
    }

    @Override
    public void onFinish(int requestCode) {
        if (!isFinishing()) {
            getLoadingDialog().dismiss();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        reloadCoupons();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up asks for the current page value, which onCouponsLoaded already advanced after
        // the last successful page.
        loadCoupons();
    }

    private void reloadCoupons() {
        page = 1;
        adapter.clearItems();
        mListview.setMode(PullToRefreshBase.Mode.BOTH);
        loadCoupons();
    }
}
