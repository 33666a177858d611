/*
 * Holds a single public static String key whose value is recommend_goods.
 */
package cn.draratra.buyer.constants;

public class RecommendConstants {
	
	/** 推荐商品 key */
	public static String recommendGoodsKey = "recommend_goods";
}
