/*
 * Shows short toast messages through one Toast kept in a static field, creating it on first use
 * and afterwards changing its text and showing it again. Null or empty text is ignored, and the
 * resource-id overload looks up the string and then delegates.
 */
package cn.draratra.buyer.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {
    protected static Toast toast = null;

    private static long lastShowTime = 0;
    private static long currentTime = 0;
    private static String lastMessage;

    public static void show(Context ctx, String text) {
        if (!TextUtils.isEmpty(text)) {
            // The shared Toast is built from the application Context of the first Context passed in.
            if (null == toast) {
                toast = Toast.makeText(ctx.getApplicationContext(), text, Toast.LENGTH_SHORT);
                toast.show();
                currentTime = System.currentTimeMillis();
            } else {
                currentTime = System.currentTimeMillis();
                if (text.equals(lastMessage)) {
                    // Compares with the time stored at the previous show, so a repeat of the same
                    // text within the same millisecond is not shown again.
                    if (currentTime - lastShowTime > 0) {
                        toast.show();
                    }
                } else {
                    lastMessage = text;
                    toast.setText(text);
                    toast.show();
                }
            }

            lastShowTime = currentTime;
        }
    }

    public static void show(Context ctx, int textId) {
        show(ctx, ctx.getString(textId));
    }
}
