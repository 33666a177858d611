package cn.draratra.buyer.ui.account.util;

import android.content.Context;
import android.text.TextUtils;

import cn.draratra.buyer.util.validation.ValidationExecutor;

public class UserNameValidation extends ValidationExecutor {

    String pattern = "^1\\d{10}$";

    @Override
    public boolean validate(Context context, String inputStr) {
        // The user name is the mobile number: 11 digits starting with 1. No toast is shown.
        return !TextUtils.isEmpty(inputStr) && inputStr.matches(pattern);
    }
}
