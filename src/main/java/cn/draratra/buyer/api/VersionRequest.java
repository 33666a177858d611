/*
 * Fetches the latest app-version record over HTTP and hands it to a ResultCallback as either a
 * VersionInfo or an error string. checkVersion builds a GET StringRequest with an empty parameter
 * map and queues it on the shared RequestManager. The response listener unpacks a JSON envelope
 * made of an "error" object with "code" and "message", plus a "result" string. Code 0 decodes the
 * result with Gson and calls onSuccess. Any other code passes the server's message to onError.
 * JSON parse failures and network failures both report the same fixed server-error text.
 */
package cn.draratra.buyer.api;

import cn.draratra.buyer.bean.VersionInfo;
import cn.draratra.buyer.callback.ResultCallback;
import cn.draratra.buyer.util.request.BaseRequest;
import cn.draratra.buyer.util.request.RequestManager;
import cn.draratra.buyer.util.request.StringRequest;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionRequest {
    public void checkVersion(String version, final ResultCallback<VersionInfo> callback) {

        HashMap<String, String> params = new HashMap<>();
        // method 0 is GET
        StringRequest stringRequest = new StringRequest(0, "https://api.shop.example/version/last_version.json",
                params,
                new BaseRequest.StringListener() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jo = new JSONObject(response);
                            // Throws JSONException if the envelope has no "error" object, so a
                            // malformed body reaches the catch below instead of a callback.
                            JSONObject error = jo.getJSONObject("error");
                            int code = error.getInt("code");
                            String message = error.getString("message");
                            // The code is the only success test. For example,
                            // {"error":{"code":0,...},"result":"..."} succeeds, while code 1
                            // forwards the message text unchanged.
                            if (code == 0) {
                                final String result = jo.getString("result");
                                // The TypeToken tells Gson the target type. The result text must
                                // match the VersionInfo fields.
                                VersionInfo vi = new Gson().fromJson(
                                        result, new TypeToken<VersionInfo>() {
                                        }.getType());
                                callback.onSuccess(vi);
                            } else {
                                callback.onError(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Bad JSON is reported through onError, so callers never see the
                            // exception itself.
                            callback.onError("服务器异常，请稍后重试");
                        }
                    }
                },
                new BaseRequest.ErrorListener() {
                    @Override
                    public void onError(VolleyError error) {
                        // The VolleyError detail is dropped; the caller receives only the fixed
                        // message.
                        callback.onError("服务器异常，请稍后重试");
                    }
                }
        );
        stringRequest.setDelayEnabled(true);
        stringRequest.notifySuccess(version);
        // Queued last, so every setting applied above is already on the request when it is
        // dispatched.
        RequestManager.getInstance().addToRequestQueue(stringRequest);
    }

}
