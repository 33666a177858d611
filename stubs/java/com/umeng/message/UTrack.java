// Stand-in for com.umeng.message.UTrack of the Umeng push SDK (not served by any registry).
// Written from the app's calls: getInstance(Context), setClearPrevMessage(boolean),
// trackMsgDismissed(UMessage) and the callback interface ICallBack.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

/**
 * Logs the messages the app reports as dismissed (there is no server to report to).
 */
public class UTrack {

    private static final String TAG = "UTrack";

    private static UTrack instance;

    private boolean clearPrevMessage;

    /**
     * Answer of an asynchronous push call: whether it worked, and a short text.
     */
    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }

    private UTrack() {
    }

    public static synchronized UTrack getInstance(Context context) {
        if (instance == null) {
            instance = new UTrack();
        }
        return instance;
    }

    public synchronized void setClearPrevMessage(boolean clear) {
        this.clearPrevMessage = clear;
    }

    public synchronized void trackMsgDismissed(UMessage msg) {
        if (msg == null) {
            return;
        }
        Log.d(TAG, "dismissed " + msg.msg_id + (clearPrevMessage ? " (previous cleared)" : ""));
    }
}
