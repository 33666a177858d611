package cn.draratra.buyer.presenter.impl;

import android.content.Context;

import cn.draratra.buyer.bean.Product;
import cn.draratra.buyer.callback.ResultCallback;
import cn.draratra.buyer.presenter.GoodsContract;
import cn.draratra.buyer.repository.GoodsRepository;
import cn.draratra.buyer.api.GoodsApi;
import cn.draratra.buyer.view.GoodsView;

import java.util.List;

/**
 * Loads one page of products through a GoodsApi-backed repository and shows them in a GoodsView.
 * The Context given to the constructor is not kept. Every outcome first stops the list's refresh
 * indicator. Success also clears any earlier error before showing the products. Errors and
 * exceptions go to different view methods.
 */
public class GoodsPresenterImpl implements GoodsContract {
    private GoodsView view;
    private GoodsRepository goodsRepository;

    public GoodsPresenterImpl(Context context, GoodsView view) {
        this.view = view;
        goodsRepository = new GoodsApi();
    }

    @Override
    public void loadGoods(int who, String cat_id, String sort_id, String price_order, int page) {
        // All filter and paging arguments are passed through unchanged; this presenter does not
        // validate or cache them.
        goodsRepository.loadProducts(who, cat_id, sort_id, price_order, page, new ResultCallback<List<Product>>() {
            @Override
            public void onError(String message) {
                view.hideGoodsListRefresh();
                view.showError(message, null);
            }

            @Override
            public void onSuccess(List<Product> products) {
                view.hideGoodsListRefresh();
                // The error state is cleared before the list is refreshed, so a successful retry
                // does not leave an old error shown over the new products.
                view.hideError();
                view.refreshGoodsList(products);
            }

            @Override
            public void onException(String message) {
                view.hideGoodsListRefresh();
                view.showException(message);
            }
        });
    }
}
