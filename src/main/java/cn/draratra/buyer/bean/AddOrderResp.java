package cn.draratra.buyer.bean;

import com.google.gson.Gson;

/**
 * The reply to placing a fold order.
 */
public class AddOrderResp extends BaseModel {
	private static final long serialVersionUID = 1L;

	public String order_fd;
	public int payment_code;
	public float order_amount;

	/**
	 * Reads the "result" text of a reply; null when unparsable.
	 */
	public static AddOrderResp parse(String json) {
		try {
			return new Gson().fromJson(json, AddOrderResp.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
