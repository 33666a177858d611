package cn.draratra.buyer.util;

import android.text.TextUtils;

/**
 * Phone number checks.
 */
public class PhoneUtils {

    /** A mobile number: 11 digits starting with 1 (as the login screen's UserNameValidation). */
    public static boolean isValidPhone(String phone) {
        return !TextUtils.isEmpty(phone) && phone.matches("^1\\d{10}$");
    }
}
