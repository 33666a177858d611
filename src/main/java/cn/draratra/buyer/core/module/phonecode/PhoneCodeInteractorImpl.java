/*
 * Sends text and voice verification-code requests to two signed endpoints and routes each
 * asynchronous reply back to a stored listener. Both send methods build the same parameter map and
 * pass a CommonHttpResponseHandler that calls back into this object. listenerFor picks which
 * stored listener each callback reaches.
 */
package cn.draratra.buyer.core.module.phonecode;

import android.content.Context;
import android.text.TextUtils;

import cn.draratra.buyer.core.net.CommonHttpResponseHandler;
import cn.draratra.buyer.core.net.HttpHelper;

import java.util.Map;

/**
 * Responses with request id 0 go to the listener set by the latest text-code send call; responses
 * with request id 1 go to the listener set by the latest voice-code send call.
 */
public class PhoneCodeInteractorImpl implements PhoneCodeInteractor, CommonHttpResponseHandler.CommonRespnose {

    @Override
    public void sendCode(Context context, String phoneNum,String scene, OnCodeSendListener listener) {
        // Stored before sending, so the handler's callbacks find it; a later sendCode replaces it.
        this.listener = listener;
        Map<String, String> params = HttpHelper.getBaseParams();
        params.put("tel", phoneNum);
        // An empty or null scene omits type entirely rather than sending an empty value.
        if(!TextUtils.isEmpty(scene))
            params.put("type", scene);
        HttpHelper.sendSigned(context, "https://api.shop.example/sms/sendcode", params, new CommonHttpResponseHandler(context, 0, this));
    }

    @Override
    public void sendVoiceCode(Context context, String phoneNum, String scene, OnCodeSendListener listener) {
        this.voiceListener = listener;
        Map<String, String> params = HttpHelper.getBaseParams();
        params.put("tel", phoneNum);
        if(!TextUtils.isEmpty(scene))
            params.put("type", scene);
        HttpHelper.sendSigned(context, "https://api.shop.example/sms/voicecode", params, new CommonHttpResponseHandler(context, 1, this));
    }

    private OnCodeSendListener listener = null;

    private OnCodeSendListener voiceListener = null;

    private OnCodeSendListener listenerFor(int id) {
        // Any id other than 1, not only 0, falls back to the text-code listener.
        return id == 1 ? voiceListener : listener;
    }

    @Override
    public void onSuccess(int id, String data) {
        listenerFor(id).onSuccess(data);
    }

    @Override
    public void onError(int id, String errMsg, int errCode) {
        listenerFor(id).onError(errMsg);
    }

    @Override
    public void onComplete(int id) {
        listenerFor(id).onError("服务器异常");
    }

    @Override
    public void onStart(int id) {

    }

    @Override
    public void onFinish(int id) {

    }
}
