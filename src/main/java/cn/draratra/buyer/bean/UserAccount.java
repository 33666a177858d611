/*
 * Holds the user's id, name, access token and password; parse returns the whole HttpResult rather
 * than only its data, so a caller can also read the reply's code and msg.
 */
package cn.draratra.buyer.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * The logged-in user.
 */
public class UserAccount extends BaseModel {
	private static final long serialVersionUID = 1L;

	public String user_id;
	public String user_name;
	public String access_token;
	public String password;

	/**
	 * Parses a whole {"code","msg","data":{...}} reply; null when unparsable.
	 */
	public static HttpResult<UserAccount> parse(String json) {
		try {
			return new Gson().fromJson(json, new TypeToken<HttpResult<UserAccount>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
