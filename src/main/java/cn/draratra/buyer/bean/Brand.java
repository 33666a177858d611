package cn.draratra.buyer.bean;

import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * A brand to filter a goods list by.
 */
public class Brand extends BaseModel {
	private static final long serialVersionUID = 1L;

	public String brand;

	/**
	 * Reads the "data" list of a whole {"code","msg","data":[...]} reply; null when unparsable.
	 */
	public static List<Brand> parse(String json) {
		try {
			HttpResult<List<Brand>> result = new Gson().fromJson(json,
					new TypeToken<HttpResult<List<Brand>>>() {
					}.getType());
			return result == null ? null : result.getData();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
