package cn.draratra.buyer.bean;

import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.mapapi.cloud.CloudPoiInfo;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * A store (shop) that delivers to the user.
 */
public class BQStore extends BaseModel {
	private static final long serialVersionUID = 1L;

	public int store_id;
	public String store_name;
	public String title;
	public String store_alias;
	public String address;
	public String city_name;
	/** Coordinates of the store as the app uses them. */
	public double latitude;
	public double longitude;
	/** Coordinates as the server sends them. */
	public double s_lat;
	public double s_long;
	/** Delivery radius in metres; 0 = not set. */
	public int shipping_range;
	/** 1 = own store; 2 and 3 serve from the current store. */
	public int store_type;
	public int service_code;
	/** 2 = closed, nothing can be bought. */
	public int store_status;
	/** Minimum amount for delivery. */
	public float min_shipping;
	/** Notice shown while the store is closed. */
	public String notice;

	public float getMinShipping() {
		return min_shipping;
	}

	public boolean isOpen() {
		return store_status != 2;
	}

	public String getNoticeInfo() {
		return notice;
	}

	/**
	 * The address without the leading city name.
	 */
	public String getShortAddress() {
		if (address != null && !TextUtils.isEmpty(city_name) && address.startsWith(city_name)) {
			return address.substring(city_name.length());
		}
		return address;
	}

	public LatLng getLocation() {
		return new LatLng(latitude, longitude);
	}

	public static BQStore fromJson(String json) {
		return new Gson().fromJson(json, BQStore.class);
	}

	public static BQStore fromCursor(Cursor cursor) {
		return fromJson(cursor.getString(cursor.getColumnIndex("json")));
	}

	/**
	 * Reads the "data" object of a whole {"code","msg","data":{...}} reply; null when unparsable.
	 */
	public static BQStore parserStore(String json) {
		try {
			HttpResult<BQStore> result = new Gson().fromJson(json,
					new TypeToken<HttpResult<BQStore>>() {
					}.getType());
			return result == null ? null : result.getData();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * A store found by the map cloud search.
	 */
	public static BQStore toStore(CloudPoiInfo info) {
		BQStore store = new BQStore();
		store.store_id = info.uid;
		store.store_name = info.title;
		store.title = info.title;
		store.address = info.address;
		store.city_name = info.city;
		store.latitude = info.latitude;
		store.longitude = info.longitude;
		store.s_lat = info.latitude;
		store.s_long = info.longitude;
		return store;
	}

	/**
	 * The store found for a position: {"store_info":{...}}.
	 */
	public static class StoreInfo extends BaseModel {
		private static final long serialVersionUID = 1L;

		public BQStore store_info;

		/**
		 * Reads the "result" text of a reply; null when unparsable.
		 */
		public static StoreInfo parserStoreInfo(String json) {
			try {
				return new Gson().fromJson(json, StoreInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}
}
