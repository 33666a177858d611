/*
 * Files a goods-return request for one order. loadData takes the Order from the intent extra
 * "data". The commit button calls commit, which rejects an empty reason with a toast and otherwise
 * sends the order id and reason text through submitReturn. On success the screen sets RESULT_OK
 * and closes after 300 ms. onError only shows a toast, so the screen stays open.
 */
package cn.draratra.buyer.ui.order;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.draratra.buyer.R;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.bean.Order;
import cn.draratra.buyer.core.net.CommonHttpResponseHandler;
import cn.draratra.buyer.core.net.HttpHelper;
import cn.draratra.buyer.util.log.ViewUtil;

import java.util.Map;

/**
 * 退货
 */
public class GoodsReturnActivity extends BaseActivity implements CommonHttpResponseHandler.CommonRespnose {

    @InjectView(R.id.edittext)
    EditText edittext;

    Order order;

    @Override
    protected int getLayoutId() {
        return R.layout.a_goodsreturn;
    }

    @Override
    protected void initViews() {
        initTitle("退货申请", true);
    }

    @Override
    protected void loadData() {
        Bundle data = getIntent().getExtras();
        if (data != null) {
            order = (Order) data.get("data");
        }
    }

    @OnClick(R.id.bt_commit)
    public void commit() {
        String words = ViewUtil.getText(edittext);
        // isEmpty treats null and zero-length text as empty, and in that case no request is made.
        if (TextUtils.isEmpty(words)) {
            showToast("退货理由不能为空");
        } else {
            submitReturn(order.order_id, words);
        }
    }

    public void submitReturn(String orderid, String remark) {
        // Starts from HttpHelper.getBaseParams and adds the return fields, so the signed request
        // also carries whatever the base map holds.
        Map<String, String> params = HttpHelper.getBaseParams();
        params.put("user_id", getUid());
        params.put("order_id", orderid + "");
        params.put("remark", remark);
        HttpHelper.sendSigned(context, "https://api.shop.example" + "/order/returngoods", params,
                new CommonHttpResponseHandler(context, this));
    }

    @Override
    public void onSuccess(int requestCode, String result) {
        showToast("提交成功");
        finishWithResult();
    }

    @Override
    public void onError(int requestCode, String message, int code) {
        showToast(message);
    }

    @Override
    public void onComplete(int requestCode) {
        showToast("提交失败");
    }

    @Override
    public void onStart(int requestCode) {
        getProgressDialog().show();
    }

    @Override
    public void onFinish(int requestCode) {
        getProgressDialog().dismiss();
    }

    void finishWithResult() {
        setResult(Activity.RESULT_OK);
        // The result is set before the 300 ms delayed finish, so the caller receives RESULT_OK.
        finishDelayed(300L);
    }
}
