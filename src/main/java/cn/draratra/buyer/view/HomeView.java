package cn.draratra.buyer.view;

import android.view.View;

import cn.draratra.buyer.bean.HomePage;

/**
 * A home page as presenter.impl.HomePresenterImpl drives it.
 */
public interface HomeView {

    void refreshHomeData(HomePage homePage);

    void hideLoading();

    void showError(String msg, View.OnClickListener retryListener);

    void showException(String msg);
}
