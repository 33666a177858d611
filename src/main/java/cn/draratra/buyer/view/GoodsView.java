/*
 * Callbacks a product list gives its presenter: the new product list, the end of a refresh, and
 * showing or hiding errors with a retry action.
 */
package cn.draratra.buyer.view;

import android.view.View;

import cn.draratra.buyer.bean.Product;

import java.util.List;

/**
 * A product list as GoodsPresenterImpl drives it.
 */
public interface GoodsView {

    void refreshGoodsList(List<Product> products);

    void hideGoodsListRefresh();

    void hideError();

    void showError(String msg, View.OnClickListener retryListener);

    void showException(String msg);
}
