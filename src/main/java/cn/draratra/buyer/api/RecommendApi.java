/*
 * Loads recommended products for a store page and delivers them to a ListCallback, acting as its
 * own response listener. loadRecommend sends a GET through HttpRequestHelper with an
 * ExtendedHttpResponseHandler that calls back into this object, and only handleSuccResp2 does any
 * work, turning the body into products.
 */
package cn.draratra.buyer.api;

import android.content.Context;

import cn.draratra.buyer.http.ExtendedHttpResponseHandler;
import cn.draratra.buyer.http.HttpRequestHelper;
import cn.draratra.buyer.bean.Product;
import cn.draratra.buyer.callback.ListCallback;
import cn.draratra.buyer.data.RecommendService;

import java.util.List;
import java.util.Map;

public class RecommendApi implements ExtendedHttpResponseHandler.ExtendedResponseListener, RecommendService {

    private ListCallback<List<Product>> callback = null;
    private int categoryId;
    private Context context;

    public RecommendApi(Context context, ListCallback<List<Product>> cb) {
        this.callback = cb;
        this.context = context;
    }

    @Override
    public void loadRecommend(String storeId, int categoryId, int page, String source) {
        Map<String, String> map = HttpRequestHelper.buildCommonParams();
        map.put("store_string", storeId);
        map.put("store_id", storeId);
        map.put("type", "selected");
        map.put("page", page + "");
        map.put("limit", "18");
        // Each request carries its categoryId as the handler's request code, which handleSuccResp2
        // reports.
        this.categoryId = categoryId;
        HttpRequestHelper.get3(context, "https://api.shop.example/goods/skuRecommend", map,  new ExtendedHttpResponseHandler(context, categoryId, this));
    }

    @Override
    public void onStart(int tag) {

    }

    @Override
    public void onFinish(int tag) {

    }

    @Override
    public void handleSuccResp(int tag, String response) {
    }

    /**
     * Parses the whole body with Product.parseList and forwards the list with the tag, which lets
     * the callback tell overlapping loads for different categories apart. The start, finish and
     * failure methods have empty bodies, so a failed load produces no callback.
     */
    @Override
    public void handleSuccResp2(int tag, String response) {
        List<Product> products = Product.parseList(response);
        callback.onSuccess(tag, products);
    }

    @Override
    public void handleFailResp(int tag, String response, int errorno) {
    }

    @Override
    public void handleFail(int tag) {

    }
}
