/*
 * Posts a registration request and turns the reply into listener callbacks. regist stores the
 * listener, builds the signed parameter map and sends it with a handler that calls back into this
 * object. onSuccess parses the reply into a UserAccount before passing it on. The success, error
 * and complete callbacks each check that a listener has been set.
 */
package cn.draratra.buyer.core.module.regist;

import android.content.Context;
import android.text.TextUtils;

import cn.draratra.buyer.bean.UserAccount;
import cn.draratra.buyer.core.net.CommonHttpResponseHandler;
import cn.draratra.buyer.core.net.HttpHelper;

import java.util.Map;

public class RegistInteractorImpl implements RegistInteractor, CommonHttpResponseHandler.CommonRespnose {

    OnRegistListener listener ;
    @Override
    public void regist(Context cxt, String phoneNumber, String password, String verifyCode, String uin, OnRegistListener listener) {
        this.listener = listener;
        Map<String, String> params = HttpHelper.getBaseParams();
        params.put("user_name", phoneNumber);
        params.put("password", password);
        params.put("code", verifyCode);
        // uin is sent only when non-empty.
        if(!TextUtils.isEmpty(uin))
            params.put("uin", uin);
        HttpHelper.sendSigned(cxt, "https://api.shop.example/login/regis", params, new CommonHttpResponseHandler(cxt, this));
    }

    @Override
    public void onSuccess(int id, String data) {
        if(listener != null){
            // The presenter reports a null account as a registration failure.
            UserAccount account = (UserAccount) UserAccount.parse(data).getData();
            listener.onSuccess(account);
        }
    }

    @Override
    public void onError(int id, String errMsg, int errCode) {
        if(listener != null)
            listener.onError(errMsg);
    }

    @Override
    public void onComplete(int id) {
        if(listener != null)
            listener.onError("");
    }

    @Override
    public void onStart(int id) {

    }

    @Override
    public void onFinish(int id) {

    }
}
