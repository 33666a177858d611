/*
 * Submits the cart list, signed, for a fold-order preview for the current user.
 */
package cn.draratra.buyer.core.model;

import android.content.Context;

import cn.draratra.buyer.BQApplication;
import cn.draratra.buyer.core.net.HttpHelper;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShoppingCartLogic {
	public void prepareFoldOrder(Context context, List carts,
			TextHttpResponseHandler foldOrderHttp) {
		// With no carts or no handler nothing is sent.
		if (carts == null || foldOrderHttp == null) {
			return;
		}
		// A fresh map is used instead of the base parameters, so only user_id and carts are put in
		// it; Gson turns the whole list into one JSON string.
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", BQApplication.getUid());
		Gson gson = new Gson();
		String cartJson = gson.toJson(carts);
		params.put("carts", cartJson);

		HttpHelper.sendSigned(context,
				"https://api.shop.example/user/beforeFoldOrder", params, foldOrderHttp);
	}
}
