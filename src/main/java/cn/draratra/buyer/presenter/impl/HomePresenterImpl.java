package cn.draratra.buyer.presenter.impl;

import android.content.Context;

import cn.draratra.buyer.bean.HomePage;
import cn.draratra.buyer.callback.ResultCallback;
import cn.draratra.buyer.presenter.HomeContract;
import cn.draratra.buyer.repository.HomePageRepository;
import cn.draratra.buyer.api.HomePageApi;
import cn.draratra.buyer.view.HomeView;

/**
 * The presenter is itself the ResultCallback: HomePageApi is given `this` at construction.
 * loadHomeData only starts the request, and results come back through onSuccess, onError and
 * onException.
 */
public class HomePresenterImpl implements ResultCallback<HomePage>, HomeContract {
    private HomeView view;
    private HomePageRepository homePageRepository;
    private Context context;

    public HomePresenterImpl(Context context, HomeView homeView) {
        this.context = context;
        this.view = homeView;
        // The repository reports back to this presenter, so results for every load arrive at the
        // methods below.
        homePageRepository = new HomePageApi(this, context);
    }

    @Override
    public void onSuccess(HomePage homePage) {
        view.hideLoading();
        if (homePage == null) {
            // A null page is handled as an exception with an empty message, after loading has
            // already been hidden.
            onException("");
        } else {
            view.refreshHomeData(homePage);
        }
    }

    @Override
    public void onError(String message) {
        view.showError(message, null);
    }

    @Override
    public void onException(String message) {
        view.showException(message);
    }

    @Override
    public void loadHomeData(int storeId) {
        // The id is turned into a string by concatenation; for example, 12 becomes "12".
        homePageRepository.loadHomePage(context, storeId+"");
    }
}
