package cn.draratra.buyer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cn.draratra.buyer.TestLogin;
import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.bean.Community;
import cn.draratra.buyer.bean.Product;
import cn.draratra.buyer.core.db.helper.BQStoreHelper;
import cn.draratra.buyer.core.db.helper.DestSearchHelper;
import cn.draratra.buyer.core.db.helper.ShoppingCartHelper;
import cn.draratra.buyer.ui.product.ProductScreens;
import cn.draratra.buyer.util.Settings;

/**
 * What the start and main screen tests share: a fresh session (nobody logged in, an empty cart, the
 * guide of this version seen or not, a store saved or none), the main screen and its tab fragments,
 * and the goods its lists show.
 */
public final class MainScreens {

    private MainScreens() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A fresh install: nobody logged in, an empty cart, no store, the guide of this version not seen. */
    public static void freshInstall() {
        TestLogin.logout();
        ShoppingCartHelper.clearCartAndNotify(app());
        BQStoreHelper.setDefaultStore(app(), null);
        ShadowToast.reset();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A later run: as a fresh install, with the guide seen and, unless storeId is 0, the community
     * and store the store choice saves (the community's area and the id of its store): 501 天府花苑小区
     * of store 1001, or 504 交子公园 of store 1002.
     */
    public static void freshSession(int storeId) {
        freshInstall();
        Settings.init(app());
        Settings.getInstance().putBoolean(GuideActivity.STARTED_KEY + GuideActivity.getVersionCode(app()), true);
        if (storeId != 0) {
            Community community = new Community();
            community.area_id = storeId == 1001 ? 501 : 504;
            community.area_name = storeId == 1001 ? "天府花苑小区" : "交子公园";
            community.store_id = storeId;
            DestSearchHelper.setDefaultCommunity(app(), community);
            BQStore store = new BQStore();
            store.store_id = storeId;
            BQStoreHelper.setDefaultStore(app(), store);
        }
    }

    public static MainActivity openMain() {
        return main().get();
    }

    /** The main screen, opened as the app opens it (no extras). */
    public static ActivityController<MainActivity> main() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Taps the list's row at the position (headers count), as a finger does. */
    public static void tapRow(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    /** Taps the tab button where a finger lands and lets the pager settle (frames drawn while the looper idles). */
    public static void showTab(MainActivity main, int button) {
        ProductScreens.tap(main, main.findViewById(button));
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            ProductScreens.drawFrame(main);
        }
    }

    /** The cart badge over the cart tab. */
    public static TextView badge(MainActivity main) {
        return main.tv_count;
    }

    /** The main screen's tab fragment of the class given (created when its tab or a neighbour shows). */
    public static <T extends Fragment> T tab(MainActivity main, Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " on the main screen");
    }

    public static void await(Callable<Boolean> condition) {
        TestLogin.waitUntil(condition);
    }

    /** Waits until the list shows at least the number of goods given. */
    public static List<Product> awaitGoods(final ListView list, final int count) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return goods(list).size() >= count;
            }
        });
        return goods(list);
    }

    /** The goods a list shows, in order: rows of one product or of several (the home grid). */
    public static List<Product> goods(ListView list) {
        List<Product> goods = new ArrayList<Product>();
        ListAdapter adapter = list.getAdapter();
        if (adapter == null) {
            return goods;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Product) {
                goods.add((Product) item);
            } else if (item instanceof Product[]) {
                for (Product product : (Product[]) item) {
                    if (product != null) {
                        goods.add(product);
                    }
                }
            }
        }
        return goods;
    }

    public static List<String> names(List<Product> goods) {
        List<String> names = new ArrayList<String>();
        for (Product product : goods) {
            names.add(product.goods_name);
        }
        return names;
    }

    /** The list's row that shows the product, as the list draws it. */
    public static View rowOf(ListView list, Product product) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            boolean holds = item == product;
            if (item instanceof Product[]) {
                for (Product p : (Product[]) item) {
                    holds |= p == product;
                }
            }
            if (holds) {
                View row = adapter.getView(i, null, list);
                assertNotNull(row);
                return row;
            }
        }
        throw new AssertionError("no row shows " + product.goods_name);
    }

    /**
     * Brings the list to its last row and drags it a little further with a finger, which lets go
     * there: the list comes to rest once at its end (a list that asks for more then does so).
     */
    public static void scrollToEnd(ListView list) {
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the list is not at its end", list.getCount() - 1, list.getLastVisiblePosition());
        int x = list.getWidth() / 2;
        int from = list.getHeight() * 3 / 5;
        int to = list.getHeight() * 2 / 5;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int step = 1; step <= 5; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x, from + (to - from) * step / 5, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, to, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The first view below the root, of the class given, in drawing order. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
