/*
 * Registration contract: phone, password, code and uin go in; a UserAccount or an error message
 * comes back through a listener.
 */
package cn.draratra.buyer.core.module.regist;

import android.content.Context;

import cn.draratra.buyer.bean.UserAccount;

public interface RegistInteractor {

    public interface OnRegistListener{
        void onSuccess(UserAccount userAccount);
        void onError(String errorMessage);
    }
    void regist(Context cxt, String phoneNumber, String password, String verifyCode, String uin, OnRegistListener listener);

}
