/*
 * Drives registration from end to end. A click on the login screen's register button starts
 * RegistActivity for a result, and the test builds that screen and fills in the phone, an SMS code
 * fetched through TestLogin and a password before tapping register. Robolectric does not pass
 * results between screens, so the test hands the register screen's result to the login screen
 * itself. It then checks that the phone appears in the username field and that a login with a
 * freshly requested code in the password field succeeds. The result must be delivered before the
 * login fields are read.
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

import cn.draratra.buyer.BQApplication;
import cn.draratra.buyer.R;
import cn.draratra.buyer.TestLogin;
import cn.draratra.buyer.stub.ShopServer;

/**
 * Registration from the login screen's "注册" link, then a login as the new user.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {

    /**
     * Used to register, then expected back in the login screen's username field and as the
     * logged-in account's user name.
     */
    private static final String NEW_PHONE = "13900000009";

    @BeforeClass
    public static void startServer() {
        ShopServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ShopServer.stop();
    }

    @Test
    public void aNewPhoneRegistersAndGoesBackToTheLoginScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.bt_regist).performClick();
        // peek leaves the started intent in Robolectric's queue, so it is still there for follow
        // on the next line; the login screen starts registration with request code 0.
        ShadowActivity.IntentForResult started = shadowOf(login).peekNextStartedActivityForResult();
        assertEquals(0, started.requestCode);
        RegistActivity regist = follow(login, RegistActivity.class);

        type(regist, R.id.et_username, NEW_PHONE);
        String code = TestLogin.requestCode(regist, NEW_PHONE);
        type(regist, R.id.et_code, code);
        type(regist, R.id.et_password, "abc12345");
        assertEquals("注册成功", tapAndAwaitToast(regist, R.id.bt_regist));
        // A successful registration finishes the screen with RESULT_OK and puts the phone under
        // the "data" extra, as the next asserts check.
        assertTrue(regist.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(regist).getResultCode());
        assertEquals(NEW_PHONE, shadowOf(regist).getResultIntent().getStringExtra("data"));
        // registering logs nobody in: the login screen gets the phone number
        assertEquals(false, BQApplication.isLogin());
        // receiveResult calls the login screen's onActivityResult with the register screen's
        // result intent, matched to the original start by its intent and request code.
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(regist).getResultIntent());
        assertEquals(NEW_PHONE, text(login, R.id.et_username));

        // The password field gets a new SMS code for the same phone, not the password typed at
        // registration.
        type(login, R.id.et_password, TestLogin.requestCode(login, NEW_PHONE));
        assertEquals("登陆成功", tapAndAwaitToast(login, R.id.bt_login));
        assertEquals(NEW_PHONE, BQApplication.getUserAccount().user_name);
    }
}
