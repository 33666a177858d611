package cn.draratra.buyer.bean;

/**
 * The newest app version.
 */
public class VersionInfo extends BaseModel {
	private static final long serialVersionUID = 1L;

	public int version_code;
	/** 0 = the update is required. */
	public int type;
	public String title;
	public String content;
	/** Where the new package is downloaded from. */
	public String url;
}
