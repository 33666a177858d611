/*
 * Screen callbacks for code sending: error display, text-code and voice-code success, and
 * inherited progress.
 */
package cn.draratra.buyer.core.module.phonecode;

import cn.draratra.buyer.core.view.BSProgressView;

public interface PhoneCodeView extends BSProgressView {

    void showError3(String errorMsg);

    void showCodeSent();
    void showVoiceCodeSent();
}
