package cn.draratra.buyer.ui.address;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

import cn.draratra.buyer.TestLogin;
import cn.draratra.buyer.core.db.BaseHelper;
import cn.draratra.buyer.core.db.DBFactory;
import cn.draratra.buyer.core.db.helper.ReceiverAddressHelper;
import cn.draratra.buyer.core.provider.BaseProvider;

/**
 * What the address tests do on a screen: wait for the server, tap a row, a dialog's button or
 * item, read a row's text, follow the screen a tap opened.
 */
public final class Screens {

    private Screens() {
    }

    /**
     * Points the app's database helpers at this test's database. They keep the helper they met
     * first in static fields (BaseHelper.dbHelper, BaseProvider.dbOpenHelper), which in the app
     * lives as long as the process, but here outlives the test's application and its database, so
     * rows of earlier tests would show and deleteAll would empty another database than the
     * provider reads.
     */
    public static void freshDatabase() {
        // the provider (and with it this test's database) comes with the first use
        new ReceiverAddressHelper(app()).queryAll();
        try {
            for (Class<?> c : new Class<?>[]{BaseHelper.class, BaseProvider.class}) {
                for (java.lang.reflect.Field field : c.getDeclaredFields()) {
                    if (field.getType() == DBFactory.DBOpenHelper.class && Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void waitUntil(Callable<Boolean> condition) {
        TestLogin.waitUntil(condition);
    }

    /** Waits until the adapter holds count rows. */
    static void awaitCount(final Adapter adapter, final int count) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter.getCount() == count;
            }
        });
    }

    /** The text of a view of the adapter's row. */
    static String rowText(Adapter adapter, int position, int viewId) {
        View row = adapter.getView(position, null, null);
        return ((TextView) row.findViewById(viewId)).getText().toString();
    }

    /** Taps a row of a list (its header rows counted) as the user does. */
    static void tapRow(AdapterView<?> list, int position) {
        assertTrue("row " + position + " not tappable", list.performItemClick(null, position, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The alert dialog now showing (waits for it). */
    static AlertDialog awaitDialog() {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                return dialog != null && dialog.isShowing();
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void clickButton(AlertDialog dialog, int which) {
        dialog.getButton(which == 0 ? DialogInterface.BUTTON_POSITIVE : which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the item of a list dialog that reads text. */
    static void clickItem(AlertDialog dialog, String text) {
        CharSequence[] items = shadowOf(dialog).getItems();
        for (int i = 0; i < items.length; i++) {
            if (text.contentEquals(items[i])) {
                shadowOf(dialog).clickOnItem(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no item " + text + " in the dialog");
    }

    /** The screen the activity opened last, for a result or not. */
    static Intent started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing opened", intent);
        return intent;
    }

    /** Resets the toasts seen, so awaitToast sees the next one. */
    static void clearToasts() {
        ShadowToast.reset();
    }

    static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
