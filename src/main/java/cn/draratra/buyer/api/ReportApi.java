/*
 * Posts one daily-active-user report built from a StatisticsData object and the session user, and
 * passes the server's msg to a ResultCallback. The last request built is kept in a field so
 * cancelReport can withdraw it from the shared RequestManager queue.
 */
package cn.draratra.buyer.api;

import cn.draratra.buyer.bean.StatisticsData;
import cn.draratra.buyer.callback.ResultCallback;
import cn.draratra.buyer.common.util.UserSession;
import cn.draratra.buyer.util.request.BaseRequest;
import cn.draratra.buyer.util.request.RequestManager;
import cn.draratra.buyer.util.request.StringRequest;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportApi {

    /**
     * Overwritten by each reportDau call, so only the most recent report can be cancelled, and
     * before the first call it is null.
     */
    StringRequest request;

    public void reportDau(String tag, StatisticsData data, final ResultCallback<String> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", UserSession.getUserId());
        map.put("store_id", data.store_id);
        map.put("active_id", data.active_id);
        map.put("active_type", data.active_type);
        map.put("page_url", data.page_url);
        // page_refer and ip are sent as empty strings, while os and agent are fixed values.
        map.put("page_refer", "");
        map.put("sources", data.sources);
        map.put("device", data.device);
        map.put("ip", "");
        map.put("os", "android");
        map.put("agent", "app");

        request = new StringRequest(1 /* POST */, "https://api.shop.example/report/rpDAU.json", map,
                new BaseRequest.StringListener() {

                    @Override
                    public void onResponse(String result) {
                        // Both outcomes pass msg: code 0 gives onSuccess(msg) and any other code
                        // gives onFailure(msg). A reply without code or msg falls to the catch and
                        // a fixed retry message.
                        try {
                            JSONObject response = new JSONObject(result);
                            int code = response.getInt("code");
                            String msg = response.getString("msg");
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
                }, new BaseRequest.ErrorListener() {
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
     * Cancels only the request held in the field, and earlier reports whose field entry was
     * replaced are not affected.
     */
    public void cancelReport() {
        RequestManager.getInstance().cancel(request);
    }
}
