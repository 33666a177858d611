package cn.draratra.buyer.presenter.impl;

import android.content.Context;

import cn.draratra.buyer.bean.Category;
import cn.draratra.buyer.bean.HttpResult;
import cn.draratra.buyer.bean.Sorts;
import cn.draratra.buyer.callback.ResultCallback;
import cn.draratra.buyer.presenter.CategoryContract;
import cn.draratra.buyer.repository.GoodsRepository;
import cn.draratra.buyer.api.GoodsApi;
import cn.draratra.buyer.view.CategoryView;

import java.util.List;

/**
 * Connects a CategoryView to a GoodsRepository backed by GoodsApi. Each load first tells the view
 * to prepare (beforeGetCategory or clearSorts), then issues the repository request and routes its
 * three outcomes back to the view. On success and on error the loading indicator is hidden before
 * the view is updated. On an exception the message is shown first and loading is hidden
 * afterwards.
 */
public class CategoryPresenterImpl implements CategoryContract {
    private CategoryView view;
    private GoodsRepository goodsRepository;
    private Context context;

    public CategoryPresenterImpl(CategoryView view, Context context) {
        this.view = view;
        this.context = context;
        // The repository is always a GoodsApi; using a different data source means changing this
        // line.
        goodsRepository = new GoodsApi();
    }

    @Override
    public void loadCategory(int cid) {
        // Called before the request is issued, so the view has been prepared for this cid before
        // any callback can refresh it.
        view.beforeGetCategory(cid);
        goodsRepository.loadCategories(cid, new ResultCallback<HttpResult<Category>>() {
            @Override
            public void onError(String message) {
                view.hideLoading();
                // Server errors go to showError with a null second argument, while exceptions go
                // to showException.
                view.showError(message, null);
            }
            @Override
            public void onSuccess(HttpResult<Category> object) {
                view.hideLoading();
                view.refreshCategory(object);
            }
            @Override
            public void onException(String message) {
                view.showException(message);
                view.hideLoading();
            }
        });
    }

    @Override
    public void loadSorts(String catId) {
        // Existing sorts are cleared for catId before loading, so a failed load leaves no sorts
        // from a previous category on screen.
        view.clearSorts(catId);
        goodsRepository.loadSorts(catId, new ResultCallback<List<Sorts>>() {
            @Override
            public void onError(String message) {
                view.hideLoading();
                view.showError(message, null);
            }
            @Override
            public void onSuccess(List<Sorts> object) {
                view.hideLoading();
                view.setSorts(object);
            }
            @Override
            public void onException(String message) {
                view.showException(message);
                view.hideLoading();
            }
        });
    }
}
