package cn.draratra.buyer.bean;

import com.google.gson.Gson;

/**
 * A reply of the form {"code":int,"msg":String,"data":...}.
 */
public class HttpResult<T> extends BaseModel {

	public int code;
	public String msg;
	public T data;

	public String getMsg() {
		return msg;
	}

	public T getData() {
		return data;
	}

	/**
	 * Returns null when the text is not JSON. data is left as Gson's plain maps and lists.
	 */
	public static HttpResult parse(String json) {
		try {
			return new Gson().fromJson(json, HttpResult.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
