package cn.draratra.buyer.bean;

/**
 * A store as the store list gives it.
 */
public class Store extends BaseModel {
	private static final long serialVersionUID = 1L;
}
