/*
 * Screen callbacks for registration: success with the new account, error display, and progress
 * inherited from BSProgressView.
 */
package cn.draratra.buyer.core.module.regist;

import cn.draratra.buyer.bean.UserAccount;
import cn.draratra.buyer.core.view.BSProgressView;

public interface RegistView extends BSProgressView {

    void showRegistSuccess(UserAccount userAccount);
    void showError(String error);
}
