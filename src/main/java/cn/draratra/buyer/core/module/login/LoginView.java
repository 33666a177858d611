/*
 * Screen callbacks for login: success and error display, plus progress inherited from
 * BSProgressView.
 */
package cn.draratra.buyer.core.module.login;

import cn.draratra.buyer.core.view.BSProgressView;

public interface LoginView extends BSProgressView {
    void showLoginSuccess();
    void showError2(String errMsg);
}
