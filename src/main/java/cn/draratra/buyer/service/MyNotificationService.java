/*
 * Shows incoming push messages as a system notification, one at a time. onStartCommand parses the
 * "UmengMsg" extra into a UMessage. If an earlier message is held in the static lastMessage,
 * UTrack is told to clear it and records it as dismissed before the new one is shown.
 * showNotification replaces lastMessage, cancels all of the app's notifications and posts the new
 * one; tapping it sends the raw message to NotificationBroadcast with ACTION 10, and swiping it
 * away sends it with ACTION 11.
 */
package cn.draratra.buyer.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.draratra.buyer.R;
import cn.draratra.buyer.receiver.NotificationBroadcast;

import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MyNotificationService extends Service {

	private static final String serviceClassName = UmengNotificationService.class
			.getName();

	/**
	 * Static, so it is shared by service instances and lasts as long as the process;
	 * showNotification sets it and onStartCommand reads it.
	 */
	public static UMessage lastMessage = null;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A restart without a message shows nothing; a message that is not valid JSON is only
		// logged, and nothing is shown.
		String message = intent != null ? intent.getStringExtra("UmengMsg") : null;
		if (message == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		UMessage msg = null;
		JSONObject json = null;
		try {
			json = new JSONObject(message);
			msg = new UMessage(json);
			if (lastMessage != null) {
				UTrack.getInstance(getApplicationContext())
						.setClearPrevMessage(true);
				UTrack.getInstance(getApplicationContext())
						.trackMsgDismissed(lastMessage);
			}
			showNotification(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@SuppressWarnings("deprecation")
	private void showNotification(UMessage msg) {
		int notifyId = new Random(System.nanoTime()).nextInt();
		lastMessage = msg;
		NotificationManager nm = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		// Removes every notification this app is showing, not only earlier push messages, before
		// the new one is posted.
		nm.cancelAll();
		Notification.Builder builder = new Notification.Builder(this);
		builder.setContentTitle(msg.title).setContentText(msg.text)
				.setTicker(msg.ticker).setWhen(System.currentTimeMillis())
				.setSmallIcon(R.drawable.ic_launcher).setAutoCancel(true);
		Notification notification = builder.getNotification();
		PendingIntent contentIntent = createClickIntent(this, msg);
		PendingIntent dismissIntent = createDismissIntent(this, msg);
		notification.deleteIntent = dismissIntent;
		notification.contentIntent = contentIntent;
		nm.notify(notifyId, notification);
	}

	public PendingIntent createClickIntent(Context context, UMessage msg) {
		Intent intent = new Intent();
		intent.setClass(context, NotificationBroadcast.class);
		intent.putExtra("MSG", msg.getRaw().toString());
		intent.putExtra("ACTION", 10);
		// The click and dismiss intents differ only in extras, and extras do not count when
		// PendingIntents are matched, so separate request codes keep the two apart.
		// FLAG_CANCEL_CURRENT replaces any earlier PendingIntent that has the same code.
		PendingIntent contentIntent = PendingIntent.getBroadcast(context,
				(int) System.currentTimeMillis(), intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		return contentIntent;
	}

	public PendingIntent createDismissIntent(Context context,
			UMessage msg) {
		Intent intent = new Intent();
		intent.setClass(context, NotificationBroadcast.class);
		intent.putExtra("MSG", msg.getRaw().toString());
		intent.putExtra("ACTION", 11);
		// The +1 keeps this code different from the click code even when both are made in the same
		// millisecond.
		return PendingIntent.getBroadcast(context,
				(int) (System.currentTimeMillis() + 1), intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
