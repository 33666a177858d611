package cn.draratra.buyer.bean;

import com.google.gson.Gson;

/**
 * Payment request data returned for an order: the WeChat fields of WxPayInfo, or the signed order
 * string in appurl for Alipay.
 */
public class PayReqInfo extends WxPayInfo {
	private static final long serialVersionUID = 1L;

	/**
	 * Returns null when the text cannot be parsed.
	 */
	public static PayReqInfo fromJson(String json) {
		try {
			return new Gson().fromJson(json, PayReqInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
