/*
 * Follows a push message from PushAgent.deliver to a posted notification, and on to its click and
 * its dismissal. The service starts that deliver leaves queued are run by StartedServices.run(),
 * and the posted notifications are read from the NotificationManager's shadow.
 * MyNotificationService.lastMessage is the shared state under check: it holds the shown message's
 * id and is null again once the notification is clicked or dismissed. The last test starts
 * MyNotificationService again with no message and expects the shown notification to stay.
 */
package cn.draratra.buyer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.draratra.buyer.ui.MainActivity;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotification;

import java.util.List;

/**
 * A push message handed to the push stand-in goes through UmengNotificationService to
 * MyNotificationService, which posts it; the click and the dismissal reach NotificationBroadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * The title and text are pasted into the JSON without escaping, so they must hold no quotes or
     * backslashes.
     */
    private UMessage message(String id, String title, String text) throws Exception {
        return new UMessage(new JSONObject("{\"msg_id\":\"" + id + "\",\"body\":{\"title\":\"" + title
                + "\",\"text\":\"" + text + "\"}}"));
    }

    @Test
    public void aPushedMessageIsPostedAndItsClickOpensTheMainScreen() throws Exception {
        // The agent is enabled before delivery; the first test expects deliver to return true for
        // the message.
        PushAgent.getInstance(app).enable();
        assertTrue(PushAgent.getInstance(app).deliver(message("m1", "限时特价", "鸡蛋今天8折")));
        StartedServices.run();

        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        ShadowNotification shown = shadowOf(posted.get(0));
        assertEquals("限时特价", shown.getContentTitle());
        assertEquals("鸡蛋今天8折", shown.getContentText());

        // Sending contentIntent acts as the user's tap; the main looper is idled so that its
        // handling runs before the started activity is read.
        posted.get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // Handling the click also clears the stored message.
        assertNull(MyNotificationService.lastMessage);
    }

    @Test
    public void aNewMessageReplacesTheShownOneAndADismissalEndsIt() throws Exception {
        PushAgent.getInstance(app).enable();
        PushAgent.getInstance(app).deliver(message("m2", "第一条", "早"));
        PushAgent.getInstance(app).deliver(message("m3", "第二条", "晚"));
        StartedServices.run();

        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // Both messages share one notification, so the second replaces the first instead of adding
        // another.
        assertEquals(1, posted.size());
        assertEquals("第二条", shadowOf(posted.get(0)).getContentTitle());
        assertEquals("m3", MyNotificationService.lastMessage.msg_id);

        // deleteIntent is what a dismissal sends; handling it clears lastMessage and opens no
        // screen.
        posted.get(0).deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(MyNotificationService.lastMessage);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aRestartWithoutAMessageKeepsTheShownOne() throws Exception {
        PushAgent.getInstance(app).enable();
        PushAgent.getInstance(app).deliver(message("m4", "到货提醒", "牛奶已到货"));
        StartedServices.run();

        // the system starts the service again after its process was killed: no intent, or one without the message
        ServiceController<MyNotificationService> restarted = Robolectric.buildService(MyNotificationService.class).create();
        // The service is first called directly with a null intent and START_FLAG_RETRY, then given
        // a start intent without a message. Neither call may cancel or replace the notification,
        // and lastMessage must keep m4.
        restarted.get().onStartCommand(null, Service.START_FLAG_RETRY, 2);
        restarted.startCommand(0, 3);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("到货提醒", shadowOf(posted.get(0)).getContentTitle());
        assertEquals("m4", MyNotificationService.lastMessage.msg_id);
    }
}
