package cn.draratra.buyer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.draratra.buyer.service.MyNotificationService;
import cn.draratra.buyer.ui.MainActivity;

import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the clicks ("ACTION" 10) and dismissals (11) of the push notification that
 * MyNotificationService posts; "MSG" is the message JSON. A click opens the main screen, a
 * dismissal is reported to UTrack. Either way the message is no longer the one on show.
 */
public class NotificationBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		int action = intent.getIntExtra("ACTION", -1);
		MyNotificationService.lastMessage = null;
		if (action == 10) {
			Intent main = new Intent(context, MainActivity.class);
			main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(main);
		} else if (action == 11) {
			try {
				UMessage msg = new UMessage(new JSONObject(intent.getStringExtra("MSG")));
				UTrack.getInstance(context).setClearPrevMessage(true);
				UTrack.getInstance(context).trackMsgDismissed(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
