/*
 * Drives MainActivity under Robolectric against ShopServer, which is started once for the class
 * and stopped at the end. Each test starts from freshSession(1001), so a store is saved and nobody
 * is logged in, and logs out afterwards. The helpers read the pager's current item and the tab
 * radio states, tap buttons and press back. Each helper that acts idles the main looper so that
 * work the screen posts has run before the next assertion.
 */
package cn.draratra.buyer.ui;

import static cn.draratra.buyer.ui.MainScreens.app;
import static cn.draratra.buyer.ui.MainScreens.awaitGoods;
import static cn.draratra.buyer.ui.MainScreens.badge;
import static cn.draratra.buyer.ui.MainScreens.freshSession;
import static cn.draratra.buyer.ui.MainScreens.openMain;
import static cn.draratra.buyer.ui.MainScreens.showTab;
import static cn.draratra.buyer.ui.MainScreens.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.junit.Assume.assumeNoException;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import cn.draratra.buyer.R;
import cn.draratra.buyer.TestLogin;
import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.bean.Product;
import cn.draratra.buyer.core.db.helper.ShoppingCartHelper;
import cn.draratra.buyer.stub.ShopServer;
import cn.draratra.buyer.ui.account.LoginActivity;
import cn.draratra.buyer.ui.cart.CartFragment;
import cn.draratra.buyer.ui.cart.CartScreens;
import cn.draratra.buyer.ui.home.HomeFragment;

