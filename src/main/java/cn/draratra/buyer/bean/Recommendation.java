package cn.draratra.buyer.bean;

import java.util.List;

/**
 * A category with its hot goods, shown on the home page.
 */
public class Recommendation extends BaseModel {
	private static final long serialVersionUID = 1L;

	public String cate_id;
	public String cate_alias;
	public List<Product> hot_goods;
}
