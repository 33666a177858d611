/*
 * Accepts a check code when it is non-empty and longer than five characters; otherwise it shows a
 * short toast and returns false.
 */
package cn.draratra.buyer.ui.account.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cn.draratra.buyer.util.validation.ValidationExecutor;

public class CheckCodeValidation extends ValidationExecutor {
    String pattern = "^[a-zA-Z][A-Za-z0-9]{7,11}$";

    @Override
    public boolean validate(Context context, String inputStr) {
        // For example, "12345" fails with length 5, while "123456" passes.
        boolean isChecked = !TextUtils.isEmpty(inputStr) && inputStr.length() > 5;
        if (!isChecked) {
            Toast.makeText(context, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
