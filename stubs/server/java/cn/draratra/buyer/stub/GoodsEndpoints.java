// Part of the shop server stand-in (see ShopServer): the goods lists of the main screen. Shapes
// from the callers: ui/home/homefragment/HomeInteractorImpl (relatedrecommend),
// ui/market/MarketFragment and ui/product/ProductListActivity (goodslist), and the fields the
// app's Product and its list adapters read.
package cn.draratra.buyer.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Paged goods lists of a store, one item per goods: the spec the store stocks first.
 */
class GoodsEndpoints {

    /** store_id, type (a list tag such as "selected"), page (from 1, default 1), limit (default 40). */
    static final ShopServer.Endpoint RELATED_RECOMMEND = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            ShopData.Store store = data.requireStore(request);
            String type = request.require("type");
            int page = request.optInt("page", 1);
            int limit = request.optInt("limit", 40);
            List<ShopData.Goods> list = new ArrayList<ShopData.Goods>();
            for (ShopData.Goods goods : data.storeGoods(store.store_id)) {
                if (goods.tags != null && goods.tags.contains(type)) {
                    list.add(goods);
                }
            }
            return products(ShopData.page(list, page, limit), store.store_id);
        }
    };

    /**
     * store_id, cate_id (the category or any below it), page (from 1, default 1), limit (default
     * 18), brand (optional), orderby "price" (the price that applies) or "hot" (sales), else the
     * data's order; sort "asc" or "desc" (default) for price and hot.
     */
    static final ShopServer.Endpoint GOODS_LIST = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, final ShopData data) {
            final ShopData.Store store = data.requireStore(request);
            String cateId = request.require("cate_id");
            if (data.category(cateId) == null) {
                throw new ShopError(ShopError.NOT_FOUND, "分类不存在：" + cateId);
            }
            int page = request.optInt("page", 1);
            int limit = request.optInt("limit", 18);
            String brand = request.get("brand");
            String orderBy = request.get("orderby");
            final boolean ascending = "asc".equalsIgnoreCase(request.get("sort"));
            List<ShopData.Goods> list = new ArrayList<ShopData.Goods>();
            for (ShopData.Goods goods : data.storeGoods(store.store_id)) {
                if (data.inCategory(goods.cate_id, cateId)
                        && (brand == null || brand.length() == 0 || brand.equals(goods.brand))) {
                    list.add(goods);
                }
            }
            Comparator<ShopData.Goods> order = null;
            if ("price".equals(orderBy)) {
                order = new Comparator<ShopData.Goods>() {
                    @Override
                    public int compare(ShopData.Goods a, ShopData.Goods b) {
                        return Double.compare(price(ShopData.storeSpec(a, store.store_id)), price(ShopData.storeSpec(b, store.store_id)));
                    }
                };
            } else if ("hot".equals(orderBy)) {
                order = new Comparator<ShopData.Goods>() {
                    @Override
                    public int compare(ShopData.Goods a, ShopData.Goods b) {
                        return a.sales - b.sales;
                    }
                };
            }
            if (order != null) {
                Collections.sort(list, ascending ? order : Collections.reverseOrder(order));
            }
            return products(ShopData.page(list, page, limit), store.store_id);
        }
    };

    /** The price that applies: the promotion price while the spec is in a promotion. */
    static double price(ShopData.Spec spec) {
        String text = spec.act_id > 0 && spec.cuxiao_price != null && spec.cuxiao_price.length() > 0 ? spec.cuxiao_price : spec.price;
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Goods as the app's Product reads them, with the store's spec and stock. */
    static JsonArray products(List<ShopData.Goods> list, int storeId) {
        JsonArray array = new JsonArray();
        for (ShopData.Goods goods : list) {
            array.add(product(goods, ShopData.storeSpec(goods, storeId), storeId));
        }
        return array;
    }

    static JsonObject product(ShopData.Goods goods, ShopData.Spec spec, int storeId) {
        JsonObject item = new JsonObject();
        item.addProperty("goods_id", goods.goods_id);
        item.addProperty("spec_id", spec.spec_id);
        item.addProperty("store_id", storeId);
        item.addProperty("goods_name", goods.goods_name);
        item.addProperty("default_image", goods.default_image);
        item.addProperty("goods_image", goods.default_image);
        item.addProperty("spec", spec.spec);
        item.addProperty("brand", goods.brand);
        item.addProperty("price", spec.price);
        item.addProperty("shichang", spec.shichang);
        item.addProperty("stock", spec.stock.get(String.valueOf(storeId)));
        item.addProperty("act_id", spec.act_id);
        if (spec.act_id > 0) {
            item.addProperty("active_type", spec.active_type);
            item.addProperty("cuxiao_price", spec.cuxiao_price);
        }
        return item;
    }
}
