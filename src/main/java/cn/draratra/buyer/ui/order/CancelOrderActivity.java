/*
 * Lets the user cancel an order in two requests. loadData checks that at least one of two intent
 * extras is set, then fetches the cancel reasons with request code 100. The reasons appear in a
 * bottom popup that keeps the chosen one in the reason field. Confirming sends the cancel with
 * code 200, using the fold-order endpoint when foldOrderFd is set and the plain order endpoint
 * otherwise. Both replies arrive in onSuccess, which tells them apart by request code. A
 * successful cancel sets RESULT_OK and closes the screen, and so do dismissing the popup or
 * tapping its left button.
 */
package cn.draratra.buyer.ui.order;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import cn.draratra.buyer.R;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.bean.HttpResp2;
import cn.draratra.buyer.core.net.CommonHttpResponseHandler;
import cn.draratra.buyer.core.net.CommonResponseHandler;
import cn.draratra.buyer.core.net.HttpHelper;
import cn.draratra.buyer.view.wheelview.MenuListPopupWindow;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CancelOrderActivity extends BaseActivity implements CommonHttpResponseHandler.CommonRespnose,
        CommonResponseHandler.CommonJsonRespnose {

    /**
     * Intent extra key for the fold-order FD; when present it takes precedence over EXTRA_ORDER_ID
     * in submitCancel.
     */
    public static final String EXTRA_FOLD_ORDER_FD = "orderfd";
    /**
     * 订单id，普通订单使用
     */
    public static final String EXTRA_ORDER_ID = "orderid";

    /**
     * These request codes let the shared onSuccess tell the reasons fetch (100) apart from the
     * cancel submit (200).
     */
    public static final int REQUEST_CODE_REASONS = 100;

    public static final int REQUEST_CODE_CANCEL = 200;

    /**
     * 有值时使用cancelFoldOrder接口，按FD取消订单
     */
    private String foldOrderFd;
    private String orderId;
    String reason;
    /**
     * Index preselected in the popup. Nothing here changes it, so the first reason is the default
     * until the user picks another.
     */
    int selectedReasonIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.a_order_cancel;
    }

    @Override
    protected void initViews() {
        // The progress dialog cannot be cancelled by the user, so a request in flight cannot be
        // interrupted from it.
        getProgressDialog().setCancelable(false);
    }

    @Override
    protected void loadData() {
        foldOrderFd = getIntent().getStringExtra(EXTRA_FOLD_ORDER_FD);
        orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
        // Without either id there is nothing to cancel, so the screen closes before any request is
        // sent.
        if (TextUtils.isEmpty(foldOrderFd) && TextUtils.isEmpty(orderId)) {
            finish();
        } else {
            loadCancelReasons(null);
        }
    }

    /**
     * 选择取消原因
     */
    public void showReasonMenu(final String[] titles) {
        List<MenuListPopupWindow.MenuListItem> items = new ArrayList<MenuListPopupWindow.MenuListItem>();
        for (String s : titles) {
            items.add(new MenuListPopupWindow.MenuListItem(s));
        }
        // Presets the default reason so that confirming without touching the list still sends one.
        // With an empty array the condition 0 < 0 fails and reason keeps its previous value.
        if (selectedReasonIndex < titles.length) {
            reason = titles[selectedReasonIndex];
        }
        final MenuListPopupWindow window = new MenuListPopupWindow(context);
        window.setTitleButton("选择取消原因", null);
        window.setLeftButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        }).setRightButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                submitCancel();
            }
        }).setDismissListener(new MenuListPopupWindow.onPwDissmissListener() {

            // Dismissing the popup closes the activity as well.
            @Override
            public void onPopupDismissed() {
                finish();
            }
        }).setMenuItems(items, selectedReasonIndex, false, new MenuListPopupWindow.OnMenuItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {
                window.setSelectedIndex(index);
                reason = titles[index];
            }
        });
        window.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 turns off the exit transition animation.
        overridePendingTransition(0, 0);
    }

    /**
     * Requests the reason list for the current user; the reply arrives in onSuccess with
     * REQUEST_CODE_REASONS.
     */
    public void loadCancelReasons(String text) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", getUid());
        HttpHelper.sendPlain(context, "https://api.shop.example"
                + "/order/cancel_reasons.json", params, new CommonResponseHandler(context, REQUEST_CODE_REASONS, this));
    }

    public void submitCancel() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", getUid());
        params.put("reason", reason);
        // When both extras are set, only the FD path runs and orderId is not sent.
        if (!TextUtils.isEmpty(foldOrderFd)) {
            // 按FD取消订单
            params.put("foldOrderFd", foldOrderFd);
            HttpHelper.sendSigned(context, "https://api.shop.example" + "/user/cancelFoldOrder.json", params,
                    new CommonResponseHandler(context, REQUEST_CODE_CANCEL, this));
        } else {
            // 取消普通订单
            params.put("order_id", orderId);
            // This path uses CommonHttpResponseHandler with this activity as its CommonRespnose,
            // while the FD path uses CommonResponseHandler.
            HttpHelper.sendSigned(context, "https://api.shop.example"
                    + "/user/cannelorder", params, new CommonHttpResponseHandler(context, REQUEST_CODE_CANCEL, this));
        }
    }

    @Override
    public void onSuccess(int requestCode, String result) {
        if (requestCode == REQUEST_CODE_REASONS) {
            // The reasons reply is read as a JSON object mapping keys to string arrays. For
            // example, {"reason_list":["a","b"]} gives two menu entries. If the key is absent,
            // reasons is null and the loop in showReasonMenu throws.
            Type type = new TypeToken<Map<String, String[]>>() {
            }.getType();
            Map<String, String[]> data = new Gson().fromJson(result, type);
            String[] reasons = data.get("reason_list");
            showReasonMenu(reasons);
        } else {
            showToast("取消成功");
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onError(int requestCode, HttpResp2.ErrorObj error) {
        // This overload shows the error message and closes the screen, while the other onError
        // overload only shows a toast.
        showToast(error.message);
        finish();
    }

    @Override
    public void onStart(int requestCode) {
        getProgressDialog().show();
    }

    @Override
    public void onFinish(int requestCode) {
        getProgressDialog().dismiss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onError(int requestCode, String message, int code) {
        showToast(message);
    }

    @Override
    public void onComplete(int requestCode) {

    }
}
