package cn.draratra.buyer.util.log;

import android.util.Log;

/**
 * The app's one logger, over android.util.Log. Calls without a tag log under DEFAULT_TAG; a null
 * message is logged as "null".
 */
public class LogUtil {

    public static final String DEFAULT_TAG = "buyer";

    public static void log(String msg) {
        log(DEFAULT_TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        log(DEFAULT_TAG, msg);
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }

    public static void logWithTag(String tag, String msg) {
        log(tag, msg);
    }

    public static void print(String msg) {
        log(DEFAULT_TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
