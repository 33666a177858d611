/*
 * Requests a text or voice verification code for a phone number and scene; each outcome reaches a
 * listener as data or an error message.
 */
package cn.draratra.buyer.core.module.phonecode;

import android.content.Context;

public interface PhoneCodeInteractor {
    interface OnCodeSendListener{
        void onSuccess(String data);
        void onError(String errMsg);
    }
    void sendCode(Context context, String phoneNum, String scene, OnCodeSendListener listener);
    void sendVoiceCode(Context context, String phoneNum, String scene, OnCodeSendListener listener);
}
