package cn.draratra.buyer.bean;

import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * A sub-category a goods list can be narrowed to.
 */
public class Sorts extends BaseModel {
	private static final long serialVersionUID = 1L;

	/**
	 * Reads the "data" list of a whole {"code","msg","data":[...]} reply; null when unparsable.
	 */
	public static List<Sorts> parse(String json) {
		try {
			HttpResult<List<Sorts>> result = new Gson().fromJson(json,
					new TypeToken<HttpResult<List<Sorts>>>() {
					}.getType());
			return result == null ? null : result.getData();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
