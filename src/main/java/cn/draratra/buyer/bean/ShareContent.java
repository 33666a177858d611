package cn.draratra.buyer.bean;

import com.google.gson.Gson;

/**
 * What is shared: a title, a text, a link and an image.
 */
public class ShareContent extends BaseModel {
	private static final long serialVersionUID = 1L;

	public String title;
	public String content;
	public String url;
	public String img;

	/**
	 * Reads the "result" text of a reply; null when unparsable.
	 */
	public static ShareContent parse2(String json) {
		try {
			return new Gson().fromJson(json, ShareContent.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
