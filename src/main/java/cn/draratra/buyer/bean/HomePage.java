package cn.draratra.buyer.bean;

import com.google.gson.Gson;

/**
 * The home page data of a store.
 */
public class HomePage extends BaseModel {
	private static final long serialVersionUID = 1L;

	/**
	 * Reads the "result" text of a reply; null when unparsable.
	 */
	public static HomePage fromJson(String json) {
		try {
			return new Gson().fromJson(json, HomePage.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * A discounted goods item of the supermarket banner.
	 */
	public static class SupermarketBanner extends BaseModel {
		private static final long serialVersionUID = 1L;

		public String spec_id;
		public String default_image;
		/** Discount, e.g. "8.5" (折). */
		public String discount;
	}
}
