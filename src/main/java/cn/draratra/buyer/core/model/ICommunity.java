/*
 * Contract for loading communities around a coordinate, with a raw HTTP text handler.
 */
package cn.draratra.buyer.core.model;

import android.content.Context;

import com.loopj.android.http.TextHttpResponseHandler;

public interface ICommunity {
	void loadCommunities(Context context, double lat, double lon,
			TextHttpResponseHandler handler);
}
