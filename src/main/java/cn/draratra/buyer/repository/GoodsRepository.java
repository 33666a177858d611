/*
 * Declares the loads of a store's goods; each hands its result to a ResultCallback rather than
 * returning it. Products are paged and ordered by orderBy and sort, and sorts are looked up by
 * category id alone.
 */
package cn.draratra.buyer.repository;

import cn.draratra.buyer.bean.Category;
import cn.draratra.buyer.bean.HttpResult;
import cn.draratra.buyer.bean.Product;
import cn.draratra.buyer.bean.Sorts;
import cn.draratra.buyer.callback.ResultCallback;

import java.util.List;

/**
 * Products, categories and sub-categories of a store (api.GoodsApi).
 */
public interface GoodsRepository {

    void loadProducts(int storeId, String cateId, String orderBy, String sort, int page, ResultCallback<List<Product>> callback);

    void loadCategories(int storeId, ResultCallback<HttpResult<Category>> callback);

    void loadSorts(String cateId, ResultCallback<List<Sorts>> callback);
}
