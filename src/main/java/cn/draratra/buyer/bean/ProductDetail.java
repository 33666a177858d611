package cn.draratra.buyer.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * A goods item with its detail page data.
 */
public class ProductDetail extends Product {
	private static final long serialVersionUID = 1L;

	public String brand;
	/** HTML of the detail page. */
	public String description;
	public String spec;

	public String getSpecification() {
		return spec;
	}

	/**
	 * Reads the "data" object of a whole {"code","msg","data":{...}} reply; null when unparsable.
	 */
	public static ProductDetail parseDetail(String json) {
		try {
			HttpResult<ProductDetail> result = new Gson().fromJson(json,
					new TypeToken<HttpResult<ProductDetail>>() {
					}.getType());
			return result == null ? null : result.getData();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
