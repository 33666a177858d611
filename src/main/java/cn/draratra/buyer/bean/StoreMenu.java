package cn.draratra.buyer.bean;

import java.util.List;

import android.database.Cursor;

import com.google.gson.Gson;

/**
 * The home page of a store: banners, service entries and ads.
 */
public class StoreMenu extends BaseModel {
	private static final long serialVersionUID = 1L;

	public int store_id;
	public List<Category.CategoryFW> banners;
	public List<Category.CategoryFW> services;
	public List<Category.CategoryFW> advs;

	public boolean hasBanners() {
		return banners != null && !banners.isEmpty();
	}

	/**
	 * Columns of the service grid: all entries in one row, at most 4.
	 */
	public int getServicesColumns() {
		int size = services == null ? 0 : services.size();
		return Math.max(1, Math.min(4, size));
	}

	/**
	 * Reads the "result" text of a reply; null when unparsable.
	 */
	public static StoreMenu fromJson(String json) {
		try {
			return new Gson().fromJson(json, StoreMenu.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static StoreMenu fromCursor(Cursor cursor) {
		return fromJson(cursor.getString(cursor.getColumnIndex("json")));
	}
}
