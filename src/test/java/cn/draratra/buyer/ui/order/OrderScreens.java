package cn.draratra.buyer.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import cn.draratra.buyer.R;
import cn.draratra.buyer.TestLogin;
import cn.draratra.buyer.stub.ShopServer;

/**
 * What the order tests do on a screen: open one, wait for the server, read a list's rows, follow
 * the screen a tap opened and hand its result back, pick from a bottom menu.
 */
public final class OrderScreens {

    private OrderScreens() {
    }

    static void waitUntil(Callable<Boolean> condition) {
        TestLogin.waitUntil(condition);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /** The order list as "我的" opens it for the type (0 all, 1 to pay, 2 to receive, 3 to rate, 4 returns). */
    static OrderTypeListActivity openList(int type) {
        return open(OrderTypeListActivity.class, intent(OrderTypeListActivity.class).putExtra("type", type));
    }

    public static PullToRefreshListView pullList(Activity activity) {
        return (PullToRefreshListView) activity.findViewById(R.id.listview);
    }

    /** The rows of a pull-to-refresh list (its loading header and footer left out). */
    static ListAdapter rows(Activity activity) {
        ListAdapter adapter = pullList(activity).getRefreshableView().getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** Waits until the list shows count rows. */
    public static ListAdapter awaitRows(final Activity activity, final int count) {
        try {
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    ListAdapter adapter = rows(activity);
                    return adapter != null && adapter.getCount() == count;
                }
            });
        } catch (AssertionError e) {
            ListAdapter adapter = rows(activity);
            throw new AssertionError("expected " + count + " rows, the list shows "
                    + (adapter == null ? "none" : adapter.getCount()) + " (" + ShadowToast.getTextOfLatestToast() + ")");
        }
        return rows(activity);
    }

    /** The view of a list row, as the list draws it. */
    static View row(Activity activity, int position) {
        ListView list = pullList(activity).getRefreshableView();
        return rows(activity).getView(position, null, list);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static boolean shown(View parent, int id) {
        return parent.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static void tap(View parent, int id) {
        parent.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen the activity opened last, checked to be of the type. */
    static Intent started(Activity activity, Class<?> type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing opened", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the screen the activity started last, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity activity, Class<T> type) {
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        started(activity, type);
        return open(type, intent);
    }

    /** Hands the result a finished screen set back to the screen that started it for a result. */
    static void returnTo(Activity parent, Activity child) {
        Intent request = child.getIntent();
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a bottom menu (MenuListPopupWindow) to show and returns it. */
    public static PopupWindow awaitMenu() {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                return popup != null && popup.isShowing();
            }
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The items of a bottom menu. */
    static ListView menuItems(PopupWindow menu) {
        return (ListView) menu.getContentView().findViewById(R.id.listview);
    }

    /** Fresh server data, user 20001 logged in, no toast shown. */
    static void freshSession() {
        ShopServer.stop();
        ShopServer.start();
        TestLogin.login(TestLogin.PHONE_1);
        ShadowToast.reset();
    }
}
