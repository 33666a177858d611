/*
 * Collects a star rating and a text remark for an order and posts them as an evaluation. loadData
 * takes the Order from the intent extra "data". The commit button calls submit, which reads the
 * rating bar and edit text and passes them, with the order's id and status, to submitEvaluation.
 * Success shows a toast, sets RESULT_OK and closes the screen after 500 ms. Errors only show a
 * toast.
 */
package cn.draratra.buyer.ui.order;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RatingBar;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.draratra.buyer.R;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.bean.Order;
import cn.draratra.buyer.core.net.CommonHttpResponseHandler;
import cn.draratra.buyer.core.net.HttpHelper;
import cn.draratra.buyer.util.UmengHelper;
import cn.draratra.buyer.util.log.ViewUtil;

import java.util.Map;

/**
 * 订单评价
 */
public class EvaluateActivity extends BaseActivity implements CommonHttpResponseHandler.CommonRespnose {

    @InjectView(R.id.ratingbar)
    RatingBar ratingBar;

    @InjectView(R.id.edittext)
    EditText edittext;

    Order order;

    @Override
    protected int getLayoutId() {
        return R.layout.a_evaluate;
    }

    @Override
    protected void initViews() {
        initTitle("确认收货", true);
    }

    @Override
    protected void loadData() {
        Bundle data = getIntent().getExtras();
        if (data != null) {
            // order stays null if the intent has no extras, and submit dereferences it, so callers
            // must pass an Order under "data".
            order = (Order) data.get("data");
        }
    }

    @OnClick(R.id.bt_commit)
    public void submit() {
        float ratingNum = ratingBar.getRating();
        String words = ViewUtil.getText(edittext);
        submitEvaluation(order.order_id, order.status, ratingNum, words);
    }

    public void submitEvaluation(String orderid, int status, float rating, String remark) {
        Map<String, String> params = HttpHelper.getBaseParams();
        params.put("user_id", getUid());
        params.put("order_id", orderid + "");
        params.put("status", status + "");
        // The float rating is truncated toward zero, so 3.5 stars is sent as "3".
        params.put("service_score", ((int) rating) + "");
        params.put("remark", remark);
        HttpHelper.sendSigned(context, "https://api.shop.example" + "/order/evaluation", params,
                new CommonHttpResponseHandler(context, this));
        // The analytics event is recorded as soon as the request is sent, before any reply
        // arrives.
        UmengHelper.onEvent(context, "o_finish");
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
        // The result is set before the 500 ms delayed finish, so it is in place when the activity
        // closes.
        finishDelayed(500L);
    }
}
