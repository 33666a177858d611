package cn.draratra.buyer.bean;

/**
 * A kind of after-sale service the user can choose.
 */
public class ServiceTag extends BaseModel {
	private static final long serialVersionUID = 1L;

	public String tag_name;
}
