package cn.draratra.buyer.bean;

import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * The shipping fee of one store of a fold order.
 */
public class Shippingfee extends BaseModel {
	private static final long serialVersionUID = 1L;

	public int store_id;
	public float shipping_fee;

	/**
	 * Reads a bare JSON list (the "result" text of a reply); null when unparsable.
	 */
	public static List<Shippingfee> fromJson(String json) {
		try {
			return new Gson().fromJson(json, new TypeToken<List<Shippingfee>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
