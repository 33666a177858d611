package cn.draratra.buyer.bean;

import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * A coupon in the user's coupon list.
 */
public class Coupon2 extends BaseCoupon {
	private static final long serialVersionUID = 1L;

	/**
	 * Reads the "data" list of a whole {"code","msg","data":[...]} reply; null when unparsable.
	 */
	public static List<Coupon2> parse2(String json) {
		try {
			HttpResult<List<Coupon2>> result = new Gson().fromJson(json,
					new TypeToken<HttpResult<List<Coupon2>>>() {
					}.getType());
			return result == null ? null : result.getData();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
