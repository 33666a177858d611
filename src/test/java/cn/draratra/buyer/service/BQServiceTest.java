/*
 * Drives BQService's cart and sync actions the way the app does. A static helper starts the
 * service, StartedServices.run() creates the queued services and runs them, and the test then
 * waits on the cart broadcasts or on the local database helpers. Before each test ShopServer
 * starts, the local cart is cleared, the receiver is registered and PHONE_1 logs in; after each
 * test the receiver goes, the session ends and the server stops. Every test first lets the login's
 * own sync finish, so its reply cannot overwrite the edit under test.
 */
package cn.draratra.buyer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.draratra.buyer.TestLogin;
import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.bean.BQStoreCart;
import cn.draratra.buyer.bean.Product;
import cn.draratra.buyer.core.db.helper.BQStoreHelper;
import cn.draratra.buyer.core.db.helper.ReceiverAddressHelper;
import cn.draratra.buyer.core.db.helper.ShoppingCartHelper;
import cn.draratra.buyer.stub.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * BQService's actions, started as the app starts them and run as Android runs a started service,
 * against the shop server stand-in (user 20001: three addresses, an empty cart at first).
 */
@RunWith(RobolectricTestRunner.class)
public class BQServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /** The cart broadcasts heard: action, and the "data" result of an edit. */
    private final List<Intent> heard = new ArrayList<Intent>();
    /**
     * Broadcasts are delivered on the main looper, which waitUntil idles, so heard fills only
     * while a test waits.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            heard.add(intent);
        }
    };

    @Before
    public void listen() {
        // each test starts from the server's data (the carts are kept on the server)
        ShopServer.start();
        // The local cart is emptied before logging in, so the login's sync starts from an empty
        // local cart.
        new ShoppingCartHelper(app).clearCart();
        // Both actions share one prefix; last() matches on the suffix, so "edit.finish" and
        // "getdata.finish" each pick out one action.
        IntentFilter filter = new IntentFilter("cn.draratra.buyer.receiver.shoppingcart.getdata.finish");
        filter.addAction("cn.draratra.buyer.receiver.shoppingcart.edit.finish");
        app.registerReceiver(receiver, filter);
        // The login leaves its services queued, not run; runLoginSync runs them.
        TestLogin.login(TestLogin.PHONE_1);
    }

    @After
    public void logout() {
        app.unregisterReceiver(receiver);
        TestLogin.logout();
        ShopServer.stop();
    }

    private Intent waitFor(final String action) {
        // The wait goes through waitUntil, which idles the main looper so pending broadcasts
        // arrive, and it fails after that helper's timeout.
        TestLogin.waitUntil(() -> last(action) != null);
        return last(action);
    }

    private Intent last(String action) {
        // The search runs from the end, so the newest match wins when an action was heard more
        // than once.
        for (int i = heard.size() - 1; i >= 0; i--) {
            if (heard.get(i).getAction().endsWith(action)) {
                return heard.get(i);
            }
        }
        return null;
    }

    /**
     * Builds a cart line for store 1001 with the given goods and spec ids; the quantity is left to
     * the caller or to addToCart.
     */
    private static Product goods(int goodsId, int specId) {
        Product product = new Product();
        product.goods_id = goodsId;
        product.spec_id = specId;
        product.store_id = 1001;
        product.price = "8.90";
        return product;
    }

    /**
     * Runs the services the login started and waits for its cart sync to end, so that the sync's
     * answer cannot land after (and replace) a cart edit the test makes.
     */
    private void runLoginSync() {
        StartedServices.run();
        TestLogin.waitUntil(() -> {
            for (Intent intent : heard) {
                // The login's sync counts as ended once any heard intent carries
                // is_shoppingcart_refresh=true; its action is not checked.
                if (intent.getBooleanExtra("is_shoppingcart_refresh", false)) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void theLoginsSyncFetchesTheUsersAddressesAndCart() {
        runLoginSync();
        final ReceiverAddressHelper addresses = new ReceiverAddressHelper(app);
        // The addresses are written on a service thread, so the count is polled until the server's
        // three rows are there.
        TestLogin.waitUntil(() -> addresses.queryAll().size() == 3);
        assertEquals("天府花苑小区", addresses.queryAll().get(0).region_name);

        assertTrue(new ShoppingCartHelper(app).getCarts().isEmpty());
    }

    @Test
    public void anUpdatedLineIsKeptLocallyAndComesBackWithTheCart() {
        runLoginSync();
        // Clearing heard drops the login's broadcasts, so waitFor sees only this edit's.
        heard.clear();
        BQService.addToCart(app, "20001", 1001, goods(3005, 13005), 2);
        StartedServices.run();
        // The edit's result comes in the data extra: 0 is expected, and -1 is what comes back when
        // the extra is absent.
        assertEquals(0, waitFor("edit.finish").getIntExtra("data", -1));
        TestLogin.waitUntil(() -> new ShoppingCartHelper(app).findProduct(1001, 3005) != null);
        assertEquals(2, new ShoppingCartHelper(app).findProduct(1001, 3005).quantity);

        BQStore store = new BQStore();
        store.store_id = 1001;
        // The store is made the default and the local cart is emptied, so the line can only come
        // back through the server sync below.
        BQStoreHelper.setDefaultStore(app, store);
        new ShoppingCartHelper(app).clearCart();
        heard.clear();
        BQService.requestStoreCartSync(app, "20001");
        StartedServices.run();
        waitFor("getdata.finish");
        List<BQStoreCart> carts = new ShoppingCartHelper(app).getCarts();
        assertEquals(1, carts.size());
        assertEquals("天府大道店", carts.get(0).store.store_name);
        Product line = carts.get(0).products.get(0);
        assertEquals("海南香蕉", line.goods_name);
        assertEquals(2, line.quantity);
        assertTrue("a line that can be bought comes checked", line.isChecked());
    }

    @Test
    public void aLineBeyondTheStockIsRefusedAndNotKept() {
        runLoginSync();
        heard.clear();
        ShadowToast.reset();
        // A quantity of 99 is more than the stock the server reports, so the server's message is
        // expected as a toast and no line is stored locally.
        BQService.addToCart(app, "20001", 1001, goods(3005, 13005), 99);
        StartedServices.run();

        TestLogin.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("库存不足，仅剩35件", ShadowToast.getTextOfLatestToast());
        assertNull(new ShoppingCartHelper(app).findProduct(1001, 3005));
    }

    @Test
    public void aSubmittedStoreCartIsKeptOnTheServer() {
        runLoginSync();
        Product apples = goods(3001, 13001);
        apples.quantity = 3;
        BQService.submitShoppingCart(app, "20001", 1001, Arrays.asList(apples));
        StartedServices.run();

        final ShoppingCartHelper cart = new ShoppingCartHelper(app);
        // The submit may land after a given sync, so each poll clears heard, asks for a new sync
        // and waits for its getdata.finish before looking for the line; waitUntil repeats this
        // until the line appears or the wait times out.
        TestLogin.waitUntil(() -> {
            heard.clear();
            BQService.requestStoreCartSync(app, "20001");
            StartedServices.run();
            waitFor("getdata.finish");
            return cart.findProduct(1001, 3001) != null;
        });
        assertEquals(3, cart.findProduct(1001, 3001).quantity);
    }
}
