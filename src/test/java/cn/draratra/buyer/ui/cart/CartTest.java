/*
 * Checks the cart screens of the buyer app under Robolectric. ShopServer is started once for the
 * class, and the login is cleared after each test. Each test begins with freshSession(PHONE_3) and
 * reaches the cart through the CartScreens helpers openCart, tap, confirm and total. It then
 * checks the store and product rows, the totals, the cart badges on the main and search screens,
 * and the standalone summary bar. After each change the test waits through awaitRequests,
 * awaitStores or awaitBadge before it reads state. The persistence test clears the local cart and
 * reopens it, so what it reads back comes from the server's copy.
 */
package cn.draratra.buyer.ui.cart;

import static cn.draratra.buyer.ui.cart.CartScreens.PHONE_3;
import static cn.draratra.buyer.ui.cart.CartScreens.app;
import static cn.draratra.buyer.ui.cart.CartScreens.await;
import static cn.draratra.buyer.ui.cart.CartScreens.awaitRequests;
import static cn.draratra.buyer.ui.cart.CartScreens.awaitStores;
import static cn.draratra.buyer.ui.cart.CartScreens.confirm;
import static cn.draratra.buyer.ui.cart.CartScreens.freshSession;
import static cn.draratra.buyer.ui.cart.CartScreens.local;
import static cn.draratra.buyer.ui.cart.CartScreens.openCart;
import static cn.draratra.buyer.ui.cart.CartScreens.productRow;
import static cn.draratra.buyer.ui.cart.CartScreens.storeRow;
import static cn.draratra.buyer.ui.cart.CartScreens.tap;
import static cn.draratra.buyer.ui.cart.CartScreens.text;
import static cn.draratra.buyer.ui.cart.CartScreens.total;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import cn.draratra.buyer.R;
import cn.draratra.buyer.TestLogin;
import cn.draratra.buyer.core.db.helper.ShoppingCartHelper;
import cn.draratra.buyer.stub.ShopServer;
import cn.draratra.buyer.ui.MainActivity;
import cn.draratra.buyer.ui.MainScreens;
import cn.draratra.buyer.ui.SearchActivity2;
import cn.draratra.buyer.ui.ShoppingCartFragment;

