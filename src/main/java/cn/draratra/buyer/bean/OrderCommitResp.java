package cn.draratra.buyer.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * The payment data of an order, handed to the pay screen.
 */
public class OrderCommitResp extends BaseModel {
	private static final long serialVersionUID = 1L;

	public String order_id;
	public String order_sn;
	public float order_amount;

	/**
	 * Reads the "data" object of a whole {"code","msg","data":{...}} reply; null when unparsable.
	 */
	public static OrderCommitResp parse(String json) {
		try {
			HttpResult<OrderCommitResp> result = new Gson().fromJson(json,
					new TypeToken<HttpResult<OrderCommitResp>>() {
					}.getType());
			return result == null ? null : result.getData();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
