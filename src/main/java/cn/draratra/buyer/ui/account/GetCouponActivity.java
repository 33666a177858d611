/*
 * Shows the coupon-claim popup that follows a placed order or a share. requestReward posts the
 * user id and the order or share value to a reward endpoint, parses the reply and hands it to
 * launch, which opens this activity only when coupon_cnt is above zero and passes the response,
 * type and value as extras. initData reads those extras back, finishing at once if the response is
 * missing, and shows state 0. The action button then runs pickupReward, which posts to the
 * matching pickup endpoint and moves the UI to state 1 or 2. In state 2 the button closes with
 * RESULT_OK and opens CouponList, while the close icon always closes with RESULT_CANCELED.
 */
package cn.draratra.buyer.ui.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cn.draratra.buyer.BQApplication;
import cn.draratra.buyer.R;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.bean.HttpResp2;
import cn.draratra.buyer.bean.RewardCouponResp;
import cn.draratra.buyer.core.net.CommonResponseHandler;
import cn.draratra.buyer.core.net.HttpHelper;
import cn.draratra.buyer.ui.CouponList;
import cn.draratra.buyer.viewholder.GetCouponActivityViewHolder;

import java.util.HashMap;
import java.util.Map;

public class GetCouponActivity extends BaseActivity {

    private GetCouponActivityViewHolder viewHolder;
    private RewardCouponResp rewardCouponResp;
    /**
     * Sent as order_fd for orders or as url for shares, both when asking for the reward and when
     * picking it up.
     */
    private String typeValue;
    /**
     * Either TYPE_PLACE_ORDER or TYPE_SHARE; any other value leaves the pickup URL empty.
     */
    private int type;

    public static final String EXTRA_REWARD_COUPON_RESP = "RewardCouponResp";
    private static final String PLACE_ORDER_REWARD_PATH = "/coupon/reward_for_place_order.json";
    private static final String SHARE_REWARD_PATH = "/coupon/reward_for_share.json";
    //订单提交后的优惠券领取弹框
    public static final int TYPE_PLACE_ORDER = 100;
    //分享后的优惠券领取弹框
    public static final int TYPE_SHARE = 200;
    /**
     * Serves both as an intent extra key and as a request parameter name in requestReward.
     */
    public static final String EXTRA_TYPE_VALUE = "TYPEVALUE";
    public static final String EXTRA_TYPE = "TYPE";

    /**
     * 请求奖励优惠券，成功后展示领取页面。
     */
    public static void requestReward(final Context context, final int type, final String typeValue) {
        String cUrl;
        Map<String, String> params = new HashMap<>();
        params.put("user_id", (BQApplication.getUid()));
        // The raw value is sent under this key as well as under the type-specific key added below.
        params.put(EXTRA_TYPE_VALUE, typeValue);
        if (type == TYPE_PLACE_ORDER) {
            cUrl = PLACE_ORDER_REWARD_PATH;
            params.put("order_fd", typeValue);
        } else if (type == TYPE_SHARE) {
            cUrl = SHARE_REWARD_PATH;
            params.put("url", typeValue);
        } else {
            // Any other type leaves the path empty, so the request goes to the base address alone.
            cUrl = "";
        }
        CommonResponseHandler.SimpleRespnose listener = new CommonResponseHandler.SimpleRespnose() {
            @Override
            public void onSuccess(int statusCode, String responseString) {
                super.onSuccess(statusCode, responseString);
                // A null result or a coupon count of 0 makes launch do nothing, so no screen
                // appears.
                RewardCouponResp rewardCouponResp = RewardCouponResp.parse(responseString);
                GetCouponActivity.launch(context, rewardCouponResp, type, typeValue);
            }
        };
        final String url = cUrl;
        // Unlike pickupReward, this goes out through sendPlain with a map that does not start from
        // HttpHelper.getBaseParams().
        HttpHelper.sendPlain(context, "https://api.shop.example" + url, params, new CommonResponseHandler(context, listener));

    }

