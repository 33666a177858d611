/*
 * Callbacks the presenter drives: progress from BSProgressView, messages, and reset success.
 */
package cn.draratra.buyer.core.module.resetpwd;

import cn.draratra.buyer.core.view.BSProgressView;

public interface ResetpwdView extends BSProgressView {
    void showMessage(String message);
    void onResetSucceeded();
}
