package cn.draratra.buyer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import cn.draratra.buyer.bean.UserAccount;
import cn.draratra.buyer.stub.AccountEndpoints;
import cn.draratra.buyer.ui.account.LoginActivity;

/**
 * Logs a user in for a test the way a person does: LoginActivity, the phone number, "get code",
 * the code the phone received (read from the shop server stand-in), login. The server must run
 * (ShopServer.start() in @BeforeClass) and know the phone (stubs/server/data/users.json:
 * 13800000001 and 13800000002).
 * <p>
 * Each test starts logged out (BQApplication reads the session from the new application's
 * preferences); logout() ends the session within a test.
 */
public final class TestLogin {

    /** Users in users.json. */
    public static final String PHONE_1 = "13800000001";
    public static final String PHONE_2 = "13800000002";

    private static final long TIMEOUT_MS = 15000;

    private TestLogin() {
    }

    /** Ends the session as the app's logout does (the local cart and addresses stay). */
    public static void logout() {
        BQApplication.logout(RuntimeEnvironment.getApplication(), false);
    }

    /** Logs the user in and returns the account BQApplication keeps; fails the test with the screen's message otherwise. */
    public static UserAccount login(String phone) {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.et_username)).setText(phone);
        String code = requestCode(activity, phone);
        ((EditText) activity.findViewById(R.id.et_password)).setText(code);
        ShadowToast.reset();
        activity.findViewById(R.id.bt_login).performClick();
        // the screen answers with a toast either way (a lapsed session still counts as logged in)
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertTrue("login of " + phone + " refused: " + ShadowToast.getTextOfLatestToast(), BQApplication.isLogin());
        // the screen closes 100 ms after success
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        controller.pause().stop().destroy();
        return BQApplication.getUserAccount();
    }

    /**
     * Taps "get code" on a screen whose phone field (et_username) holds the phone, waits for the
     * answer and returns the code the server sent to it.
     */
    public static String requestCode(android.app.Activity activity, String phone) {
        ShadowToast.reset();
        activity.findViewById(R.id.tv_getcheckCode).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        String code = AccountEndpoints.lastCode(phone);
        assertNotNull("no code sent to " + phone + ": " + ShadowToast.getTextOfLatestToast(), code);
        return code;
    }

    /** Puts the WeChat app on the device, so that a share to it is handed on (stubs' ShareAction). */
    public static void installWeChat() {
        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /** Waits until a toast shows and returns its text. */
    public static String awaitToast() {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the screen closes itself (a delayed finish included). */
    public static void awaitFinish(final android.app.Activity activity) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return activity.isFinishing();
            }
        });
    }

    /** Runs the main looper until the condition holds (the server answers on its own threads). */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    if (condition.call()) {
                        return;
                    }
                } catch (java.util.ConcurrentModificationException e) {
                    // the app's cart list is being saved on its own thread: look again
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for the server's answer");
                }
                Thread.sleep(50);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
