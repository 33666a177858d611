/*
 * Robolectric tests of the settings screen, with the shop server started once for the class. The
 * update test clicks the update row, lets the main looper run the check's result, and then reads
 * the newest AlertDialog. The feedback test follows the intent the screen started into
 * ConversationDetailActivity. The logout test logs in, opens the main screen's account tab, moves
 * from there to settings, logs out, and hands the settings result back to the main activity by
 * hand to see the tab redraw as logged out.
 */
package cn.draratra.buyer.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.umeng.fb.FeedbackAgent;

import cn.draratra.buyer.BQApplication;
import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.core.db.helper.BQStoreHelper;
import cn.draratra.buyer.R;
import cn.draratra.buyer.TestLogin;
import cn.draratra.buyer.stub.ShopServer;
import cn.draratra.buyer.ui.MainActivity;
import cn.draratra.buyer.ui.account.MeFragment;

/**
 * Settings: the update check (stubs/update.properties publishes version 2, the app is version 1),
 * feedback and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @BeforeClass
    public static void startServer() {
        ShopServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ShopServer.stop();
    }

    @Test
    public void updateCheckShowsTheNewerPublishedVersion() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.update).performClick();
        // The update check's answer reaches the screen through the main looper, so the dialog
        // exists only after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("发现新版本 1.1", shadowOf(dialog).getTitle().toString());
        assertEquals("修复已知问题，提升稳定性。", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void feedbackOpensTheConversation() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.llyt_feedback).performClick();
        Intent intent = shadowOf(setting).getNextStartedActivity();
        assertEquals(ConversationDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The expected id comes from FeedbackAgent, so the intent must carry the default
        // conversation.
        String id = new FeedbackAgent(setting).getDefaultConversation().getId();
        assertEquals(id, intent.getStringExtra("conversation_id"));

        ConversationDetailActivity detail = Robolectric.buildActivity(ConversationDetailActivity.class, intent).setup().get();
        assertEquals("意见反馈", ((TextView) detail.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void logoutEndsTheSessionAndTheAccountTabShowsLoggedOut() {
        TestLogin.login(TestLogin.PHONE_1);
        // the store the launcher's store choice saves before the main screen opens
        BQStore store = new BQStore();
        store.store_id = 1001;
        // Without a default store saved first, MainActivity is built without the store it reads at
        // start.
        BQStoreHelper.setDefaultStore(RuntimeEnvironment.getApplication(), store);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MeFragment me = null;
        // The last MeFragment found wins; if the tab added none, me stays null and the next line
        // fails with a NullPointerException.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) {
                me = (MeFragment) f;
            }
        }
        assertEquals(TestLogin.PHONE_1, me.et_username.getText().toString());

        me.getView().findViewById(R.id.iv_setting).performClick();
        // Settings is started for a result, so the intent is kept in order to deliver that result
        // back later.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, started.intent).setup().get();
        View logout = setting.findViewById(R.id.bt_logout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        // Clears earlier toasts so that the one read next can only come from logout.
        ShadowToast.reset();
        logout.performClick();
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, logout.getVisibility());
        assertFalse(BQApplication.isLogin());
        assertEquals(null, BQApplication.getUserAccount());
        // RESULT_OK is the result the main screen receives below.
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());

        // Robolectric does not return results by itself, so RESULT_OK is delivered by hand and the
        // account tab redraws from it.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals("去登陆", me.et_username.getText().toString());
        assertEquals(View.INVISIBLE, me.tv_wallet_account.getVisibility());
        assertTrue(me.getView().findViewById(R.id.bt_login).isShown());
    }
}
