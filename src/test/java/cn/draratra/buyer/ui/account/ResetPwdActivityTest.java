/*
 * Follows the same path as registration. The forgot-password link starts ResetPwdActivity for a
 * result, and the test fills in PHONE_2, a code requested through TestLogin and a new password,
 * then confirms. It checks that the screen finishes with RESULT_OK. Passing that result to the
 * login screen by hand must put the phone into its username field.
 */
package cn.draratra.buyer.ui.account;

import static cn.draratra.buyer.ui.account.AccountScreens.follow;
import static cn.draratra.buyer.ui.account.AccountScreens.tapAndAwaitToast;
import static cn.draratra.buyer.ui.account.AccountScreens.text;
import static cn.draratra.buyer.ui.account.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import cn.draratra.buyer.R;
import cn.draratra.buyer.TestLogin;
import cn.draratra.buyer.stub.ShopServer;

/**
 * A new password for 13800000002 from the login screen's "忘记密码" link.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetPwdActivityTest {

    @BeforeClass
    public static void startServer() {
        ShopServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ShopServer.stop();
    }

    @Test
    public void theCodeSentToThePhoneSetsANewPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_resetpwd).performClick();
        // peek keeps the intent queued for follow below; the reset screen is started with request
        // code 1.
        ShadowActivity.IntentForResult started = shadowOf(login).peekNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        ResetPwdActivity reset = follow(login, ResetPwdActivity.class);

        type(reset, R.id.et_username, TestLogin.PHONE_2);
        // The code is requested only after the phone has been typed, so the screen already holds
        // the number it asks the server about.
        String code = TestLogin.requestCode(reset, TestLogin.PHONE_2);
        type(reset, R.id.et_code, code);
        type(reset, R.id.et_password, "newpass88");
        // tapAndAwaitToast returns the toast text that appears after the tap, here the reset
        // confirmation.
        assertEquals("密码已重置", tapAndAwaitToast(reset, R.id.bt_ok));
        assertTrue(reset.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
        // The login screen takes the phone for its username field from the reset screen's result
        // intent, so the result has to be delivered before the field is read.
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(reset).getResultIntent());
        assertEquals(TestLogin.PHONE_2, text(login, R.id.et_username));
    }
}
