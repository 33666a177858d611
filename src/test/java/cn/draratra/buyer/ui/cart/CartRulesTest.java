/*
 * Checks the cart's totals, selection, store minimums and the rollback of refused changes against
 * the stub server, through the CartScreens helpers. Each test opens with freshSession, which
 * restarts the server, empties the local cart and logs in. The offline steps stop the server so
 * every request fails, then awaitLocal waits until the local cart is back at its old quantity. The
 * @After restarts the server, because tests leave it stopped, and logs out.
 */
package cn.draratra.buyer.ui.cart;

import static cn.draratra.buyer.ui.cart.CartScreens.PHONE_3;
import static cn.draratra.buyer.ui.cart.CartScreens.awaitLocal;
import static cn.draratra.buyer.ui.cart.CartScreens.awaitRequests;
import static cn.draratra.buyer.ui.cart.CartScreens.awaitStarted;
import static cn.draratra.buyer.ui.cart.CartScreens.awaitToast;
import static cn.draratra.buyer.ui.cart.CartScreens.buy;
import static cn.draratra.buyer.ui.cart.CartScreens.confirm;
import static cn.draratra.buyer.ui.cart.CartScreens.dialog;
import static cn.draratra.buyer.ui.cart.CartScreens.freshSession;
import static cn.draratra.buyer.ui.cart.CartScreens.local;
import static cn.draratra.buyer.ui.cart.CartScreens.open;
import static cn.draratra.buyer.ui.cart.CartScreens.openCart;
import static cn.draratra.buyer.ui.cart.CartScreens.productRow;
import static cn.draratra.buyer.ui.cart.CartScreens.storeRow;
import static cn.draratra.buyer.ui.cart.CartScreens.tap;
import static cn.draratra.buyer.ui.cart.CartScreens.text;
import static cn.draratra.buyer.ui.cart.CartScreens.total;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.draratra.buyer.R;
import cn.draratra.buyer.TestLogin;
import cn.draratra.buyer.bean.FoldOrder;
import cn.draratra.buyer.stub.ShopServer;
import cn.draratra.buyer.ui.account.LoginActivity;
import cn.draratra.buyer.ui.pay.BeforeOrderActivity;

/**
 * The cart's rules: the total is the sum of the selected lines, the checkout takes the selected
 * lines, each store must reach its minimum; a change the server does not take is rolled back by
 * exactly what it changed.
 */
@RunWith(RobolectricTestRunner.class)
public class CartRulesTest {

    @BeforeClass
    public static void startServer() {
        ShopServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ShopServer.stop();
    }

    /**
     * A test may end with the server stopped; starting it again lets the logout and the next test
     * reach it.
     */
    @After
    public void logout() {
        ShopServer.start();
        TestLogin.logout();
    }

    @Test
    public void theSelectionMakesTheTotalAndTheCheckout() {
        freshSession(PHONE_3);
        CartFragment cart = openCart(2);
        // All lines start selected: 2×6.80 + 22.80 + 59.90 + 2×8.90 = 114.10.
        assertEquals("114.10", total(cart));
        // a line, a store, everything
        tap(cart, 0, 0, R.id.chk);
        // Unticking the apples (13.60) leaves 100.50.
        assertEquals("100.50", total(cart));
        storeRow(cart, 0).findViewById(R.id.chk).performClick();
        assertEquals("114.10", total(cart));
        storeRow(cart, 0).findViewById(R.id.chk).performClick();
        // Unticking store 0 drops its 36.40, leaving 59.90 + 17.80 = 77.70.
        assertEquals("77.70", total(cart));
        cart.chk_all.performClick();
        assertEquals("114.10", total(cart));
        cart.chk_all.performClick();
        assertEquals("0.00", total(cart));
        // With nothing selected the buy button is disabled.
        assertFalse(cart.v_buy.isEnabled());

        // 交子店 below its minimum of 30: the row says so, and the server will not settle it
        storeRow(cart, 1).findViewById(R.id.chk).performClick();
        tap(cart, 1, 0, R.id.chk);
        // Only the bananas are left: 17.80, which is 12.20 short of the 30 minimum.
        assertEquals("17.80", total(cart));
        assertEquals("（还差12.20元起送）", text(storeRow(cart, 1), R.id.tv_hint));
        cart.v_buy.performClick();
        // The buy tap is refused with a toast naming the store and its shortfall.
        assertEquals("交子店还差12.20元起送", awaitToast());

        // only what is selected goes to the checkout
        tap(cart, 1, 0, R.id.chk);
        tap(cart, 1, 1, R.id.chk);
        // Rice back in, bananas out: 59.90, and the checkout below carries only store 1002 with
        // that one line.
        assertEquals("59.90", total(cart));
        FoldOrder fold = (FoldOrder) buy(cart).getSerializableExtra("foldOrder");
        assertEquals(1, fold.carts.size());
        assertEquals(1002, fold.carts.get(0).store_id);
        assertEquals(1, fold.carts.get(0).goods.size());
        assertEquals("五常大米", fold.carts.get(0).goods.get(0).goods_name);
        assertEquals(59.9f, fold.getGoodsAmount(), 0.001f);
    }

    @Test
    public void changesTheServerDoesNotTakeAreRolledBack() {
        freshSession(PHONE_3);
        CartFragment cart = openCart(2);

        // With the server down every change below fails, and the cart must undo just that change.
        ShopServer.stop();
        // a count typed in: 2 → 5, back to 2
        tap(cart, 0, 0, R.id.tv_count);
        EditText count = (EditText) shadowOf(dialog()).getView();
        count.setText("5");
        confirm();
        // The typed count 5 is refused, so the line goes back to 2.
        awaitLocal(1001, 3001, 2);
        // the sold-out line's delete button and a long press: the lines come back
        tap(cart, 1, 2, R.id.iv_delete);
        confirm();
        awaitLocal(1002, 3008, 1);
        ListView goods = (ListView) storeRow(cart, 1).findViewById(R.id.listview);
        goods.getOnItemLongClickListener().onItemLongClick(goods, null, 0, 0);
        confirm();
        awaitLocal(1002, 3016, 1);
        // After all requests end, nothing is lost: the total is still 114.10.
        awaitRequests();
        assertEquals("114.10", total(cart));

        // the server restarted, the session is gone: it refuses (login), and + is taken back
        ShopServer.start();
        tap(cart, 0, 1, R.id.bt_add);
        awaitLocal(1001, 3013, 1);
        awaitStarted(LoginActivity.class);
    }

    @Test
    public void aLineAboveTheStockIsSetToTheStock() {
        // 13800000002 keeps 8 阳光玫瑰葡萄 of 天府店, which has 6
        freshSession(TestLogin.PHONE_2);
        CartFragment cart = openCart(1);
        // The row flags that the kept 8 exceed the stock of 6.
        assertEquals("库存只有6件", text(productRow(cart, 0, 0), R.id.tv_errormsg));

        ShopServer.stop();
        tap(cart, 0, 0, R.id.bt_reduce);
        assertTrue(shadowOf(dialog()).getMessage().toString().contains("库存只有6"));
        confirm();
        // With the server down the reduction to the stock is refused, and the line stays at 8.
        awaitLocal(1001, 3006, 8);
        awaitRequests();

        freshSession(TestLogin.PHONE_2);
        cart = openCart(1);
        tap(cart, 0, 0, R.id.bt_reduce);
        confirm();
        awaitRequests();
        // In a fresh session the same confirm succeeds, and the local line is set to the stock of
        // 6.
        assertEquals(6, local(1001, 3006).quantity);
        assertEquals("119.40", total(cart));
    }
}
