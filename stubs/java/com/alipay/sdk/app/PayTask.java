// Stand-in for com.alipay.sdk.app.PayTask of the Alipay SDK. A billing service, so a stand-in that
// never pays. Written from the app's calls new PayTask(Activity) and pay(String orderInfo), run on
// a worker thread. Every order comes back unpaid (cancelled).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** The stand-in shows no payment screen, so it keeps nothing of the activity. */
    public PayTask(Activity activity) {
    }

    /**
     * Pays the signed order string and returns the outcome as
     * "resultStatus={..};memo={..};result={..}". The stand-in never takes the money: the outcome
     * is always 6001, cancelled by the user.
     */
    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
