/*
 * Posts a login request and relays its outcome to a listener. login stores the listener in a
 * field, then sends the form through HttpHelper with a handler tagged REQUEST_CODE_LOGIN that
 * calls back into this object. Success and error callbacks with that id go to the stored listener,
 * and the other callbacks do nothing.
 */
package cn.draratra.buyer.core.module.login;

import android.content.Context;

import cn.draratra.buyer.BQApplication;
import cn.draratra.buyer.core.net.CommonHttpResponseHandler;
import cn.draratra.buyer.core.net.HttpHelper;

import java.util.Map;

public class LoginInteractorImpl implements  LoginInteractor, CommonHttpResponseHandler.CommonRespnose {
    @Override
    public void onSuccess(int id, String data) {
        if(REQUEST_CODE_LOGIN == id)
            listener.onSuccess(data);
    }

    @Override
    public void onError(int id, String errMsg, int errCode) {
        if(REQUEST_CODE_LOGIN == id)
            listener.onError(errMsg);
    }

    @Override
    public void onComplete(int id) {

    }

    @Override
    public void onStart(int id) {

    }

    @Override
    public void onFinish(int id) {

    }

    /**
     * Replaced by each login call, so overlapping calls deliver every response to the newest
     * listener.
     */
    private LoginInteractor.OnLoginFinishedListener listener = null;
    public static final int REQUEST_CODE_LOGIN = 10002;
    @Override
    public void login(Context mContext, String username, String password, LoginInteractor.OnLoginFinishedListener listener) {
        Map<String, String> raw = HttpHelper.getBaseParams();
        raw.put("user_name", username);
        raw.put("code", password);
        raw.put("type", "verifiycode");
        raw.put("store_id", BQApplication.getStoreId(mContext) + "");
        this.listener = listener;
        HttpHelper.sendPlain(mContext, "https://api.shop.example/login/verifiycode", raw,   new CommonHttpResponseHandler(mContext, REQUEST_CODE_LOGIN, this));
    }
}
