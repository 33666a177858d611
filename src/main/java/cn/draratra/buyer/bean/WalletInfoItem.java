package cn.draratra.buyer.bean;

import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * One entry of the wallet's balance details.
 */
public class WalletInfoItem extends BaseModel {
	private static final long serialVersionUID = 1L;

	/** What the money was for. */
	public String desc;
	/** The change, e.g. "-12.50". */
	public String amount;
	/** When, as text. */
	public String add_time;

	/**
	 * Reads a bare JSON list (the "result" text of a reply); null when unparsable.
	 */
	public static List<WalletInfoItem> fromJson(String json) {
		try {
			return new Gson().fromJson(json, new TypeToken<List<WalletInfoItem>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
