/*
 * Declares the asynchronous password-reset call and the listener it reports to, either success or
 * a failure message.
 */
package cn.draratra.buyer.core.module.resetpwd;

import android.content.Context;

public interface ResetInteractor {
    interface OnResetPwdListener{
        void onResetSucceeded();
        void onResetFailed(String message);
    }
    void resetPassword(Context context, String account, String pwd, String smsCode, OnResetPwdListener listener);
}
