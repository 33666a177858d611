package cn.draratra.buyer.util;

import android.app.Activity;

/**
 * Tidies an activity before it closes: the soft keyboard it opened is hidden, so it is not left on
 * the screen below. prepare is called before an action that will close the activity (a login),
 * onFinish from finish() itself.
 */
public class ActivityFinisher {

    public static void prepare(Activity activity) {
        InputUtil.hideSoftInput(activity);
    }

    public static void onFinish(Activity activity) {
        InputUtil.hideSoftInput(activity);
    }
}
