package cn.draratra.buyer.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * The user's shells (credits) and the daily sign-in state.
 */
public class ShellAccount extends BaseModel {
	private static final long serialVersionUID = 1L;

	/** Shells the user has now. */
	public int credit;
	/** Shells earned in total. */
	public int sum_credit;
	/** Shells the next sign-in gives. */
	public int next_credit;
	/** Days signed in a row. */
	public int days;
	/** "1" = sign-in is switched on. */
	public String sign_on_off;
	public CreditRule credit_rule;

	/**
	 * Reads the "data" object of a whole {"code","msg","data":{...}} reply; null when unparsable.
	 */
	public static ShellAccount parse(String json) {
		try {
			HttpResult<ShellAccount> result = new Gson().fromJson(json,
					new TypeToken<HttpResult<ShellAccount>>() {
					}.getType());
			return result == null ? null : result.getData();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static class CreditRule extends BaseModel {
		private static final long serialVersionUID = 1L;

		/** The rule as text. */
		public String rule;
		/** Days of one sign-in cycle. */
		public int region;

		public int getRegion() {
			return region;
		}
	}
}
