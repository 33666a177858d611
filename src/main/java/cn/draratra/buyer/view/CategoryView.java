/*
 * Callbacks a category screen gives its presenter: notice before a store's categories load, the
 * result and its sort lists, and loading, error-with-retry and exception states.
 */
package cn.draratra.buyer.view;

import android.view.View;

import cn.draratra.buyer.bean.Category;
import cn.draratra.buyer.bean.HttpResult;
import cn.draratra.buyer.bean.Sorts;

import java.util.List;

/**
 * A category screen as CategoryPresenterImpl drives it.
 */
public interface CategoryView {

    void beforeGetCategory(int storeId);

    void refreshCategory(HttpResult<Category> result);

    void clearSorts(String cateId);

    void setSorts(List<Sorts> sorts);

    void hideLoading();

    void showError(String msg, View.OnClickListener retryListener);

    void showException(String msg);
}
