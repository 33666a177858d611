package cn.draratra.buyer.bean;

import com.google.gson.Gson;

/**
 * A reply of the form {"error":{"code":int,"message":String},"result":...}: the error of
 * HttpError plus the result. It does not extend HttpError, because callers import
 * HttpResp2.ErrorObj (an import needs the class declared here) and Gson rejects a subclass that
 * declares the "error" field again.
 */
public class HttpResp2 {

	public ErrorObj error;
	public Object result;

	public static class ErrorObj {
		public int code;
		public String message;
	}

	/**
	 * Returns null when the text is empty or not JSON of this form.
	 */
	public static HttpResp2 parseResp(String json) {
		try {
			return new Gson().fromJson(json, HttpResp2.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns null when the text cannot be parsed or has no "error" object.
	 */
	public static ErrorObj parseError(String json) {
		HttpResp2 resp = parseResp(json);
		return resp == null ? null : resp.error;
	}
}
