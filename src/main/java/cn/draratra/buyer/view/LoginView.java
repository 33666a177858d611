/*
 * Callbacks by which a presenter reads the typed phone number and code, shows or hides a progress
 * dialog, and reports how the login and code requests ended.
 */
package cn.draratra.buyer.view;

import android.content.DialogInterface;

/**
 * A code-login screen as presenter.impl.LoginPresenterImpl drives it.
 */
public interface LoginView {

    String getPhoneString();

    String getCodeString();

    void showPrgoress(String message, boolean cancelable, DialogInterface.OnCancelListener cancelListener);

    void dissmissProgress();

    void loginSucc();

    void loginError(String msg);

    void phoneCodeSucc();

    void phoneCodeError(String msg);
}
