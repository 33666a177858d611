/*
 * Presenter contract for submitting a registration with phone, password, verification code and
 * uin.
 */
package cn.draratra.buyer.core.module.regist;

public interface RegistPressenter {

    void regist(String phoneNumber, String password, String verifyCode, String uin);
}
