/*
 * Sends the same two signed store requests as MarketFragment: one for a store's category
 * assortment and one for a page of 18 goods in a category. It registers itself as the response
 * handler for both. The request code, 0 or 1, lets a callback tell the two replies apart.
 */
package cn.draratra.buyer.ui.market;

import android.content.Context;

import cn.draratra.buyer.core.net.CommonHttpResponseHandler;
import cn.draratra.buyer.core.net.HttpHelper;

import java.util.Map;

public class MarketPresenterImpl implements CommonHttpResponseHandler.CommonRespnose {
    private final static int TYPE_ASSORTMENT = 0;
    private final static int TYPE_GOODS = 1;

    public void loadAssortment(final Context context, final int storeId) {
        Map<String, String> pairs = HttpHelper.getBaseParams();
        pairs.put("store_id", storeId + "");
        HttpHelper.sendSigned(context, "https://api.market.example/stores/assortment", pairs, new CommonHttpResponseHandler(context, TYPE_ASSORTMENT, this));
    }

    /**
     * Unlike the fragment's loadGoods, this only sends the request and keeps no paging state or
     * item list.
     */
    public void loadGoods(Context context, int storeId, String cateId, int page) {
        Map<String, String> pairs = HttpHelper.getBaseParams();
        pairs.put("store_id", storeId + "");
        pairs.put("cate_id", cateId + "");
        pairs.put("page", page + "");
        pairs.put("limit", "18");
        HttpHelper.sendSigned(context, "https://api.market.example/goods/goodslist", pairs, new CommonHttpResponseHandler(context, TYPE_GOODS, this));
    }

    @Override
    public void onSuccess(int requestCode, String data) {

    }

    @Override
    public void onComplete(int requestCode) {

    }

    @Override
    public void onStart(int requestCode) {

    }

    @Override
    public void onFinish(int requestCode) {

    }

    @Override
    public void onError(int requestCode, String respString, int statusCode) {

    }
}
