/*
 * Declares the single entry point a screen calls to reset a password.
 */
package cn.draratra.buyer.core.module.resetpwd;

public interface ResetpwdPressenter {
    void resetPassword(String account, String pwd, String smsCode);
}
