package cn.draratra.buyer.data;

/**
 * Recommended products of a store (api.RecommendApi, which answers to its ListCallback).
 */
public interface RecommendService {

    void loadRecommend(String storeId, int categoryId, int page, String source);
}
