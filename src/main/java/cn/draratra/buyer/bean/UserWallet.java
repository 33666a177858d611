package cn.draratra.buyer.bean;

import android.content.Context;

import cn.draratra.buyer.util.Settings;

import com.google.gson.Gson;

/**
 * The user's wallet.
 */
public class UserWallet extends BaseModel {
	private static final long serialVersionUID = 1L;

	private static final String LOCAL_KEY = "userwallet";

	/** Balance in yuan, e.g. "12.50". */
	public String balance;
	/** A pay password has been set. */
	public boolean pay_password;

	/**
	 * Reads the "result" text of a reply; null when unparsable.
	 */
	public static UserWallet fromJson(String json) {
		try {
			return new Gson().fromJson(json, UserWallet.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void saveToLocal(Context context, UserWallet wallet) {
		Settings.init(context.getApplicationContext());
		Settings.getInstance().putObject(LOCAL_KEY, wallet);
	}

	/**
	 * The wallet last saved, or null.
	 */
	public static UserWallet getFromLocal(Context context) {
		Settings.init(context.getApplicationContext());
		return (UserWallet) Settings.getInstance().getObject(LOCAL_KEY);
	}
}
