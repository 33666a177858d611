/*
 * Groups order requests that use two transport styles. loadFoldOrderDetail and loadPaymentModes
 * pass the caller's ResponseHandlerInterface to HttpRequestHelper.post3 or get3. loadFaceOrderInfo
 * wraps its own listener in a CommonHttpResponseHandler. loadOrderDetail goes through the
 * RequestManager queue. All of them start from buildCommonParams and use the Context given at
 * construction.
 */
package cn.draratra.buyer.api;

import android.app.Dialog;
import android.content.Context;

import cn.draratra.buyer.bean.HttpResp2;
import cn.draratra.buyer.callback.ResultCallback;
import cn.draratra.buyer.http.CommonHttpResponseHandler;
import cn.draratra.buyer.http.HttpRequestHelper;
import cn.draratra.buyer.util.request.BaseRequest;
import cn.draratra.buyer.util.request.RequestManager;
import cn.draratra.buyer.util.request.StringRequest;

import com.android.volley.VolleyError;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.HashMap;
import java.util.Map;

public class OrderApi {

    Context context;
    /**
     * Maps an integer key to an order-list endpoint: keys 0 to 3 share the getOrderList address
     * and key 4 gives returnOrders. Any other key returns null from get. The map is static and
     * public, so all instances share it and any code can change it.
     */
    public static Map<Integer,String> orderUrls=new HashMap<>();

    static{
        orderUrls.put(0, "https://api.shop.example/user/getOrderList");
        orderUrls.put(1, "https://api.shop.example/user/getOrderList");
        orderUrls.put(2, "https://api.shop.example/user/getOrderList");
        orderUrls.put(3, "https://api.shop.example/user/getOrderList");
        orderUrls.put(4, "https://api.shop.example/user/returnOrders");
    }

    public OrderApi(Context context) {
        this.context = context;
    }


    public void loadFoldOrderDetail(String userId, String orderFd, ResponseHandlerInterface handler) {

        Map<String,String> params = HttpRequestHelper.buildCommonParams();
        params.put("user_id", userId);
        params.put("order_fd", orderFd);
        HttpRequestHelper.post3(context, "https://api.shop.example/user/foldOrderDetail.json", params, handler);
    }

    public void loadPaymentModes(String user_id, String order_id, ResponseHandlerInterface handler) {
        Map<String,String> params = HttpRequestHelper.buildCommonParams();
        params.put("user_id", user_id);
        // order_id is sent under the key order_fd, the same key that loadFoldOrderDetail uses.
        params.put("order_fd", order_id);
        HttpRequestHelper.get3(context, "https://api.shop.example/order/getPaymentModes.json", params, handler);
    }


    /**
     * The reply text goes to onSuccess without any check, so the caller must handle any status
     * code inside it.
     */
    public void loadOrderDetail(String userId, String orderId, final ResultCallback<String> callback){
        Map<String,String> params=HttpRequestHelper.buildCommonParams();
        params.put("user_id", userId);
        params.put("order_id", orderId);

        StringRequest request = new StringRequest(1, "https://api.shop.example/user/orderdetail", params,
                new BaseRequest.StringListener() {
                    @Override
                    public void onResponse(String response) {
                        callback.onSuccess(response);
                    }

                },
                new BaseRequest.ErrorListener() {
                    @Override
                    public void onError(VolleyError error) {
                        callback.onFailure(error.toString());
                    }
                });

        RequestManager.getInstance().addToRequestQueue(request);
    }


    public void loadFaceOrderInfo(final Dialog dialog, String userId, String orderId, final ResultCallback<String> callback){
        Map<String,String> params=HttpRequestHelper.buildCommonParams();
        params.put("user_id", userId);
        params.put("order_id", orderId);

        // The dialog is shown when the request starts and dismissed when it finishes, so dialog
        // must be non-null; the isShowing check skips a dialog that is already closed.
        CommonHttpResponseHandler.EmptyResultListener listener = new CommonHttpResponseHandler.EmptyResultListener() {
            @Override
            public void onStart(int reqId) {
                dialog.show();
            }

            @Override
            public void onFinish(int reqId) {
                if (dialog.isShowing())dialog.dismiss();
            }

            @Override
            public void handleFail(int reqId, HttpResp2.ErrorObj f2) {
                // The base handling runs first, then the error object's message is forwarded to
                // the callback.
                super.handleFail(reqId, f2);
                callback.onFailure(f2.message);
            }

            @Override
            public void handleSuccResp(int reqId, String response) {
                callback.onSuccess(response);
            }
        };

        HttpRequestHelper.post3(context, "https://api.shop.example/order/FaceOrderInfo.json", params,
                new CommonHttpResponseHandler(context, listener));

    }
}
