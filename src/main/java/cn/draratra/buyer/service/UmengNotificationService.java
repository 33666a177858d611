package cn.draratra.buyer.service;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.UmengMessageService;

/**
 * The push SDK's entry for a message (registered with PushAgent.setPushIntentServiceClass): the
 * message JSON goes on to MyNotificationService as "UmengMsg", which shows it.
 */
public class UmengNotificationService extends UmengMessageService {

    @Override
    public void onMessage(Context context, Intent intent) {
        Intent show = new Intent(context, MyNotificationService.class);
        show.putExtra("UmengMsg", intent.getStringExtra(UmengMessageService.EXTRA_BODY));
        context.startService(show);
    }
}
