/*
 * Performs a login and requests a check code.
 */
package cn.draratra.buyer.presenter;

public interface LoginContract {
    void login();
    void requestCheckCode();
}
