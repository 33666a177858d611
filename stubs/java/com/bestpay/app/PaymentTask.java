// Stand-in for com.bestpay.app.PaymentTask of the Bestpay SDK (not served by any registry). Written
// from the app's calls new PaymentTask(Activity) and pay(String request). A billing service: the
// payment is never made. As the SDK's own screen does on its return, the outcome reaches the
// calling activity's onActivityResult (through the main looper) with request code 900, the code
// ui/account/RechargeActivity and ui/activity/account/RechargeActivity read, RESULT_CANCELED and
// the text of the outcome in the extra "result".
package com.bestpay.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class PaymentTask {

    /** The request code the outcome comes back with. */
    public static final int REQUEST_CODE = 900;

    private final Activity activity;

    public PaymentTask(Activity activity) {
        this.activity = activity;
    }

    /** Starts paying; the outcome (always unpaid) arrives later in onActivityResult. */
    public void pay(String request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity.isDestroyed()) {
                    return;
                }
                Intent data = new Intent();
                data.putExtra("result", "用户取消");
                try {
                    Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    m.setAccessible(true);
                    m.invoke(activity, REQUEST_CODE, Activity.RESULT_CANCELED, data);
                } catch (Exception e) {
                    throw new IllegalStateException("cannot return the payment outcome", e);
                }
            }
        });
    }
}
