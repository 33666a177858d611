// Stand-in for com.umeng.message.UmengMessageService of the Umeng push SDK (not served by any registry).
// The SDK-side base of the app's push service (registered with PushAgent.setPushIntentServiceClass).
package com.umeng.message;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Receives each push message that PushAgent delivers: the message JSON text is in the Intent
 * extra {@link #EXTRA_BODY}. onMessage runs on the main thread, once per start.
 */
public abstract class UmengMessageService extends Service {

    public static final String EXTRA_BODY = "body";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            onMessage(this, intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onMessage(Context context, Intent intent);
}
