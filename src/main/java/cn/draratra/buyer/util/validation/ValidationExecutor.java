package cn.draratra.buyer.util.validation;

import android.content.Context;

/**
 * One rule for the text of a field.
 */
public abstract class ValidationExecutor {
    public abstract boolean validate(Context context, String inputStr);
}
