package cn.draratra.buyer.ui.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cn.draratra.buyer.BQApplication;
import cn.draratra.buyer.TestLogin;
import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.bean.Product;
import cn.draratra.buyer.core.db.helper.BQStoreHelper;
import cn.draratra.buyer.core.db.helper.ShoppingCartHelper;
import cn.draratra.buyer.service.BQService;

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
        BQApplication.logout(app(), true);
        ShoppingCartHelper.clearCartAndNotify(app());
        BQStore store = new BQStore();
        store.store_id = storeId;
        store.store_name = storeName;
        BQStoreHelper.setDefaultStore(app(), store);
        ShadowToast.reset();
        shadowOf(Looper.getMainLooper()).idle();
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

    /** The next screen the application opened (from a non-activity context), of the class given. */
    public static Intent startedByApp(Class<? extends Activity> screen) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no screen opened, " + screen.getSimpleName() + " expected", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Runs the BQService work the screens asked for, as the system would. */
    public static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (BQService.class.getName().equals(intent.getComponent().getClassName())) {
                ServiceController<BQService> service = Robolectric.buildService(BQService.class, intent).create();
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
