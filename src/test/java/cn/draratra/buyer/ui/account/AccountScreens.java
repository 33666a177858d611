package cn.draratra.buyer.ui.account;

import static cn.draratra.buyer.TestLogin.awaitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.draratra.buyer.R;
import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.core.db.helper.BQStoreHelper;
import cn.draratra.buyer.ui.MainActivity;
import cn.draratra.buyer.ui.MainScreens;

/**
 * What the account tests do on a screen: type, tap and wait for the server's answer, open the
 * account tab, follow the screen a tap opened.
 */
final class AccountScreens {

    private AccountScreens() {
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the view and returns the toast the answer shows. */
    static String tapAndAwaitToast(Activity activity, int id) {
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        return awaitToast();
    }

    /** The screen the activity opened last (its intent checked against the class), set up. */
    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(cls.getSimpleName() + " not opened", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The store the launcher's store choice saves before the main screen opens. */
    static void storeChosen() {
        BQStore store = new BQStore();
        store.store_id = 1001;
        BQStoreHelper.setDefaultStore(RuntimeEnvironment.getApplication(), store);
    }

    /** The main screen with the account tab ("我的") chosen; returns the tab. */
    static MeFragment openMeTab() {
        storeChosen();
        return openMeTab(Robolectric.buildActivity(MainActivity.class).setup());
    }

    /** The account tab of the main screen the controller drives. */
    static MeFragment openMeTab(ActivityController<MainActivity> controller) {
        MainActivity main = controller.get();
        MainScreens.showTab(main, R.id.rb_me);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MeFragment && fragment.getUserVisibleHint()) {
                return (MeFragment) fragment;
            }
        }
        throw new AssertionError("the account tab is not shown");
    }
}