/**
 * The main screen: its four tabs and their gates (the category tab needs a store, the cart tab a
 * login), the cart badge, and leaving with back.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void startServer() {
        ShopServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ShopServer.stop();
    }

    @Before
    public void session() {
        // A saved store opens the category tab, and no login keeps the cart tab gated, which is
        // the state theTabsSwitchAsTheirGatesAllow starts from.
        freshSession(1001);
    }

    @After
    public void logout() {
        // Undoes the TestLogin.login some tests make, so the next test starts from freshSession's
        // logged-out state.
        TestLogin.logout();
    }

    private static int tabShown(MainActivity main) {
        // The pager's current item is the tab shown, compared against MainActivity's TAB_
        // constants.
        return ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem();
    }

    private static boolean checked(MainActivity main, int button) {
        return ((RadioButton) main.findViewById(button)).isChecked();
    }

    private static void tap(MainActivity main, int button) {
        main.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void back(MainActivity main) {
        // Only the key-down event is sent; the back tests expect that alone to reach the screen's
        // back handling.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the screen asked to open the login screen (and forgets that it did). */
    private static boolean loginOpened(MainActivity main) {
        // Robolectric's shadow removes the intent from its queue, so a second check for the same
        // tap returns false.
        Intent next = shadowOf(main).getNextStartedActivity();
        return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
    }

    private static Product goods(int goodsId, String name, int quantity) {
        Product product = new Product();
        product.goods_id = goodsId;
        // The spec id is derived from the goods id (3001 gives 13001), and store 1001 matches the
        // session's saved store.
        product.spec_id = 10000 + goodsId;
        product.store_id = 1001;
        product.goods_name = name;
        product.quantity = quantity;
        return product;
    }

    @Test
    public void theTabsSwitchAsTheirGatesAllow() {
        MainActivity main = openMain();
        assertEquals(MainActivity.TAB_HOME, tabShown(main));

        tap(main, R.id.rb_category);
        assertEquals(MainActivity.TAB_CATEGORY, tabShown(main));

        // Logged out, a cart tap is refused: the pager stays on category, the radio group goes
        // back to category, and a toast shows as the login screen opens.
        tap(main, R.id.rb_cart);
        assertEquals(MainActivity.TAB_CATEGORY, tabShown(main));
        assertTrue(checked(main, R.id.rb_category));
        assertFalse(checked(main, R.id.rb_cart));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(loginOpened(main));

        tap(main, R.id.rb_me);
        assertEquals(MainActivity.TAB_ME, tabShown(main));
        // Back from the me tab returns to home instead of starting the leave sequence tested
        // below.
        back(main);
        assertEquals(MainActivity.TAB_HOME, tabShown(main));
        assertTrue(checked(main, R.id.rb_home));

        TestLogin.login(TestLogin.PHONE_1);
        tap(main, R.id.rb_cart);
        assertEquals(MainActivity.TAB_CART, tabShown(main));
        assertTrue(checked(main, R.id.rb_cart));
    }

    @Test
    public void eachTabShowsItsContentAgainWhenItIsShownAgain() {
        // Replaces the class's session with a logged-in one whose cart the test expects to hold
        // goods of two stores.
        CartScreens.freshSession(CartScreens.PHONE_3);
        MainActivity main = openMain();
        awaitGoods(homeList(main), 17);

        showTab(main, R.id.rb_me);
        showTab(main, R.id.rb_home);
        // awaitGoods waits for at least 17, so the equality also checks that showing the tab again
        // does not add the goods a second time.
        assertEquals(17, awaitGoods(homeList(main), 17).size());

        showTab(main, R.id.rb_cart);
        CartScreens.awaitStores(tab(main, CartFragment.class), 2);
        showTab(main, R.id.rb_home);
        showTab(main, R.id.rb_cart);
        CartScreens.awaitStores(tab(main, CartFragment.class), 2);
    }

    private static ListView homeList(MainActivity main) {
        return (ListView) tab(main, HomeFragment.class).getView().findViewById(R.id.listview);
    }

    @Test
    public void theBadgeCountsTheCartAndFollowsItsBroadcasts() {
        BQStore store = new BQStore();
        store.store_id = 1001;
        // The cart is filled before the screen opens, so the badge's first count comes from the
        // stored cart: 3 + 1 = 4.
        ShoppingCartHelper cart = new ShoppingCartHelper(app());
        cart.updateProduct(store, goods(3001, "红富士苹果", 3));
        cart.updateProduct(store, goods(3003, "赣南脐橙", 1));
        MainActivity main = openMain();
        assertEquals(View.VISIBLE, badge(main).getVisibility());
        assertEquals("4", badge(main).getText().toString());

        // A product added while the screen is open; idling lets the cart's notification reach the
        // badge, giving 4 + 2 = 6.
        cart.updateProduct(store, goods(3002, "库尔勒香梨", 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("6", badge(main).getText().toString());

        ShoppingCartHelper.clearCartAndNotify(app());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, badge(main).getVisibility());
    }

    /** Stops System.exit, so that a test sees the app leave and goes on. */
    private static final class NoExit extends SecurityManager {
        /**
         * The permission checks do nothing, so setting this manager and any other checked action
         * stay allowed; only exiting is refused.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        @Override
        public void checkExit(int status) {
            // Turns System.exit into an exception that unwinds back into the test, with the status
            // in its message.
            throw new SecurityException("System.exit(" + status + ")");
        }
    }

    @Test
    @SuppressWarnings("removal")
    public void backTwiceWithinTwoSecondsLeaves() throws InterruptedException {
        MainActivity main = openMain();
        SecurityManager before = System.getSecurityManager();
        try {
            System.setSecurityManager(new NoExit());
        } catch (UnsupportedOperationException e) {
            // JVMs that refuse to install a security manager skip the test rather than fail it.
            assumeNoException("this JVM cannot stop System.exit", e);
        }
        try {
            back(main);
            assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
            assertFalse(main.isFinishing());

            // Sleeps past the two-second window in real time, so the next back counts as a first
            // press again: a second toast and no finish.
            Thread.sleep(2100);
            back(main);
            assertEquals(2, ShadowToast.shownToastCount());
            assertFalse(main.isFinishing());

            try {
                // A third back within two seconds of the second is expected to exit with status 0.
                back(main);
                fail("the app did not leave");
            } catch (SecurityException e) {
                assertEquals("System.exit(0)", e.getMessage());
            }
        } finally {
            // Restored in finally so NoExit never outlives this test, even when an assertion
            // fails.
            System.setSecurityManager(before);
        }
        // The screen has been finished before it called exit.
        assertTrue(main.isFinishing());
    }
}
