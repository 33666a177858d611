/*
 * Validates registration input, shows progress while a RegistInteractorImpl sends it, and reports
 * the result to the view. Checks run in order: phone, password, code, then password length. The
 * first failure shows its message and stops. On success the password typed here is copied onto the
 * returned account before the view receives it.
 */
package cn.draratra.buyer.core.module.regist;

import android.content.Context;
import android.text.TextUtils;

import cn.draratra.buyer.bean.UserAccount;

public class RegistPressenterImpl implements RegistInteractor.OnRegistListener, RegistPressenter {

    private Context context;
    private RegistView view;

    private RegistInteractor interactor;


    public RegistPressenterImpl(Context context, RegistView view){
        this.context = context;
        this.view = view;
        interactor = new RegistInteractorImpl();
    }
    @Override
    public void regist(String phone, String password, String verifyCode, String uin) {
        if(TextUtils.isEmpty(phone)){
            view.showError("手机号不能为空");
        }else if(TextUtils.isEmpty(password))
            view.showError("密码不能为空");
        else if(TextUtils.isEmpty(verifyCode))
            view.showError("验证码不能为空");
        else if(!TextUtils.isEmpty(password) && (password.length() < 6 || password.length() > 15)){
            view.showError("密码长度为到6-15位");
        }else{
            this.password = password;
            view.showProgress();
            interactor.regist(context, phone, password, verifyCode, uin, this);
        }
    }

    @Override
    public void onError(String errorMsg) {
        view.hideProgress();
        view.showError(errorMsg);
    }
    private String password;
    @Override
    public void onSuccess(UserAccount userAccount) {
        view.hideProgress();
        if(userAccount == null){
            view.showError("注册失败");
        }else{
            userAccount.password = password;
            view.showRegistSuccess(userAccount);
        }
    }
}
