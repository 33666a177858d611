/*
 * Loads one page of goods filtered by category, sort and price order.
 */
package cn.draratra.buyer.presenter;

public interface GoodsContract {

    void loadGoods(int who, String cat_id, String sort_id, String price_order, int page);

}
