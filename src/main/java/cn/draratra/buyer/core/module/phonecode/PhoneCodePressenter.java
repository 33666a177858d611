/*
 * Presenter contract for sending text or voice codes, plus a pay-password scene constant.
 */
package cn.draratra.buyer.core.module.phonecode;

public interface PhoneCodePressenter {
    String SCENE_SET_PAYPWD = "set_paypwd";
    String EMPTY_VALUE_A="";
    String EMPTY_VALUE_B = "";
    void sendCode(String phoneNumber, String scene);
    void sendVoiceCode(String phoneNumber, String scene);
}
