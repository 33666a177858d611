/*
 * Builds the reset request from HttpHelper's base parameters plus the account, SMS code, password
 * and a fixed type value, sends it signed, and passes CommonHttpResponseHandler's success or error
 * callback on to the caller's listener.
 */
package cn.draratra.buyer.core.module.resetpwd;

import android.content.Context;

import cn.draratra.buyer.core.net.Apis;
import cn.draratra.buyer.core.net.CommonHttpResponseHandler;
import cn.draratra.buyer.core.net.HttpHelper;

import java.util.Map;

public class ResetInteractorImpl implements ResetInteractor {

    @Override
    public void resetPassword(Context context, String account, String pwd, String smsCode, final OnResetPwdListener listener) {
        Map<String, String> paras = HttpHelper.getBaseParams();
        paras.put("user_name", account);
        paras.put("code",smsCode);
        paras.put("type","retrieve_pwd");
        paras.put("password", pwd);
        // Only onSuccess and onError are relayed, so outcomes the handler reports only through
        // onComplete or a login redirect reach neither listener method.
        HttpHelper.sendSigned(context, Apis.Urls.RETRIEVE_PASSWORD, paras, new CommonHttpResponseHandler(context, new CommonHttpResponseHandler.SimpleCommonRespnose() {

            @Override
            public void onSuccess(int code, String content) {
                listener.onResetSucceeded();
            }

            @Override
            public void onError(int errorCode, String errorMessage, int code2) {
                listener.onResetFailed(errorMessage);
            }

        }));
    }
}
