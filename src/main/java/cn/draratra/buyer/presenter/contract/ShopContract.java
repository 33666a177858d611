/*
 * Pairs an empty Mosby presenter with a ContentView-based view for the shop screen; neither adds
 * any methods yet.
 */
package cn.draratra.buyer.presenter.contract;

import cn.draratra.buyer.common.base.ContentView;

import com.hannesdorfmann.mosby3.mvp.MvpPresenter;

public interface ShopContract {

    interface ShopPresenter extends MvpPresenter<ShopView> {

    }


    interface ShopView extends ContentView {

    }

}
