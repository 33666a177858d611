/*
 * Fetches the coupons that can be applied to three kinds of purchase: a cart, a face order and a
 * vas order. Each public method builds a parameter map of shared device and user fields plus its
 * own order fields, queues a StringRequest on the shared RequestManager, and turns the reply into
 * a CartCoupon or a failure message on the caller's ResultCallback. The methods share no state
 * besides the Context given to the constructor, and their reply handling is identical: code 0
 * means success, any other code passes the server's msg on, and parse or network errors become one
 * fixed message.
 */
package cn.draratra.buyer.api;

import android.content.Context;

import cn.draratra.buyer.BQApplication;
import cn.draratra.buyer.bean.CartCoupon;
import cn.draratra.buyer.callback.ResultCallback;
import cn.draratra.buyer.common.util.UserSession;
import cn.draratra.buyer.util.AppUpdater;
import cn.draratra.buyer.util.AppUtil;
import cn.draratra.buyer.util.DeviceUtil;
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

public class CouponApi {

    /**
     * Used only to read the channel and the version code; the device id is read from
     * BQApplication.instance instead.
     */
    private Context context;

    public CouponApi(Context context) {
        this.context = context;
    }


    /**
     * Requests the coupon list for a cart: carts, selectedPayway and selectedCoupon are sent
     * unchanged as carts, pay_type and selected_sn. The result arrives later on callback, which is
     * used without a null check, so callers must supply one.
     */
    public void loadCartCoupons(String tag, String carts, String selectedPayway, String selectedCoupon, final ResultCallback<CartCoupon> callback) {

        // Keys p1, p2, p9, p10, device_id, ip and user_id are filled the same way in all three
        // methods; only the trailing order fields differ.
        Map<String, String> params = new HashMap<>();
        params.put("p1", AppUtil.getUmengChannel(context));
        params.put("p2", DeviceUtil.getVersionCode(context) + "");
        params.put("p9", "app");
        params.put("p10", "android");
        params.put("device_id", DeviceUtil.getDeviceId(BQApplication.instance));
        params.put("ip", AppUpdater.getIpAddress());
        params.put("user_id", UserSession.getUserId());
        params.put("carts", carts);
        params.put("pay_type", selectedPayway);
        params.put("selected_sn", selectedCoupon);

        StringRequest request = new StringRequest(1, "https://api.shop.example/coupon/normal/list", params,
                new BaseRequest.StringListener() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // getInt and getString require code, msg and data to be present even
                            // on success. A reply lacking any of them, or a body that is not JSON,
                            // throws JSONException and ends in the fixed failure message below.
                            int code = object.getInt("code");
                            String msg = object.getString("msg");
                            String data = object.getString("data");

                            // Example: {"code":0,"msg":"","data":{...}} gives a CartCoupon to
                            // onSuccess, while {"code":2,"msg":"expired","data":""} calls
                            // onFailure("expired").
                            if (code == 0) {
                                // The anonymous TypeToken subclass supplies the target type to
                                // Gson, which parses the text read from the data field.
                                CartCoupon cartCoupon = new Gson().fromJson(data, new TypeToken<CartCoupon>() {
                                }.getType());

                                callback.onSuccess(cartCoupon);

                            } else {
                                callback.onFailure(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFailure("请稍后重试");
                        }
                    }

                },
                new BaseRequest.ErrorListener() {
                    @Override
                    public void onError(VolleyError error) {
                        // Network and HTTP errors are not told apart: the VolleyError is dropped
                        // and the caller sees the same fixed message as for a malformed reply.
                        callback.onFailure("请稍后重试");
                    }
                });

        // Both request options are set before the request is queued, so they are in place when it
        // runs; tag is the caller's value passed straight to notifySuccess.
        request.setDelayEnabled(true);
        request.notifySuccess(tag);
        RequestManager.getInstance().addToRequestQueue(request);
    }

    /**
     * Same flow as loadCartCoupons, but for a face order: orderId goes out as order_id, and
     * pay_type is fixed at "3" instead of being taken from the caller.
     */
    public void loadFaceCoupons(String tag, String orderId, String selectedSn, final ResultCallback<CartCoupon> callback) {

        Map<String, String> params = new HashMap<>();
        params.put("p1", AppUtil.getUmengChannel(context));
        params.put("p2", DeviceUtil.getVersionCode(context) + "");
        params.put("p9", "app");
        params.put("p10", "android");
        params.put("device_id", DeviceUtil.getDeviceId(BQApplication.instance));
        params.put("ip", AppUpdater.getIpAddress());
        params.put("user_id", UserSession.getUserId());
        params.put("order_id", orderId);
        params.put("pay_type", "3");
        params.put("selected_sn", selectedSn);

        StringRequest request = new StringRequest(1, "https://api.shop.example/coupon/face/list", params,
                new BaseRequest.StringListener() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            int code = object.getInt("code");
                            String msg = object.getString("msg");
                            String data = object.getString("data");

                            if (code == 0) {
                                CartCoupon cartCoupon = new Gson().fromJson(data, new TypeToken<CartCoupon>() {
                                }.getType());

                                callback.onSuccess(cartCoupon);

                            } else {
                                callback.onFailure(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFailure("请稍后重试");
                        }
                    }

                },
                new BaseRequest.ErrorListener() {
                    @Override
                    public void onError(VolleyError error) {
                        callback.onFailure("请稍后重试");
                    }
                });

        request.setDelayEnabled(true);
        request.notifySuccess(tag);
        RequestManager.getInstance().addToRequestQueue(request);
    }

    /**
     * Same flow again, for a vas order. Unlike the other two methods it also sends price, and
     * payType comes from the caller. Every value is a String, so the caller must format price
     * before passing it in.
     */
    public void loadVasCoupons(String tag, String vmOrderSn, String selectedSn, String payType, String price, final ResultCallback<CartCoupon> callback) {
        Map<String,String> params=new HashMap<>();
        params.put("p1", AppUtil.getUmengChannel(context));
        params.put("p2", DeviceUtil.getVersionCode(context) + "");
        params.put("p9", "app");
        params.put("p10", "android");
        params.put("device_id", DeviceUtil.getDeviceId(BQApplication.instance));
        params.put("ip", AppUpdater.getIpAddress());
        params.put("user_id", UserSession.getUserId());
        params.put("order_id", vmOrderSn);
        params.put("selected_sn", selectedSn);
        params.put("pay_type", payType);
        params.put("price", price);

        StringRequest request = new StringRequest(1, "https://api.shop.example/coupon/vas/list", params,
                new BaseRequest.StringListener() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            int code = object.getInt("code");
                            String msg = object.getString("msg");
                            String data = object.getString("data");

                            if (code == 0) {
                                CartCoupon cartCoupon = new Gson().fromJson(data, new TypeToken<CartCoupon>() {
                                }.getType());

                                callback.onSuccess(cartCoupon);

                            } else {
                                callback.onFailure(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFailure("请稍后重试");
                        }
                    }

                },
                new BaseRequest.ErrorListener() {
                    @Override
                    public void onError(VolleyError error) {
                        callback.onFailure("请稍后重试");
                    }
                });

        request.setDelayEnabled(true);
        request.notifySuccess(tag);
        RequestManager.getInstance().addToRequestQueue(request);
    }

}
