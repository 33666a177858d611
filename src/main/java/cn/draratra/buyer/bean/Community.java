package cn.draratra.buyer.bean;

import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * A residential area a store delivers to.
 */
public class Community extends BaseModel {
	private static final long serialVersionUID = 1L;

	public int area_id;
	public String area_name;
	/** Centre of the area. */
	public double area_lat;
	public double area_long;
	/** Position of the area as the store search gives it. */
	public double s_lat;
	public double s_long;
	public int store_id;
	public String store_name;
	public String city;
	public String poi_id;

	/**
	 * The centre of the area, or s_lat when the area has no centre.
	 */
	public double getLat() {
		return area_lat * area_long != 0 ? area_lat : s_lat;
	}

	public double getLng() {
		return area_lat * area_long != 0 ? area_long : s_long;
	}

	/**
	 * Reads a bare JSON list (the "result" text of a reply); null when unparsable.
	 */
	public static List<Community> parseList(String json) {
		try {
			return new Gson().fromJson(json, new TypeToken<List<Community>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads the "data" list of a whole {"code","msg","data":[...]} reply; null when unparsable.
	 */
	public static List<Community> parseList2(String json) {
		try {
			HttpResult<List<Community>> result = new Gson().fromJson(json,
					new TypeToken<HttpResult<List<Community>>>() {
					}.getType());
			return result == null ? null : result.getData();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