    /**
     * 携带优惠券信息打开领取页面（仅当优惠券数量大于0时）。
     */
    public static void launch(Context context, RewardCouponResp rewardCouponResp, int type, String typeValue) {
        if (rewardCouponResp != null && rewardCouponResp.coupon_cnt > 0) {
            Intent intent = new Intent(context, GetCouponActivity.class);
            // Opening without animation pairs with the finish override, which also drops the
            // closing animation.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // Callers may pass the application context, which needs a new task.
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_REWARD_COUPON_RESP, rewardCouponResp);
            intent.putExtra(EXTRA_TYPE_VALUE, typeValue);
            intent.putExtra(EXTRA_TYPE, type);
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a_getcoupon;
    }

    @Override
    protected void initView() {
        viewHolder = new GetCouponActivityViewHolder(rootView);
        // Returning false leaves touches on the root unconsumed, so they are handled as they would
        // be without a listener.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                return false;
            }
        });
        viewHolder.closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(false);
            }
        });
    }

    /**
     * true sets RESULT_OK and opens CouponList before finishing; false only sets RESULT_CANCELED
     * and finishes.
     */
    final void finishWithResult(boolean result) {
        setResult(result ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
        if (result) {
            openActivity(CouponList.class);
        }
        finish();
    }

    @Override
    protected void initData() {
        rewardCouponResp = (RewardCouponResp) getIntent().getSerializableExtra(EXTRA_REWARD_COUPON_RESP);
        typeValue = getIntent().getStringExtra(EXTRA_TYPE_VALUE);
        // Defaults to 0 when the extra is absent, which matches neither type.
        type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        if (rewardCouponResp == null) {
            finish();
        } else {
            showResult(0);
        }
    }

    /**
     * @param type 0:领取状态ui、1:网络异常、领取异常;2:领取成功
     */
    private void showResult(int type) {
        // Only state 2 closes with success; in states 0 and 1 the button calls pickupReward, so
        // the error state doubles as a retry.
        View.OnClickListener listener;
        if (type == 2) {
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishWithResult(true);
                }
            };
        } else {
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickupReward();
                }
            };
        }
        viewHolder.showState(rewardCouponResp, type, listener);
    }

    final void pickupReward() {
        String url = "";
        // Starts from the shared base parameters, then adds the user id and the type-specific
        // value.
        Map<String, String> params = HttpHelper.getBaseParams();
        params.put("user_id", getUid());
        if (type == TYPE_PLACE_ORDER) {
            params.put("order_fd", typeValue);
            url = "https://api.shop.example/coupon/pickup_reward_for_place_order.json";
        } else if (type == TYPE_SHARE) {
            params.put("url", typeValue);
            url = "https://api.shop.example/coupon/pickup_reward_for_share.json";
        }
        CommonResponseHandler.CommonJsonRespnose listener = new CommonResponseHandler.CommonJsonRespnose() {
            @Override
            public void onStart(int id) {
                getProgressDialog().show();
            }

            @Override
            public void onFinish(int id) {
                getProgressDialog().dismiss();
            }

            @Override
            public void onSuccess(int id, String responseString) {
                // The reply is read as a map of integers, e.g. {"success":1} shows state 2 and
                // {"success":0} shows state 1.
                Map<String, Integer> body = new Gson().fromJson(responseString, new TypeToken<Map<String, Integer>>() {
                }.getType());
                if (body.get("success") == 0) {
                    // 领取异常
                    showResult(1);
                } else {
                    // 领取成功
                    showResult(2);
                }
            }

            @Override
            public void onError(int id, HttpResp2.ErrorObj errorData) {
                // A network or server error also lands in state 1, leaving the retry button in
                // place.
                showResult(1);
            }
        };
        HttpHelper.sendSigned(context, url, params, new CommonResponseHandler(context, 0, listener));
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that the exit transition is replaced with none.
        overridePendingTransition(0, 0);
    }
}
