/*
 * Requests the location area for a coordinate pair, sent signed with the base parameters.
 */
package cn.draratra.buyer.core.model;

import android.content.Context;

import cn.draratra.buyer.core.net.HttpHelper;

import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Map;

public class CommunityImpl implements ICommunity {
	/**
	 * 请求给定坐标所在的 localtionArea
	 */
	@Override
	public void loadCommunities(Context context, double lat, double lon,
			TextHttpResponseHandler handler) {
		Map<String, String> params = HttpHelper.getBaseParams();

		// Longitude goes under the key lng and latitude under lat, each as the double's decimal
		// string.
		params.put("lng", lon + "");
		params.put("lat", lat + "");

		HttpHelper.sendSigned(context,
				"https://api.shop.example/stores/localtionArea", params, handler);
	}
}
