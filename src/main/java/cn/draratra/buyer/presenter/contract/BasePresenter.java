/*
 * A raw MvpPresenter subtype with no members of its own, used as a common presenter type.
 */
package cn.draratra.buyer.presenter.contract;

import com.hannesdorfmann.mosby3.mvp.MvpPresenter;

public interface BasePresenter extends MvpPresenter {

}
