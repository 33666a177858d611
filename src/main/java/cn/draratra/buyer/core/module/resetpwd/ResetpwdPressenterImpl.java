/*
 * Checks the reset input, shows progress and hands the request to a ResetInteractorImpl that it
 * creates itself. As that interactor's listener, it hides progress and passes the outcome on to
 * the view.
 */
package cn.draratra.buyer.core.module.resetpwd;

import android.content.Context;
import android.text.TextUtils;

public class ResetpwdPressenterImpl implements ResetInteractor.OnResetPwdListener, ResetpwdPressenter {
    private Context context;
    private ResetpwdView view;
    private ResetInteractor interactor;

    public ResetpwdPressenterImpl(Context context, ResetpwdView view) {
        this.context = context;
        this.view = view;
        this.interactor = new ResetInteractorImpl();
    }

    @Override
    public void resetPassword(String account, String pwd, String smsCode) {
        if(TextUtils.isEmpty(account)){
            view.showMessage("手机号不能为空");
        }else if(TextUtils.isEmpty(pwd)) {
            view.showMessage("密码不能为空");
        }else if(TextUtils.isEmpty(smsCode)) {
            view.showMessage("验证码不能为空");
        }else if(TextUtils.isEmpty(pwd)||pwd.length()<6||pwd.length()>15){
            view.showMessage("密码长度为到6-15位");
        }else{
            view.showProgress();
            interactor.resetPassword(context,account,pwd,smsCode,this);
        }
    }


    @Override
    public void onResetFailed(String message) {
        view.hideProgress();
        view.showMessage(message);
    }

    @Override
    public void onResetSucceeded() {
        view.hideProgress();
        view.onResetSucceeded();
    }
}
