/*
 * Sends the cart contents, serialized to JSON by Gson, to the before-fold-order endpoint as a POST
 * and leaves all response handling to the caller's TextHttpResponseHandler.
 */
package cn.draratra.buyer.api;

import android.content.Context;

import cn.draratra.buyer.http.HttpRequestHelper;
import cn.draratra.buyer.common.util.UserSession;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FoldOrderApi {


    public void beforeFoldOrder(Context context, List carts, TextHttpResponseHandler handler) {
        // Missing carts or a missing handler ends the call without a request, so the caller gets
        // no response event at all.
        if (carts == null || handler == null) {
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", UserSession.getUserId());
        params.put("carts", new Gson().toJson(carts));

        HttpRequestHelper.post3(context, "https://api.shop.example/user/beforeFoldOrder", params, handler);

    }


}
