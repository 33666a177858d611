/*
 * MVP view contract with one extra callback for showing loaded content.
 */
package cn.draratra.buyer.common.base;

import com.hannesdorfmann.mosby3.mvp.MvpView;

public interface ContentView extends MvpView {
    void showContent();
}
