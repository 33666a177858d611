package cn.draratra.buyer.bean;

/**
 * An address in the address list.
 */
public class MultiUserAddress extends BaseModel {
	private static final long serialVersionUID = 1L;
}
