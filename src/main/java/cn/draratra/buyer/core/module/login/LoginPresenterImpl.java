/*
 * Validates login input, drives the view's progress and error display, and on success records the
 * logged-in account in application state. login checks username then password, shows progress and
 * hands off to a LoginInteractorImpl with itself as listener; both callbacks hide progress first.
 */
package cn.draratra.buyer.core.module.login;

import android.content.Context;
import android.text.TextUtils;

import cn.draratra.buyer.BQApplication;
import cn.draratra.buyer.bean.UserAccount;
import cn.draratra.buyer.service.BQService;
import cn.draratra.buyer.util.StringUtil;
import cn.draratra.buyer.util.UmengHelper;

public class LoginPresenterImpl implements LoginInteractor.OnLoginFinishedListener,LoginPresenter {


    @Override
    public void login(String username, String password) {
        // Only the first failing check shows its message, and no request is sent.
        if(!StringUtil.isLongEnough(username)) {
            view.showError2("请输入正确的手机号");
        }else if(TextUtils.isEmpty(password)){
            view.showError2("请输入验证码");
        }else {
            view.showProgress();
            // Kept for onSuccess, which copies it onto the account parsed from the response.
            this.password = password;
            interactor.login(context, username, password, this);
        }
    }

    @Override
    public void onError(String errMsg) {
        view.hideProgress();
        view.showError2(errMsg);
    }

    @Override
    public void onSuccess(String data) {
        view.hideProgress();
        // The parsed account's user_id keys the address and cart requests and the UmengHelper
        // alias below.
        UserAccount userAccount = (UserAccount) UserAccount.parse(data).getData();
        userAccount.password = password;
        BQApplication.setLogin(context, true);
        BQApplication.setUserAccount(userAccount);
        BQService.requestAddressListAsync(context , userAccount.user_id);
        BQService.requestStoreCartSync(context, userAccount.user_id);
        new UmengHelper(context).addUidAlias(userAccount.user_id);
        view.showLoginSuccess();
    }

    private Context context;
    private LoginView view;
    private LoginInteractorImpl interactor;
    private String password;

    public LoginPresenterImpl(Context context, LoginView view){
        this.context = context;
        this.view = view;
        interactor = new LoginInteractorImpl();

    }
}
