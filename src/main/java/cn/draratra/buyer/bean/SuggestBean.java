package cn.draratra.buyer.bean;

import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Search words suggested for what the user typed.
 */
public class SuggestBean extends BaseModel {
	private static final long serialVersionUID = 1L;

	/**
	 * Reads the "data" list of a whole {"code","msg","data":["word",...]} reply; null when
	 * unparsable.
	 */
	public static List<String> parse(String json) {
		try {
			HttpResult<List<String>> result = new Gson().fromJson(json,
					new TypeToken<HttpResult<List<String>>>() {
					}.getType());
			return result == null ? null : result.getData();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
