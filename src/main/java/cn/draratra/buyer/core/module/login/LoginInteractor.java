/*
 * Login contract: one call whose result arrives later at a listener, as a data string or an error
 * message.
 */
package cn.draratra.buyer.core.module.login;

import android.content.Context;

public interface LoginInteractor {

    interface OnLoginFinishedListener{
        void onSuccess(String data);
        void onError(String errMsg);
    }

    void login(Context mContext, String username, String password, LoginInteractor.OnLoginFinishedListener listener);
}
