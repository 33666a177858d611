package cn.draratra.buyer.util.log;

import android.widget.EditText;

public class ViewUtil {

    /**
     * The field's text without surrounding spaces (inner spaces stay); "" for a null field.
     */
    public static String getText(EditText editText) {
        return editText == null ? "" : editText.getText().toString().trim();
    }
}
