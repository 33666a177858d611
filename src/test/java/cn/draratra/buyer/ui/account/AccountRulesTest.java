/*
 * Checks the account rules through the UI under Robolectric, with ShopServer running for the whole
 * class. Tests log in via TestLogin, type into fields with AccountScreens.type and read the
 * answers as toasts. restartApp simulates a new process: it clears BQApplication's static login
 * state and reruns onCreate, so a session survives only if it was stored. Stopping and restarting
 * ShopServer makes the server forget its sessions while the app keeps its token, and that is how
 * the tests reach a 403.
 */
package cn.draratra.buyer.ui.account;

import static cn.draratra.buyer.TestLogin.awaitFinish;
import static cn.draratra.buyer.ui.account.AccountScreens.openMeTab;
import static cn.draratra.buyer.ui.account.AccountScreens.tapAndAwaitToast;
import static cn.draratra.buyer.ui.account.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import cn.draratra.buyer.BQApplication;
import cn.draratra.buyer.R;
import cn.draratra.buyer.TestLogin;
import cn.draratra.buyer.bean.UserAccount;
import cn.draratra.buyer.stub.ShopServer;
import cn.draratra.buyer.ui.setting.SettingActivity;
import cn.draratra.buyer.view.CountDownView;

/**
 * The rules the account screens rest on: the login gate, the session kept over a restart and
 * cleared by logout, the phone, code and password checks of the app, a refusal of the server, the
 * login screen on a 403.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @BeforeClass
    public static void startServer() {
        ShopServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ShopServer.stop();
    }

    @Test
    public void loggedOutTheAccountEntriesOpenTheLoginScreenInstead() {
        MeFragment me = openMeTab();
        // Each of these entries requires a login, so every click must start the login screen and
        // nothing else.
        int[] gated = {R.id.llyt_addr, R.id.llyt_wallet, R.id.llyt_order, R.id.order_topay, R.id.llyt_coupon, R.id.llyt_shell};
        for (int id : gated) {
            me.getView().findViewById(id).performClick();
            Intent opened = shadowOf(me.getActivity()).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), opened.getComponent().getClassName());
            // A second queued intent would mean the entry also opened its own screen despite the
            // gate.
            assertNull("more than the login screen opened", shadowOf(me.getActivity()).getNextStartedActivity());
        }
        // settings are open to anyone
        me.getView().findViewById(R.id.iv_setting).performClick();
        assertEquals(SettingActivity.class.getName(),
                shadowOf(me.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSessionOutlivesARestartAndLogoutEndsIt() {
        UserAccount account = TestLogin.login(TestLogin.PHONE_1);
        // Clears the static login state and rebuilds it from storage, so only a stored session can
        // survive.
        restartApp();
        assertTrue(BQApplication.isLogin());
        assertEquals(account.access_token, BQApplication.getUserAccount().access_token);
        // the kept session still opens the user's wallet on the server
        final MeFragment me = openMeTab();
        // The balance view becomes visible only after the server has answered the wallet request
        // made with the kept token.
        TestLogin.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return me.tv_wallet_account.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("余额:100.00", me.tv_wallet_account.getText().toString());

        // Logout must clear the stored session and not only the statics, since the restart below
        // reloads from storage.
        BQApplication.logout(RuntimeEnvironment.getApplication(), false);
        restartApp();
        assertFalse(BQApplication.isLogin());
        assertNull(BQApplication.getUserAccount());
    }

    @Test
    public void loginNeedsAMobileNumberAndASixCharacterCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View button = login.findViewById(R.id.bt_login);
        // The button starts disabled while both fields are empty.
        assertFalse(button.isEnabled());
        // Ten digits is too short, so the button stays disabled even with a six-character code.
        type(login, R.id.et_username, "1380000000");
        type(login, R.id.et_password, "123456");
        assertFalse(button.isEnabled());
        // Eleven digits that start with 2 are also rejected, so the check looks at more than the
        // length.
        type(login, R.id.et_username, "23800000001");
        assertFalse(button.isEnabled());
        type(login, R.id.et_username, TestLogin.PHONE_1);
        // A five-character code keeps the button disabled, and six characters enable it.
        type(login, R.id.et_password, "12345");
        assertFalse(button.isEnabled());
        type(login, R.id.et_password, "123456");
        assertTrue(button.isEnabled());

        // no code is asked for an empty number
        type(login, R.id.et_username, "");
        // Cleared so that the assertions below read only the toasts raised by these clicks.
        ShadowToast.reset();
        login.findViewById(R.id.tv_getcheckCode).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // The countdown stays Idle, which shows no code request was sent.
        assertEquals(CountDownView.ConuntState.Idle, ((CountDownView) login.findViewById(R.id.tv_getcheckCode)).getState());
        // performClick calls the listener whether or not the button is enabled, so the activity's
        // own phone check answers with its own toast.
        login.findViewById(R.id.bt_login).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(BQApplication.isLogin());
    }

    @Test
    public void theServerRefusesAnUnknownPhoneAndRegistAsksAPasswordOf6To15() {
        // A well-formed number for which the server has no account.
        String stranger = "13700000077";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_username, stranger);
        // A real code is requested, so the refusal comes from the unknown number and not from a
        // wrong code.
        type(login, R.id.et_password, TestLogin.requestCode(login, stranger));
        assertEquals("该手机号未注册，请先注册", tapAndAwaitToast(login, R.id.bt_login));
        assertFalse(BQApplication.isLogin());

        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        type(regist, R.id.et_username, stranger);
        type(regist, R.id.et_code, TestLogin.requestCode(regist, stranger));
        // Five characters, one below the lower bound of 6.
        type(regist, R.id.et_password, "abc12");
        ShadowToast.reset();
        regist.findViewById(R.id.bt_regist).performClick();
        assertEquals("密码长度为到6-15位", ShadowToast.getTextOfLatestToast());
        // The screen stays open after its own length check fails.
        assertFalse(regist.isFinishing());
    }

    @Test
    public void aSessionTheServerNoLongerKnowsSendsTheUserToLogin() {
        TestLogin.login(TestLogin.PHONE_1);
        // the server restarts: its sessions are gone, the app still holds its token
        ShopServer.stop();
        ShopServer.start();

        // The wallet screen's first request meets the lost session; the screen then finishes and
        // starts the login screen.
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        awaitFinish(wallet);
        assertEquals(LoginActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());

        // The shells screen reacts the same way, so this handling is not limited to the wallet.
        MyShellActivity shells = Robolectric.buildActivity(MyShellActivity.class).setup().get();
        awaitFinish(shells);
        assertEquals(LoginActivity.class.getName(), shadowOf(shells).getNextStartedActivity().getComponent().getClassName());
    }

    /** What a new process does: the application object starts from what was stored. */
    private static void restartApp() {
        // The static fields are named as strings, so renaming them in BQApplication breaks this
        // reflection only when the test runs.
        ReflectionHelpers.setStaticField(BQApplication.class, "userAccount", null);
        ReflectionHelpers.setStaticField(BQApplication.class, "login", false);
        RuntimeEnvironment.getApplication().onCreate();
        // Lets the work posted during onCreate run before the test reads the login state.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
