/*
 * Wraps the two steps of booking a VAS order: beforeBookCommit fetches a FoldOrder with a GET, and
 * bookCommit posts the booking with payment details and returns a ReservationResp. Both send the
 * session user id, read a top-level code, parse data with Gson when the code is 0, and otherwise
 * pass the server's msg to the callback. Network errors and JSON exceptions both end in onFailure
 * with one fixed message. Each request is tagged, has setDelayEnabled turned on and is queued on
 * the shared RequestManager.
 */
package cn.draratra.buyer.api;

import cn.draratra.buyer.bean.FoldOrder;
import cn.draratra.buyer.bean.ReservationResp;
import cn.draratra.buyer.callback.ResultCallback;
import cn.draratra.buyer.common.util.UserSession;
import cn.draratra.buyer.util.request.BaseRequest;
import cn.draratra.buyer.util.request.RequestManager;
import cn.draratra.buyer.util.request.StringRequest;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReservationApi {

    public static Map<Integer, String> urlsByStatus = new HashMap();


    /**
     * paymentCode is sent as its decimal text, for example 2 becomes "2", and the other strings
     * are sent as given.
     */
    public void bookCommit(String tag, String orderSn, int paymentCode, String payAuthCode, String couponSn, String payCredit, String price, final ResultCallback<ReservationResp> callback) {
        Map<String, String> map = new HashMap();
        map.put("user_id", UserSession.getUserId());
        map.put("order_sn", orderSn);
        map.put("payment_code", paymentCode+"");
        map.put("pay_auth_code", payAuthCode);
        map.put("coupon_sn", couponSn);
        map.put("pay_credit", payCredit+"");
        map.put("price", price);

        StringRequest request = new StringRequest(1 /* POST */, "https://api.shop.example/vas/order/bookCommit", map,
                new BaseRequest.StringListener() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject response = new JSONObject(result);
                    if (response.getInt("code") == 0) {
                        // getJSONObject checks that data is an object and throws into the catch if
                        // it is not; the same value is then read back as text for Gson.
                        JSONObject data = response.getJSONObject("data");

                        String mapStr = response.getString("data");
                        Gson gson = new Gson();
                        ReservationResp resp = gson.fromJson(mapStr, new TypeToken<ReservationResp>() {
                        }.getType());
                        callback.onSuccess(resp);
                    } else {
                        String msg = response.getString("msg");
                        callback.onFailure(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure("服务器异常，请稍后重试");
                }
            }
        }, new BaseRequest.ErrorListener() {
            @Override
            public void onError(VolleyError error) {
                callback.onFailure("服务器异常，请稍后重试");
            }
        });
        request.setDelayEnabled(true);
        request.notifySuccess(tag);
        RequestManager.getInstance().addToRequestQueue(request);
    }

    /**
     * orderId and estimate are joined with an empty string, so a null argument is sent as the text
     * "null" rather than as a null value.
     */
    public void beforeBookCommit(String tag, String orderId, String estimate, final ResultCallback<FoldOrder> callback) {
        Map<String, String> map = new HashMap();
        map.put("user_id", UserSession.getUserId());
        map.put("order_id", orderId + "");
        map.put("estimate", estimate + "");

        StringRequest request = new StringRequest(0 /* GET */, "https://api.shop.example/vas/order/beforeBookCommit", map,
                new BaseRequest.StringListener() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject response = new JSONObject(result);
                    // Same code-0 check and data handling as bookCommit, parsed into a FoldOrder
                    // instead.
                    if (response.getInt("code") == 0) {
                        JSONObject data = response.getJSONObject("data");

                        String dataStr = response.getString("data");
                        Gson gson = new Gson();
                        FoldOrder foldOrder = gson.fromJson(dataStr, new TypeToken<FoldOrder>() {
                        }.getType());
                        callback.onSuccess(foldOrder);
                    } else {
                        String msg = response.getString("msg");
                        callback.onFailure(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure("服务器异常，请稍后重试");
                }
            }
        }, new BaseRequest.ErrorListener() {
            @Override
            public void onError(VolleyError error) {
                callback.onFailure("服务器异常，请稍后重试");
            }
        });
        request.setDelayEnabled(true);
        request.notifySuccess(tag);
        RequestManager.getInstance().addToRequestQueue(request);
    }
}
