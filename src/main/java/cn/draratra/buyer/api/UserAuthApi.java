/*
 * Handles sign-in: sending an SMS verification code, logging in with that code, and logging in
 * with a username and token. Each call builds its own HashMap of parameters instead of using
 * buildCommonParams, queues a StringRequest on RequestManager and reports through the caller's
 * ResultCallback. Both login paths copy user_id, user_name and access_token from the reply's data
 * object into a new UserAccount. Parse and network errors become one fixed message, while
 * server-side errors pass msg on.
 */
package cn.draratra.buyer.api;

import android.os.Build;

import cn.draratra.buyer.BQApplication;
import cn.draratra.buyer.bean.UserAccount;
import cn.draratra.buyer.callback.ResultCallback;
import cn.draratra.buyer.util.DeviceUtil;
import cn.draratra.buyer.util.NetworkUtils;
import cn.draratra.buyer.util.request.BaseRequest;
import cn.draratra.buyer.util.request.RequestManager;
import cn.draratra.buyer.util.request.StringRequest;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAuthApi {


    /**
     * Asks the server to send a code to mobile. The type value "verifiycode" matches the one
     * loginWithCode sends, and the device keys p3 to p8 are filled the same way in both methods.
     */
    public void sendVerifyCode(String tag, String mobile, final ResultCallback<String> callback) {
        Map<String,String> params=new HashMap<>();
        params.put("tel", mobile);
        params.put("type", "verifiycode");
        params.put("p3", DeviceUtil.getVersionName(BQApplication.instance) + "");
        params.put("p4", Build.MODEL + "");
        params.put("p5", NetworkUtils.getNetworkOperator(BQApplication.instance) + "");
        params.put("p6", DeviceUtil.getNetworkType(BQApplication.instance) + "");
        params.put("p7", Build.VERSION.RELEASE + "");
        params.put("p8", Build.VERSION.SDK_INT + "");

        StringRequest request = new StringRequest(1, "https://api.shop.example/sms/sendcode", params,
                new BaseRequest.StringListener() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            int code = object.getInt("code");
                            // msg is required even when code is 0, because on success it is the
                            // value handed to onSuccess; a missing msg throws and ends in the
                            // fixed failure message.
                            String msg = object.getString("msg");

                            if (code == 0) {
                                callback.onSuccess(msg);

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
     * Logs in with mobile and the received code, sent as user_name and code. This call uses method
     * 0, while the other two use method 1.
     */
    public void loginWithCode(String tag, final String mobile, String code, final ResultCallback<UserAccount> callback) {
        Map<String,String> params=new HashMap<>();
        params.put("user_name", mobile);
        params.put("code", code);
        params.put("type", "verifiycode");
        params.put("p3", DeviceUtil.getVersionName(BQApplication.instance) + "");
        params.put("p4", Build.MODEL + "");
        params.put("p5", NetworkUtils.getNetworkOperator(BQApplication.instance) + "");
        params.put("p6", DeviceUtil.getNetworkType(BQApplication.instance) + "");
        params.put("p7", Build.VERSION.RELEASE + "");
        params.put("p8", Build.VERSION.SDK_INT + "");

        StringRequest request = new StringRequest(0, "https://api.shop.example/login/verifiycode", params,
                new BaseRequest.StringListener() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            int code = object.getInt("code");
                            if (code == 0) { //成功
                                // All three fields are required: a missing data object or field
                                // throws JSONException before onSuccess, so a partial account is
                                // never delivered.
                                JSONObject json = object.getJSONObject("data");

                                UserAccount account = new UserAccount();
                                account.user_id = json.getString("user_id");
                                account.user_name = json.getString("user_name");
                                account.access_token = json.getString("access_token");

                                callback.onSuccess(account);


                            } else {
                                // Unlike sendVerifyCode, msg is read only on this failure path, so
                                // a success reply needs no msg; a failure reply without one also
                                // throws and falls to the catch.
                                String msg = object.getString("msg");
                                callback.onFailure(msg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFailure("服务器异常，请稍后重试");
                        }

                    }
                },
                new BaseRequest.ErrorListener() {
                    @Override
                    public void onError(VolleyError error) {
                        // Volley errors and malformed replies share the same fixed message, so the
                        // caller cannot tell them apart.
                        callback.onFailure("服务器异常，请稍后重试");
                    }
                });


        request.setDelayEnabled(true);
        request.notifySuccess(tag);
        RequestManager.getInstance().addToRequestQueue(request);

    }


    /**
     * Logs in with username and token, sending the token as password. No device keys are sent and
     * the request carries no tag.
     */
    public void login(final String username, String token, final ResultCallback<UserAccount> callback) {

        Map<String,String> params=new HashMap<>();
        params.put("user_name", username);
        params.put("password", token);

        StringRequest request = new StringRequest(1, "https://api.shop.example/login/login.json", params,
                new BaseRequest.StringListener() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            int code = object.getInt("code");

                            // Example:
                            // {"code":0,"data":{"user_id":"7","user_name":"a","access_token":"t"}}
                            // yields an account with those three values, while
                            // {"code":1,"msg":"bad password"} calls onFailure("bad password").
                            if (code == 0) {
                                JSONObject json = object.getJSONObject("data");//获取
                                UserAccount account = new UserAccount();
                                account.user_id = json.getString("user_id");
                                account.user_name = json.getString("user_name");
                                account.access_token = json.getString("access_token");

                                callback.onSuccess(account);


                            } else {
                                String msg = object.getString("msg");
                                callback.onFailure(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFailure("服务器异常，请稍后重试");
                        }

                    }
                },
                new BaseRequest.ErrorListener() {
                    @Override
                    public void onError(VolleyError error) {
                        callback.onFailure("服务器异常，请稍后重试");
                    }
                }


        );


        // Only the delay option is set here; notifySuccess is not called because this method takes
        // no tag.
        request.setDelayEnabled(true);
        RequestManager.getInstance().addToRequestQueue(request);

    }

}
