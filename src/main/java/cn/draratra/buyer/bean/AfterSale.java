package cn.draratra.buyer.bean;

import com.google.gson.Gson;

/**
 * An after-sale request of an order.
 */
public class AfterSale extends BaseModel {
	private static final long serialVersionUID = 1L;

	public String tag_name;
	public String service_type;
	public String service_status;
	public String service_detail;
	public String add_time;

	/**
	 * Reads the "result" text of a reply; null when unparsable.
	 */
	public static AfterSale parse(String json) {
		try {
			return new Gson().fromJson(json, AfterSale.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
