/*
 * Fetches the current user's face-order data with one POST request and hands the raw response body
 * to a ResultCallback. The common parameters from HttpRequestHelper are extended with the session
 * user id, and the callback gets onSuccess with the unparsed string or onFailure with the Volley
 * error's text.
 */
package cn.draratra.buyer.api;

import android.content.Context;

import cn.draratra.buyer.http.HttpRequestHelper;
import cn.draratra.buyer.callback.ResultCallback;
import cn.draratra.buyer.common.util.UserSession;
import cn.draratra.buyer.data.FaceOrderService;
import cn.draratra.buyer.util.request.BaseRequest;
import cn.draratra.buyer.util.request.RequestManager;
import cn.draratra.buyer.util.request.StringRequest;

import com.android.volley.VolleyError;

import java.util.Map;

public class FaceOrderApi implements FaceOrderService {

    private Context context;

    public FaceOrderApi(Context appContext) {
        context = appContext;
    }

    @Override
    public void getFaceOrder(final ResultCallback<String> callback) {
        Map<String, String> map = HttpRequestHelper.buildCommonParams();
        map.put("user_id", UserSession.getUserId());
        StringRequest request = new StringRequest(1 /* POST */, "https://api.shop.example/order/getUserFaceOrder.json", map,
                new BaseRequest.StringListener() {
            @Override
            public void onResponse(String result) {
                // No code check or parsing happens here, so any HTTP success reaches onSuccess
                // even if the body reports an error.
                callback.onSuccess(result);
            }
        }, new BaseRequest.ErrorListener() {

            @Override
            public void onError(VolleyError error) {
                callback.onFailure(error.toString());
            }
        });
        RequestManager.getInstance().addToRequestQueue(request);
    }
}
