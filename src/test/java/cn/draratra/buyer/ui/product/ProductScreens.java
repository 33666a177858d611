package cn.draratra.buyer.ui.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cn.draratra.buyer.BQApplication;
import cn.draratra.buyer.R;
import cn.draratra.buyer.TestLogin;
import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.bean.Product;
import cn.draratra.buyer.core.db.helper.BQStoreHelper;
import cn.draratra.buyer.core.db.helper.ShoppingCartHelper;
import cn.draratra.buyer.service.BQService;
import cn.draratra.buyer.ui.account.GetCouponActivity;
import cn.draratra.buyer.view.CustomMenuDialog;

/**
 * What the product, search, scan and topic tests share: a fresh session in a chosen store of
 * stubs/server/data (1001 天府大道店 unless a test says otherwise), waiting for the shop server
 * stand-in's answers, and following the screens the app opens.
 */
public final class ProductScreens {

    private ProductScreens() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Nobody logged in, an empty cart, no toasts, and the store the app would have saved when the
     * user picked it (SelectStoreActivity saves the store the server sent).
     */
    public static void freshSession(int storeId, String storeName) {
        BQApplication.logout(app(), false);
        ShoppingCartHelper.clearCartAndNotify(app());
        BQStore store = new BQStore();
        store.store_id = storeId;
        store.store_name = storeName;
        BQStoreHelper.setDefaultStore(app(), store);
        ShadowToast.reset();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A bare screen to call the static starts from (they need an activity to start another). */
    public static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        return controller.get();
    }

    /** Runs the main looper until the condition holds (the server answers on its own threads). */
    public static void await(Callable<Boolean> condition) {
        TestLogin.waitUntil(condition);
    }

    public static void awaitToast(final String text) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    public static void awaitText(final TextView view) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getText().length() > 0;
            }
        });
    }

    public static void awaitCount(final ListAdapter adapter, final int count) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter != null && adapter.getCount() == count;
            }
        });
    }

    /** The next screen the activity opened, which must be of the class given. */
    public static Intent started(Activity from, Class<? extends Activity> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen opened, " + screen.getSimpleName() + " expected", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Waits until the app opens a screen of the class given (null: hands a share on to another
     * app) and returns its intent; screens opened before it are passed over.
     */
    public static Intent awaitStarted(final Class<? extends Activity> screen) {
        final Intent[] found = new Intent[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next;
                while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
                    if (screen == null ? Intent.ACTION_SEND.equals(next.getAction())
                            : next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                        found[0] = next;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /**
     * Taps the view as a finger does: down and up at its middle, where the screen shows it, handed
     * to the screen's window. The screen is laid out and drawn first (the sticky grid places its
     * headers as it draws them), so the place is the one shown.
     */
    public static void tap(Activity screen, View view) {
        drawFrame(screen);
        assertTrue("not on the screen", view.isShown() && view.getWidth() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        tapAt(screen, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    /** Lays the screen out and draws it, as a frame shows it. */
    public static void drawFrame(Activity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        View window = screen.getWindow().getDecorView();
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** A finger's tap, down and up, at the point x, y of the screen's window. */
    public static void tapAt(Activity screen, float x, float y) {
        View window = screen.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // a list shows the row pressed this long before it takes the tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
    }

    /**
     * Waits for a share handed on to the platform's app (ACTION_SEND) and the share reward screen
     * (GetCouponActivity), which the server's answer opens, in either order; returns both.
     */
    public static Intent[] awaitSharedAndReward() {
        final Intent[] sharedAndReward = new Intent[2];
        await(() -> {
            Intent next;
            while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
                if (Intent.ACTION_SEND.equals(next.getAction())) {
                    sharedAndReward[0] = next;
                } else if (GetCouponActivity.class.getName().equals(next.getComponent().getClassName())) {
                    sharedAndReward[1] = next;
                }
            }
            return sharedAndReward[0] != null && sharedAndReward[1] != null;
        });
        return sharedAndReward;
    }

    /** Picks an item of the menu dialog (view/CustomMenuDialog) showing now; returns its text. */
    public static String chooseMenuItem(int index) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no menu shown", dialog);
        ListView list = (ListView) dialog.findViewById(R.id.listview);
        String text = ((CustomMenuDialog.MenuListItem) list.getAdapter().getItem(index)).text;
        shadowOf(list).performItemClick(index);
        shadowOf(Looper.getMainLooper()).idle();
        return text;
    }

    /** Picks a platform in the share stand-in's list (com.umeng.socialize.ShareAction). */
    public static void sharePicked(int platform) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no share platforms shown", dialog);
        shadowOf(dialog).clickOnItem(platform);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the BQService cart work the screens asked for, as the system would: with copies of the
     * intents, made before any is run (Robolectric hands the started intent itself over, and
     * starting a service runs the main looper, so a screen could change an object it put in after
     * the start; the system parcels the extras at once). Call it right after the tap that starts
     * the work.
     */
    public static void runStartedServices() {
        List<Intent> copies = new ArrayList<Intent>();
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            Parcel parcel = Parcel.obtain();
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            copies.add(Intent.CREATOR.createFromParcel(parcel));
            parcel.recycle();
        }
        for (Intent copy : copies) {
            int action = copy.getIntExtra("BQACTION", 0);
            // the cart's work; the address book's (10010) is not the product screens' concern
            if (BQService.class.getName().equals(copy.getComponent().getClassName()) && action != 10010) {
                ServiceController<BQService> service = Robolectric.buildService(BQService.class, copy).create();
                service.startCommand(0, 1);
            }
        }
    }

    /** The products of a list adapter, in order. */
    public static List<String> names(ListAdapter adapter) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            names.add(item instanceof Product ? ((Product) item).goods_name : String.valueOf(item));
        }
        return names;
    }
}
