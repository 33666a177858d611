/*
 * Presenter contract for starting a login, which also defines two string key constants.
 */
package cn.draratra.buyer.core.module.login;

public interface LoginPresenter {

    String KEY_NAME = "key_name";
    String KEY_LOGIN = "key_login";
    void login(String username, String password);
}
