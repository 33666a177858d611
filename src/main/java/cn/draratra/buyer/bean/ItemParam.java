package cn.draratra.buyer.bean;

/**
 * One cart line as it is sent to the server.
 */
public class ItemParam extends BaseModel {
	private static final long serialVersionUID = 1L;

	public int goods_id;
	public int spec_id;
	public int act_id;
	public int quantity;

	public ItemParam(Product product) {
		goods_id = product.goods_id;
		spec_id = product.spec_id;
		act_id = product.act_id;
		quantity = product.quantity;
	}
}
