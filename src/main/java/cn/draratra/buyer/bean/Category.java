package cn.draratra.buyer.bean;

import java.util.List;

import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * The goods categories of a store.
 */
public class Category extends BaseModel {
	private static final long serialVersionUID = 1L;

	public int store_id;
	public List<CategoryCS> assortment;

	public static Category fromJson(String json) {
		return new Gson().fromJson(json, Category.class);
	}

	public static Category fromCursor(Cursor cursor) {
		return fromJson(cursor.getString(cursor.getColumnIndex("json")));
	}

	/**
	 * Parses a whole {"code","msg","data":{...}} reply; null when unparsable.
	 */
	public static HttpResult<Category> parse(String json) {
		try {
			return new Gson().fromJson(json, new TypeToken<HttpResult<Category>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * A goods category.
	 */
	public static class CategoryCS extends BaseModel {
		private static final long serialVersionUID = 1L;

		public String cate_id;
		public String cate_name;

		/**
		 * Reads the "data" list of a whole {"code","msg","data":[...]} reply; null when
		 * unparsable.
		 */
		public static List<CategoryCS> parse(String json) {
			try {
				HttpResult<List<CategoryCS>> result = new Gson().fromJson(json,
						new TypeToken<HttpResult<List<CategoryCS>>>() {
						}.getType());
				return result == null ? null : result.getData();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * A banner, service or ad entry of a store's home page. page_type tells what a tap opens:
	 * "webview" (url), "bqlife", "detail", "goods_list", "credit" or "market".
	 */
	public static class CategoryFW extends BaseModel {
		private static final long serialVersionUID = 1L;

		public String page_type;
		public String title;
		public String name;
		public String url;
		public String image_path;
		public String default_image;
		public String icon;
		public String store_id;
		/** 1 = the entry is open. */
		public int is_show;
		/** Source tag sent along with goods added from this entry. */
		public String buried;
		public NativeParams native_page_params;

		public NativeParams getNative_page_params() {
			return native_page_params;
		}
	}

	/**
	 * What a native page is opened with.
	 */
	public static class NativeParams extends BaseModel {
		private static final long serialVersionUID = 1L;

		public String store_id;
		public String spec_id;
		public String cate_id;
		public String name;
	}
}
