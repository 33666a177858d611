/*
 * Accepts a password that is non-empty and at least six characters long. Unlike the check-code
 * validator, it shows no message on failure.
 */
package cn.draratra.buyer.ui.account.util;

import android.content.Context;
import android.text.TextUtils;

import cn.draratra.buyer.util.validation.ValidationExecutor;

public class PasswordValidation extends ValidationExecutor {

    String pattern = "^[a-zA-Z][A-Za-z0-9]{7,11}$";

    @Override
    public boolean validate(Context context, String inputStr) {
        return !TextUtils.isEmpty(inputStr) && inputStr.length() > 5;
    }
}
