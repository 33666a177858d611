package cn.draratra.buyer.bean;

import java.util.List;

import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * A receiver address as the address API and the local tables hold it: ReceiverAddress plus the
 * area and usability fields.
 */
public class UserAddress extends ReceiverAddress {
	private static final long serialVersionUID = 1L;

	public int area_id;
	/** Set by the list screens: 1 = can be delivered to from the chosen store. */
	public int useable;
	/** From the server: 1 = the address lies in the delivery area of the sellers asked about. */
	public int is_effect;
	/** "1" = default address. */
	public String enable;
	public String poi_id;
	public String province_name;
	public String city_name;
	public String district_name;

	public int getStore_id() {
		return store_id;
	}

	public boolean isEffect() {
		return is_effect == 1;
	}

	public com.baidu.mapapi.model.LatLng getLocation() {
		return new com.baidu.mapapi.model.LatLng(lat, lng);
	}

	public static UserAddress fromJson(String json) {
		return new Gson().fromJson(json, UserAddress.class);
	}

	public static UserAddress fromCursor(Cursor cursor) {
		return fromJson(cursor.getString(cursor.getColumnIndex("json")));
	}

	/**
	 * Reads the "data" list of a whole {"code","msg","data":[...]} reply. Returns null when the
	 * text cannot be parsed.
	 */
	public static List<UserAddress> parseList(String json) {
		try {
			HttpResult<List<UserAddress>> result = new Gson().fromJson(json,
					new TypeToken<HttpResult<List<UserAddress>>>() {
					}.getType());
			return result == null ? null : result.getData();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
