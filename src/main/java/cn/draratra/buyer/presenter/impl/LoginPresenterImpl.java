package cn.draratra.buyer.presenter.impl;

import android.content.Context;
import android.text.TextUtils;

import cn.draratra.buyer.R;
import cn.draratra.buyer.bean.UserAccount;
import cn.draratra.buyer.callback.ResultCallback;
import cn.draratra.buyer.common.util.UserSession;
import cn.draratra.buyer.presenter.LoginContract;
import cn.draratra.buyer.api.UserAuthApi;
import cn.draratra.buyer.service.BQService;
import cn.draratra.buyer.util.AnalyticsTracker;
import cn.draratra.buyer.util.PhoneUtils;
import cn.draratra.buyer.view.LoginView;

/**
 * Validates the phone and verification code from LoginView, then calls UserAuthApi. login checks
 * the phone first and then that the code is non-empty. Only after both checks pass does it show
 * progress and call loginWithCode with "checkPhoneCode". A non-null account replaces the stored
 * session, starts address-list and store-cart requests for that user id, registers an analytics
 * alias and then reports success. requestCheckCode checks only the phone before calling
 * sendVerifyCode with "getCheckCode". Failures from either flow reach the view as plain messages.
 */
public class LoginPresenterImpl implements LoginContract {
    private LoginView view;
    private UserAuthApi userAuthApi;
    private Context context;

    public LoginPresenterImpl(Context context, LoginView view) {
        this.context = context;
        this.view = view;
        userAuthApi = new UserAuthApi();
    }

    @Override
    public void login() {
        String phone = view.getPhoneString();
        // The second credential is the code field's text, passed to loginWithCode as the password.
        String pwd = view.getCodeString();

        // The phone is checked first; an invalid phone with an empty code reports only the phone
        // error.
        if (!PhoneUtils.isValidPhone(phone)) {
            view.loginError(context.getResources().getString(R.string.login_phone_error));
            return;
        }else if (TextUtils.isEmpty(pwd)) {
            view.loginError(context.getResources().getString(R.string.login_pwd_hint));
            return;
        }
        // Progress appears only after validation passes, so a validation failure shows no dialog.
        view.showPrgoress("",false,null);
        userAuthApi.loginWithCode("checkPhoneCode", phone, pwd, new ResultCallback<UserAccount>() {
            @Override
            public void onSuccess(UserAccount userAccount) {
                if (userAccount != null) {
                    view.dissmissProgress();
                    // The previous account is cleared before the new one is saved, so the session
                    // holds only the returned user.
                    UserSession.clearAccount();
                    UserSession.saveAccount(userAccount);
                    // Follow-up loads use the returned user_id and are started before the view is
                    // told that login succeeded.
                    BQService.requestAddressListAsync(context, userAccount.user_id);
                    BQService.requestStoreCartSync(context, userAccount.user_id);
                    new AnalyticsTracker(context).addUserAlias(userAccount.user_id);
                    view.loginSucc();
                } else {
                    // A null account is reported with a fixed generic error text.
                    view.loginError("其他错误");
                }
            }

            @Override
            public void onError(String message) {
                view.dissmissProgress();
                view.loginError(message);
            }

            @Override
            public void onException(String message) {
                view.dissmissProgress();
                view.loginError(message);
            }
        });
    }

    @Override
    public void requestCheckCode() {
        String phone = view.getPhoneString();
        if (!PhoneUtils.isValidPhone(phone)) {
            view.loginError(context.getResources().getString(R.string.login_phone_error));
            return;
        }
        view.showPrgoress("",false,null);
        userAuthApi.sendVerifyCode("getCheckCode", phone, new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // On success the view is notified before progress is dismissed; the failure paths
                // below use the same method for error and exception.
                view.phoneCodeSucc();
                view.dissmissProgress();
            }

            @Override
            public void onError(String message) {
                view.phoneCodeError(message);
                view.dissmissProgress();
            }

            @Override
            public void onException(String message) {
                view.dissmissProgress();
                view.phoneCodeError(message);
            }
        });
    }
}
