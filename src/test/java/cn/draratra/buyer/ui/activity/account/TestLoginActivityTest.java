/*
 * Drives the debug login screen against the local ShopServer: each test logs out, opens the
 * screen, types a user name and password, clicks login and then polls for the asynchronous reply.
 * A correct password must log user 20001 in and finish the screen with RESULT_OK; a wrong one must
 * show an error toast and leave both the session and the screen as they were.
 */
package cn.draratra.buyer.ui.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import cn.draratra.buyer.BQApplication;
import cn.draratra.buyer.R;
import cn.draratra.buyer.TestLogin;
import cn.draratra.buyer.stub.ShopServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The debug login screen: user name and password against login/login.json.
 */
@RunWith(RobolectricTestRunner.class)
public class TestLoginActivityTest {

    private ActivityController<TestLoginActivity> controller;

    @BeforeClass
    public static void startServer() {
        ShopServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ShopServer.stop();
    }

    @Before
    public void open() {
        // Logging out first keeps a session left by an earlier test from making isLogin true
        // before the click.
        TestLogin.logout();
        controller = Robolectric.buildActivity(TestLoginActivity.class).setup();
    }

    @After
    public void close() {
        // Tearing the controller down through pause, stop and destroy and then logging out again
        // leaves no open activity or session for the next test.
        controller.pause().stop().destroy();
        TestLogin.logout();
    }

    private void login(String name, String password) {
        TestLoginActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.et_username)).setText(name);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        // Clearing toasts here lets a caller wait for the latest toast to become non-null, which
        // can then only be a toast raised by this click.
        ShadowToast.reset();
        activity.findViewById(R.id.bt_login).performClick();
    }

    @Test
    public void logsTheUserInAndCloses() {
        final TestLoginActivity activity = controller.get();
        login(TestLogin.PHONE_1, "123456");
        // The login reply arrives after the click returns, so the test polls until the activity
        // finishes instead of asserting straight away.
        TestLogin.waitUntil(activity::isFinishing);

        assertTrue(BQApplication.isLogin());
        assertEquals("20001", BQApplication.getUid());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aWrongPasswordIsToldAndNobodyIsLoggedIn() {
        login(TestLogin.PHONE_1, "000000");
        TestLogin.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(BQApplication.isLogin());
        assertFalse(controller.get().isFinishing());
    }
}
