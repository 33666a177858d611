/*
 * Represents a place as a name, city and position, read from JSON (a stored "json" column or a
 * place suggestion reply) or copied from a user address. hasLocation treats a zero latitude or
 * longitude as no position, which getLatLng does not check. Parsing failures are printed and give
 * null.
 */
package cn.draratra.buyer.bean;

import java.util.List;

import android.database.Cursor;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;

/**
 * A place suggested by the map place search (or made from an address or a store).
 */
public class DestSuggestResult extends BaseModel {
	private static final long serialVersionUID = 1L;

	public String uid;
	public String name;
	public String city;
	/**
	 * Created up front so fromAddress can set its coordinates without a null check.
	 */
	public Location location = new Location();

	public boolean hasLocation() {
		// The product is zero if either coordinate is zero: lat 31.2 with lng 0 gives false.
		return location != null && location.lat * location.lng != 0;
	}

	public LatLng getLatLng() {
		return new LatLng(location.lat, location.lng);
	}

	public static DestSuggestResult fromJson(String json) {
		return new Gson().fromJson(json, DestSuggestResult.class);
	}

	public static DestSuggestResult fromCursor(Cursor cursor) {
		return fromJson(cursor.getString(cursor.getColumnIndex("json")));
	}

	public static DestSuggestResult fromAddress(UserAddress address) {
		DestSuggestResult result = new DestSuggestResult();
		result.name = address.region_name;
		result.city = address.city_name;
		result.location.lat = address.lat;
		result.location.lng = address.lng;
		return result;
	}

	/**
	 * Reads the "result" list of a place suggestion reply {"status":0,"result":[...]}; null when
	 * unparsable.
	 */
	public static List<DestSuggestResult> parse(String json) {
		try {
			SuggestionReply reply = new Gson().fromJson(json, SuggestionReply.class);
			return reply == null ? null : reply.result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static class Location extends BaseModel {
		private static final long serialVersionUID = 1L;

		public double lat;
		public double lng;
	}

	/**
	 * Only the result field is mapped; Gson skips status and any other keys of the reply.
	 */
	private static class SuggestionReply {
		List<DestSuggestResult> result;
	}
}
