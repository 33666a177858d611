/*
 * Logs in with phone and SMS code through LoginActivity against ShopServer, which is started once
 * for the class. TestLogin.requestCode asks for a code on the screen and returns the code the
 * server issued. The test then types that code and taps login. The answer arrives asynchronously,
 * so the test polls BQApplication.isLogin. A wrong code must leave the user logged out, keep the
 * screen open and show the server's message.
 */
package cn.draratra.buyer.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import cn.draratra.buyer.BQApplication;
import cn.draratra.buyer.R;
import cn.draratra.buyer.TestLogin;
import cn.draratra.buyer.bean.UserAccount;
import cn.draratra.buyer.service.BQService;
import cn.draratra.buyer.stub.ShopServer;
import cn.draratra.buyer.view.CountDownView;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void startServer() {
        ShopServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ShopServer.stop();
    }

    @Test
    public void phoneAndSmsCodeLogTheUserIn() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.et_username)).setText(TestLogin.PHONE_1);
        // Requesting the code shows the sent-toast and starts the countdown on the code button.
        String code = TestLogin.requestCode(activity, TestLogin.PHONE_1);
        assertEquals("验证码已发送到手机，请注意查收", ShadowToast.getTextOfLatestToast());
        assertEquals(CountDownView.ConuntState.Timing, ((CountDownView) activity.findViewById(R.id.tv_getcheckCode)).getState());

        ((EditText) activity.findViewById(R.id.et_password)).setText(code);
        activity.findViewById(R.id.bt_login).performClick();
        TestLogin.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return BQApplication.isLogin();
            }
        });
        // Advances the main looper by 200 ms so that work posted after the login, such as setting
        // the result, finishing and starting the service, has run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        UserAccount account = BQApplication.getUserAccount();
        // 20001 is the user id the server holds for this phone.
        assertEquals("20001", account.user_id);
        assertEquals(TestLogin.PHONE_1, account.user_name);
        assertNotNull(account.access_token);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // the cart and the addresses are fetched for the user
        Intent service = shadowOf(activity).getNextStartedService();
        assertNotNull(service);
        assertEquals(BQService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void wrongCodeIsRefusedWithTheServersMessage() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.et_username)).setText(TestLogin.PHONE_2);
        String code = TestLogin.requestCode(activity, TestLogin.PHONE_2);
        // Picks a six-digit code that surely differs from the one the server sent, whatever that
        // code is.
        String wrong = code.equals("000000") ? "111111" : "000000";
        ((EditText) activity.findViewById(R.id.et_password)).setText(wrong);
        // Cleared so that the wait below ends on the login's answer and not on the earlier
        // sent-toast.
        ShadowToast.reset();
        activity.findViewById(R.id.bt_login).performClick();
        TestLogin.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(BQApplication.isLogin());
        // The screen stays open after a refusal.
        assertFalse(activity.isFinishing());
    }
}
