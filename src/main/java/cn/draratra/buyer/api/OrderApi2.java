/*
 * Wraps four order endpoints: confirming, hastening, re-buying and listing orders. Each method
 * builds a parameter map, creates a StringRequest whose listener parses the JSON reply and reports
 * to a ResultCallback, tags it, and queues it on the shared RequestManager. Replies come in two
 * envelopes: either a top-level code with msg and a data or result body, or an error object
 * holding code and message. A network error and a JSONException both reach onFailure with the same
 * fixed message, so callers cannot tell them apart.
 */
package cn.draratra.buyer.api;

import cn.draratra.buyer.bean.Order;
import cn.draratra.buyer.callback.ResultCallback;
import cn.draratra.buyer.util.request.BaseRequest;
import cn.draratra.buyer.util.request.RequestManager;
import cn.draratra.buyer.util.request.StringRequest;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderApi2 {



    // order list URL by status; status 4 uses the return-orders endpoint
    public static Map<Integer, String> ORDER_URLS = new HashMap();
    static {
        // Statuses 0 to 3 share one list URL and differ only in the status parameter sent with the
        // request.
        ORDER_URLS.put(0, "https://api.shop.example/user/getOrderList");
        ORDER_URLS.put(1, "https://api.shop.example/user/getOrderList");
        ORDER_URLS.put(2, "https://api.shop.example/user/getOrderList");
        ORDER_URLS.put(3, "https://api.shop.example/user/getOrderList");
        ORDER_URLS.put(4, "https://api.shop.example/user/returnOrders");

    }

    /**
     * type 1 selects the VAS confirm endpoint and reads the status from data, while any other type
     * uses the plain confirm endpoint and reads it from result. Example: type 1 with the reply
     * {"code":0,"data":{"status":3}} calls onSuccess(3).
     */
    public void confirmOrder(String tag, String orderId, final int type, final ResultCallback<Integer> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("order_id", orderId);

        String url;
        if (type == 1) {
            url = "https://api.shop.example/vas/order/confirmVasOrder";
        } else {
            url = "https://api.shop.example/order/confirmOrder.json";
        }
        StringRequest request = new StringRequest(1 /* POST */, url, params, new BaseRequest.StringListener() {

            @Override
            public void onResponse(String result) {
                try {
                    JSONObject response = new JSONObject(result);
                    if (response.getInt("code") == 0) {
                        JSONObject data;
                        if (type == 1) {
                            data = response.getJSONObject("data");
                        } else {
                            data = response.getJSONObject("result");
                        }
                        int status = data.getInt("status");
                        callback.onSuccess(status);
                    } else {
                        // For a nonzero code the server's msg text is passed on, and a reply
                        // without msg throws into the catch below.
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
        // Delay and the caller's tag are configured before the request is queued, and the same
        // three steps close every method in this class.
        request.setDelayEnabled(true);
        request.notifySuccess(tag);
        RequestManager.getInstance().addToRequestQueue(request);
    }

    /**
     * Reads the other envelope: code and message sit under error, and message goes to onSuccess
     * when code is 0 and to onFailure otherwise.
     */
    public void hastenOrder(String tag, String userId, String orderId, final ResultCallback<String> callback) {
        Map<String, String> map = new HashMap();
        map.put("user_id", userId);
        map.put("order_id", orderId);
        StringRequest request = new StringRequest(1 /* POST */, "https://api.shop.example/order/hastenOrder.json", map, new BaseRequest.StringListener() {

            @Override
            public void onResponse(String result) {
                try {
                    // A reply without an error object throws JSONException and reports the fixed
                    // failure text.
                    JSONObject response = new JSONObject(result).getJSONObject("error");
                    int code = response.getInt("code");
                    String msg = response.getString("message");
                    if (code == 0) {
                        callback.onSuccess(msg);
                    } else {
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
     * Same request shape and reply handling as hastenOrder, posted to the cart re-buy endpoint
     * with the user and order ids.
     */
    public void reBuyOrder(String tag, String userId, String orderId, final ResultCallback<String> callback) {
        Map<String, String> map = new HashMap();
        map.put("user_id", userId);
        map.put("order_id", orderId);
        StringRequest request = new StringRequest(1 /* POST */, "https://api.shop.example/cart/reBuy.json", map, new BaseRequest.StringListener() {

            @Override
            public void onResponse(String result) {
                try {
                    JSONObject response = new JSONObject(result).getJSONObject("error");
                    int code = response.getInt("code");
                    String msg = response.getString("message");
                    if (code == 0) {
                        callback.onSuccess(msg);
                    } else {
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
     * Loads one page of orders for the given status with a limit of 18. status must be a key of
     * ORDER_URLS, because any other value makes the lookup return a null URL.
     */
    public void getOrderList(String tag, final int status, int page, final ResultCallback<List<Order>> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("page", page + "");
        map.put("status", status + "");
        map.put("limit", "18");
        StringRequest request = new StringRequest(0 /* GET */, ORDER_URLS.get(status), map,
                new BaseRequest.StringListener() {

            @Override
            public void onResponse(String result) {
                try {
                    JSONObject response = new JSONObject(result);
                    int code;
                    String msg, returnStr = null;
                    // Status 4 replies keep code, msg and data at the top level, while the others
                    // nest code and message under error and put the list in result. Example:
                    // status 2 with error.code 0 takes the text of result and parses it into
                    // orders.
                    if (status==4){
                        code = response.getInt("code");
                        msg = response.getString("msg");
                        if (code == 0) {
                            returnStr = response.getString("data");
                        }
                    }else {
                        JSONObject responseError = response.getJSONObject("error");
                        code = responseError.getInt("code");
                        msg = responseError.getString("message");
                        if (code == 0) {
                            returnStr = response.getString("result");
                        }
                    }
                    // returnStr is only set when code is 0, so the Gson step never sees its
                    // initial null.
                    if (code == 0) {
                        Gson gson = new Gson();
                        // The anonymous TypeToken keeps the List<Order> element type, so Gson
                        // builds Order objects rather than generic maps.
                        List<Order>  orders = gson.fromJson(returnStr, new TypeToken<List<Order>>() {
                        }.getType());
                        callback.onSuccess(orders);
                    } else {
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