/**
 * The cart screens against the server's cart of 13800000003 (see CartScreens): 天府店 36.40 and
 * 交子店 77.70 selected, the sold-out 上海青 not.
 */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

    @BeforeClass
    public static void startServer() {
        ShopServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ShopServer.stop();
    }

    @After
    public void logout() {
        TestLogin.logout();
    }

    @Test
    public void theCartScreenShowsTheServersCartOfEachStore() {
        freshSession(PHONE_3);
        // The 2 matches the two store rows, 天府店 and 交子店, that the assertions below read.
        CartFragment cart = openCart(2);
        // the current store first
        assertEquals("天府店", text(storeRow(cart, 0), R.id.tv_name));
        assertEquals("交子店", text(storeRow(cart, 1), R.id.tv_name));
        assertEquals("红富士苹果", text(productRow(cart, 0, 0), R.id.tv_name));
        assertEquals("2", text(productRow(cart, 0, 0), R.id.tv_count));
        assertEquals("￥6.80", text(productRow(cart, 0, 0), R.id.tv_mallprice));
        assertEquals("五常大米", text(productRow(cart, 1, 0), R.id.tv_name));
        // Product index 2 of the second store is the sold-out line, which shows an error text and
        // a delete icon instead of counting toward the total.
        assertEquals("商品已售罄", text(productRow(cart, 1, 2), R.id.tv_errormsg));
        assertEquals(View.VISIBLE, productRow(cart, 1, 2).findViewById(R.id.iv_delete).getVisibility());
        // 36.40 + 77.70 = 114.10: only the two stores' selected lines count, and the sold-out line
        // is left out.
        assertEquals("114.10", total(cart));
        assertEquals(true, cart.v_buy.isEnabled());
    }

    @Test
    public void plusMinusAndDeleteReachTheServer() {
        freshSession(PHONE_3);
        CartFragment cart = openCart(2);

        // + on 交子店's bananas (another store than the current one)
        tap(cart, 1, 1, R.id.bt_add);
        // One banana adds 8.90, since 123.00 − 114.10 = 8.90. The total changes at once, before
        // the request finishes.
        assertEquals("123.00", total(cart));
        // Each change is let reach the server before the next tap, so the requests do not overlap.
        awaitRequests();
        tap(cart, 0, 0, R.id.bt_reduce);
        // 123.00 − 6.80 = 116.20, the ￥6.80 apple price shown in the first test.
        assertEquals("116.20", total(cart));
        awaitRequests();
        // the sold-out line goes by its delete button, 五常大米 by a long press
        tap(cart, 1, 2, R.id.iv_delete);
        // Deleting asks for confirmation first. Nothing is removed until the dialog is confirmed.
        confirm();
        awaitRequests();
        ListView goods = (ListView) storeRow(cart, 1).findViewById(R.id.listview);
        // Long-presses row 0 of 交子店's inner goods list, which is 五常大米, through its listener. The
        // view and id arguments are not needed for this.
        goods.getOnItemLongClickListener().onItemLongClick(goods, null, 0, 0);
        confirm();
        awaitRequests();
        // 116.20 − 56.30 = 59.90 came off with the rice line. The sold-out line added nothing to
        // the total.
        assertEquals("56.30", total(cart));

        // the server kept every change: a fresh copy of its cart shows them
        ShoppingCartHelper.clearCartAndNotify(app());
        cart = openCart(2);
        // local(store, goods) reads the reloaded local cart line. Its quantity must reflect the +
        // and − taps above.
        assertEquals(1, local(1001, 3001).quantity);
        assertEquals(1, local(1001, 3013).quantity);
        assertEquals(3, local(1002, 3005).quantity);
        // null means the line is gone, so both deletions reached the server.
        assertNull(local(1002, 3016));
        assertNull(local(1002, 3008));
        assertEquals("56.30", total(cart));
    }

    @Test
    public void theBadgesFollowEveryChange() {
        freshSession(PHONE_3);
        // The search screen carries its own cart fragment, tagged "cart", whose tv_count badge
        // must update alongside the main screen's.
        SearchActivity2 search = Robolectric.buildActivity(SearchActivity2.class,
                new Intent(app(), SearchActivity2.class).putExtra("words", "苹果")).setup().get();
        final TextView searchBadge = (TextView) search.getSupportFragmentManager().findFragmentByTag("cart")
                .getView().findViewById(R.id.tv_count);
        final MainActivity main = MainScreens.openMain();
        // 7 is the item count over every cart line, the same figure the summary bar shows in the
        // last test.
        awaitBadge(MainScreens.badge(main), "7");
        awaitBadge(searchBadge, "7");

        main.findViewById(R.id.rb_cart).performClick();
        // Runs the pending main-thread work so the tab switch attaches the cart fragment before
        // tab() looks it up.
        shadowOf(Looper.getMainLooper()).idle();
        CartFragment cart = MainScreens.tab(main, CartFragment.class);
        awaitStores(cart, 2);
        awaitRequests();
        // + then − on the second line of the first store moves both badges 7 → 8 → 7.
        tap(cart, 0, 1, R.id.bt_add);
        awaitBadge(MainScreens.badge(main), "8");
        awaitBadge(searchBadge, "8");
        tap(cart, 0, 1, R.id.bt_reduce);
        awaitBadge(MainScreens.badge(main), "7");
        awaitBadge(searchBadge, "7");
    }

    @Test
    public void theSummaryBarCountsAndTotalsTheCart() {
        freshSession(PHONE_3);
        openCart(2);
        // A bare FragmentActivity hosts ShoppingCartFragment on its own, without the main screen.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShoppingCartFragment bar = ShoppingCartFragment.newInstance(ShoppingCartFragment.TYPE_DEFAULT);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, bar).commitNow();
        // every line counts, the sold-out one too
        assertEquals("7", bar.countText.getText().toString());
        // The sold-out line counts here, so this total is 3.50 above the cart screen's 114.10
        // (117.60 − 114.10).
        assertEquals("合计：￥117.60", text(bar.getView(), R.id.tv_des));
        assertEquals("选好了", text(bar.getView(), R.id.tv_buy));

        ShoppingCartHelper.clearCartAndNotify(app());
        // The clear notification is handled on the main looper. Idling it lets the bar redraw
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("购物车是空的", text(bar.getView(), R.id.tv_des));
        // An empty cart hides the count badge instead of showing 0.
        assertEquals(View.GONE, bar.countText.getVisibility());
    }

    /**
     * Polls through await until the badge is visible and shows exactly the given count. A hidden
     * badge with the right text does not pass.
     */
    static void awaitBadge(final TextView badge, final String count) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return badge.getVisibility() == View.VISIBLE && count.equals(badge.getText().toString());
            }
        });
    }
}
