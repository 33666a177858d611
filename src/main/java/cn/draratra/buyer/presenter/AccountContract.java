package cn.draratra.buyer.presenter;

import android.content.Context;

public interface AccountContract {

    /**
     * Request login
     *
     * @param context  {@link Context}
     * @param phone    {@link String}
     * @param password {@link String}
     */
    void requestLogin(final Context context, final String phone, final String password, final LoginCallback callback);
    /**
     * Register shares LoginCallback with login, so both report an account string on success.
     */
    void requestRegister(final Context context, final String phone, final String password, final LoginCallback callback);

    /**
     * Result of login or register: an account string on success, or a message on failure.
     */
    interface LoginCallback {
        void onLoginSuccess(String account);
        void onLoginError(String message);
    }
}
