/*
 * Validates a phone number and asks a PhoneCodeInteractorImpl to send a text or voice code,
 * showing progress meanwhile. Text requests use this object as listener, so its onSuccess reports
 * a sent code. Voice requests pass an anonymous listener that reports a sent voice code instead.
 * Both routes hide progress and show errors the same way.
 */
package cn.draratra.buyer.core.module.phonecode;

import android.content.Context;

import cn.draratra.buyer.util.StringUtil;

public class PhoneCodePressenterImpl implements PhoneCodeInteractor.OnCodeSendListener, PhoneCodePressenter {
    @Override
    public void onSuccess(String data) {
        view.hideProgress();
        view.showCodeSent();
    }

    @Override
    public void onError(String errMsg) {
        view.hideProgress();
        view.showError3(errMsg);
    }

    @Override
    public void sendVoiceCode(String phoneNumber, String scene) {
        if(!StringUtil.isLongEnough(phoneNumber))
            onError("请输入正确的手机号码");
        else {
            view.showProgress();
            interactor.sendVoiceCode(context, phoneNumber, scene, new PhoneCodeInteractor.OnCodeSendListener() {
                @Override
                public void onSuccess(String data) {
                    view.hideProgress();
                    view.showVoiceCodeSent();
                }

                @Override
                public void onError(String errMsg) {
                    view.hideProgress();
                    view.showError3(errMsg);
                }
            });
        }
    }

    @Override
    public void sendCode(String phoneNumber, String scene) {
        if(!StringUtil.isLongEnough(phoneNumber))
            onError("请输入正确的手机号码");
        else {
            view.showProgress();
            interactor.sendCode(context, phoneNumber, scene, this);
        }
    }
    private Context context;
    PhoneCodeView view;
    private PhoneCodeInteractor interactor;
    public PhoneCodePressenterImpl(Context context, PhoneCodeView view){
        this.context = context;
        this.view =  view;
        interactor = new PhoneCodeInteractorImpl();
    }
}
