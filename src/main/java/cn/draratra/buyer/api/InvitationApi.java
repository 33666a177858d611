/*
 * Fetches invitation activity details for the current user with a method-0 StringRequest and maps
 * the reply onto an InvitionInfo with Gson. This endpoint nests its status as error.code, puts the
 * payload under result and the failure text under message. That layout differs from the code, msg
 * and data fields read by the other endpoints here.
 */
package cn.draratra.buyer.api;

import android.content.Context;

import cn.draratra.buyer.bean.InvitionInfo;
import cn.draratra.buyer.callback.ResultCallback;
import cn.draratra.buyer.common.util.UserSession;
import cn.draratra.buyer.http.HttpRequestHelper;
import cn.draratra.buyer.repository.InvitationRepository;
import cn.draratra.buyer.util.request.BaseRequest;
import cn.draratra.buyer.util.request.RequestManager;
import cn.draratra.buyer.util.request.StringRequest;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONObject;

public class InvitationApi implements InvitationRepository {

    @Override
    public void loadInvitationInfo(Context context, int activityId, final ResultCallback<InvitionInfo> callback) {
        Map<String,String> params= HttpRequestHelper.buildCommonParams();
        params.put("user_id", UserSession.getUserId());
        params.put("invite_activity_id", activityId+"");

        StringRequest request = new StringRequest(0, "https://api.shop.example/inviteactivity/getInfo.json", params,
                new BaseRequest.StringListener() {
                    @Override
                    public void onResponse(String response) {
                        try{
                            JSONObject jsonObject = new JSONObject(response);
                            // A missing error object throws and reaches onException; a missing or
                            // non-numeric error.code reads as 0 and is treated as success.
                            if (jsonObject.getJSONObject("error").optInt("code")==0){
                                JSONObject data = jsonObject.optJSONObject("result");
                                InvitionInfo info = new Gson().fromJson(data.toString(), InvitionInfo.class);
                                callback.onSuccess(info);
                            }else {
                                // message is read from the top level, and optString gives an empty
                                // string when it is absent.
                                String msg = jsonObject.optString("message");
                                callback.onFailure(msg);
                            }
                        }catch (Exception e){
                            // Because Exception is caught rather than only JSONException, a null
                            // result, which fails at data.toString(), and Gson parse errors also
                            // end up here as onException.
                            callback.onException(e.toString());
                        }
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
}
