// Own code: the request log of the http/* handlers (not a library), written onto the app's
// logger cn.draratra.buyer.util.log.LogUtil.
package com.tracker.log;

import cn.draratra.buyer.util.log.LogUtil;

/**
 * Logs the http/* request and response lines.
 */
public class AnalyticsTracker {

    public static void log(String msg) {
        LogUtil.log(msg);
    }

    public static void logTag(String tag, String msg) {
        LogUtil.log(tag, msg);
    }
}
