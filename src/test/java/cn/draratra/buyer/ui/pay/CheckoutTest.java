/*
 * Robolectric tests of checkout, from the cart to the order result, driven through the CartScreens
 * helpers. ShopServer is started once before the class and stopped once after it, and every test
 * logs out at the end. A test starts a session for a user and opens the cart with the expected
 * number of stores. It then reaches the checkout either through the cart's buy button (checkout)
 * or through one store's own settle button (openStoreCheckout). Results go back with returnResult,
 * which hands a started screen's result to its opener. So a checkout only sees a shipping, address
 * or coupon choice after that call. checkout, openStoreCheckout, payFromWallet and typePassword
 * are package or public helpers that PaymentTest also calls.
 */
package cn.draratra.buyer.ui.pay;

import static cn.draratra.buyer.ui.cart.CartScreens.PAY_PASSWORD_3;
import static cn.draratra.buyer.ui.cart.CartScreens.PHONE_3;
import static cn.draratra.buyer.ui.cart.CartScreens.addToCart;
import static cn.draratra.buyer.ui.cart.CartScreens.app;
import static cn.draratra.buyer.ui.cart.CartScreens.await;
import static cn.draratra.buyer.ui.cart.CartScreens.awaitStarted;
import static cn.draratra.buyer.ui.cart.CartScreens.awaitStores;
import static cn.draratra.buyer.ui.cart.CartScreens.awaitText;
import static cn.draratra.buyer.ui.cart.CartScreens.buy;
import static cn.draratra.buyer.ui.cart.CartScreens.choose;
import static cn.draratra.buyer.ui.cart.CartScreens.confirm;
import static cn.draratra.buyer.ui.cart.CartScreens.dialog;
import static cn.draratra.buyer.ui.cart.CartScreens.freshSession;
import static cn.draratra.buyer.ui.cart.CartScreens.open;
import static cn.draratra.buyer.ui.cart.CartScreens.openCart;
import static cn.draratra.buyer.ui.cart.CartScreens.productRow;
import static cn.draratra.buyer.ui.cart.CartScreens.returnResult;
import static cn.draratra.buyer.ui.cart.CartScreens.storeRow;
import static cn.draratra.buyer.ui.cart.CartScreens.tap;
import static cn.draratra.buyer.ui.cart.CartScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import cn.draratra.buyer.R;
import cn.draratra.buyer.TestLogin;
import cn.draratra.buyer.core.db.helper.ReceiverAddressHelper;
import cn.draratra.buyer.service.BQService;
import cn.draratra.buyer.ui.account.RechargeActivity;
import cn.draratra.buyer.ui.address.OrderTallyAddressActivity;
import cn.draratra.buyer.ui.cart.ShoppingcartInfoActivity;
import cn.draratra.buyer.stub.ShopServer;
import cn.draratra.buyer.ui.cart.CartFragment;
import cn.draratra.buyer.ui.product.ProductScreens;

/**
 * The checkout of a cart of two stores' goods (天府店 36.40 + 5.00 shipping, 交子店 77.70 free
 * shipping: 119.10 to pay), from the cart's buy button to the result screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    @BeforeClass
    public static void startServer() {
        ShopServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ShopServer.stop();
    }

    /**
     * Tests log in as different users, so each ends with a logout.
     */
    @After
    public void logout() {
        TestLogin.logout();
    }

    @Test
    public void cartOfTwoStoresIsOrderedCashOnDelivery() {
        freshSession(PHONE_3);
        CartFragment cart = openCart(2);
        Intent checkout = buy(cart);
        BeforeOrderActivity screen = open(BeforeOrderActivity.class, checkout);
        // The fees come from the server, so this waits for them. 36.40 + 5.00 + 77.70 = 119.10.
        awaitText(screen, R.id.tv_payprice, "应付金额:￥119.10");
        assertEquals("+￥5.00", text(screen, R.id.tv_price_shipping));
        assertEquals("王五", text(screen, R.id.tv_name));

        screen.findViewById(R.id.tv_paytype).performClick();
        // Picks the chooser entry by its label.
        choose("货到付款");
        screen.findViewById(R.id.bt_commit).performClick();
        Intent result = awaitStarted(PayResultActivity.class);
        // The order id itself is the assertion message, so a failure shows the id that came back.
        assertTrue(result.getStringExtra("order_id"), result.getStringExtra("order_id").startsWith("FD"));
        // The checkout ends with RESULT_OK; the cart gets this result below.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        PayResultActivity done = open(PayResultActivity.class, result);
        assertEquals("下单成功", text(done, R.id.tv_result));

        // the ordered lines left the cart: only the sold-out one of 交子店 is there
        returnResult(cart.getActivity(), checkout, screen);
        // Only after returnResult gives the checkout's result to the cart does the cart show one
        // store.
        awaitStores(cart, 1);
        assertEquals("交子店", text(storeRow(cart, 0), R.id.tv_name));
        assertEquals("上海青", text(productRow(cart, 0, 0), R.id.tv_name));

        // its delete button empties the cart: no line is left to buy
        tap(cart, 0, 0, R.id.iv_delete);
        // Accepts the delete dialog. The row only goes away after this.
        confirm();
        awaitStores(cart, 0);
        // With no lines left, the buy area is disabled.
        assertFalse(cart.getView().findViewById(R.id.v_buy).isEnabled());
    }

    @Test
    public void walletBalancePaysTheOrderWithThePayPassword() {
        freshSession(PHONE_3);
        BeforeOrderActivity screen = checkout(openCart(2));
        screen.findViewById(R.id.tv_paytype).performClick();
        choose("余额支付");
        // 300 shells, 0.01 each, off an online payment
        assertEquals("可用300贝壳，抵扣3.00元", text(screen, R.id.tv_shell_des));
        screen.findViewById(R.id.bt_switch_shell).performClick();
        // With shells switched on: 119.10 − 3.00 = 116.10.
        assertEquals("应付金额:￥116.10", text(screen, R.id.tv_payprice));
        screen.findViewById(R.id.bt_commit).performClick();

        // The wallet shows 500.00 before paying.
        Intent confirming = payFromWallet(screen, "500.00", PAY_PASSWORD_3);
        // The amount reaches the confirm screen as a plain decimal string, "116.1", with no
        // trailing zero.
        assertEquals("116.1", confirming.getStringExtra(BQPayConfirmActivity.EXTRA_AMOUNT));
        Intent result = awaitStarted(PayResultActivity.class);
        // The result screen gets the same FD order id that the confirm screen was given, and the
        // checkout finishes itself.
        assertEquals(confirming.getStringExtra(BQPayConfirmActivity.EXTRA_ORDER_FD), result.getStringExtra("order_id"));
        assertTrue(screen.isFinishing());

        // the wallet paid it
        BQPayConfirmActivity again = open(BQPayConfirmActivity.class, confirming);
        // Reopening the confirm screen with its intent shows the new balance: 500.00 − 116.10 =
        // 383.90.
        awaitText(again, R.id.balance, "383.90");
    }

    @Test
    public void aShortBalanceOffersARecharge() {
        freshSession(PHONE_3);
        // Adds 6 × 69.90 = 419.40 to the cart of user 20003 in store 1002. This raises the total
        // to 119.10 + 419.40 = 538.50.
        addToCart("20003", 1002, 3047, 13047, "纯牛奶 250ml×24", "69.90", 6);
        BeforeOrderActivity screen = checkout(openCart(2));
        awaitText(screen, R.id.tv_payprice, "应付金额:￥538.50");
        screen.findViewById(R.id.tv_paytype).performClick();
        choose("余额支付");
        screen.findViewById(R.id.bt_commit).performClick();

        BQPayConfirmActivity confirm = open(BQPayConfirmActivity.class, awaitStarted(BQPayConfirmActivity.class));
        awaitText(confirm, R.id.balance, "500.00");
        // 538.50 is more than the 500.00 balance, so the confirm button offers a recharge, and
        // tapping it starts RechargeActivity.
        assertEquals("余额不足，点击充值", text(confirm, R.id.bt_ok));
        confirm.findViewById(R.id.bt_ok).performClick();
        awaitStarted(RechargeActivity.class);
    }

    @Test
    public void shippingPerStoreChangesTheFeeAndTheGoodsAreListed() {
        freshSession(PHONE_3);
        BeforeOrderActivity screen = checkout(openCart(2));
        // Both stores start on 门店配送, and the same method is shown once. After a change, the two
        // names are joined with "+".
        assertEquals("门店配送", text(screen, R.id.tv_shippings));

        screen.findViewById(R.id.v_shipping).performClick();
        Intent choosing = awaitStarted(ShippingMethodActivity.class);
        ShippingMethodActivity shipping = open(ShippingMethodActivity.class, choosing);
        ViewGroup stores = (ViewGroup) shipping.findViewById(R.id.v_stores);
        assertEquals("天府店", text(stores.getChildAt(0), R.id.tv_storename));
        stores.getChildAt(0).findViewById(R.id.tv_shipmethod).performClick();
        // Switching 天府店 to 到店自提 drops its 5.00 shipping: 119.10 − 5.00 = 114.10.
        choose("到店自提");
        shipping.findViewById(R.id.bt_commit).performClick();
        // The choice reaches the checkout only through this returned result. The asserts below
        // must come after it.
        returnResult(screen, choosing, shipping);
        assertEquals("到店自提+门店配送", text(screen, R.id.tv_shippings));
        awaitText(screen, R.id.tv_payprice, "应付金额:￥114.10");

        screen.findViewById(R.id.v_products).performClick();
        ShoppingcartInfoActivity goods = open(ShoppingcartInfoActivity.class, awaitStarted(ShoppingcartInfoActivity.class));
        ListView list = (ListView) goods.findViewById(R.id.listview);
        // The goods screen lists two rows.
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void aCouponIsTakenOffItsStoresOrder() {
        freshSession(TestLogin.PHONE_1);
        addToCart("20001", 1001, 3013, 13013, "猪里脊肉", "22.80", 1);
        BeforeOrderActivity screen = checkout(openCart(1));
        // One store with one line: 22.80 + 5.00 shipping = 27.80.
        awaitText(screen, R.id.tv_payprice, "应付金额:￥27.80");
        assertEquals("1个红包可用", text(screen, R.id.tv_coupon));
        // 30 shells are too few to use
        screen.findViewById(R.id.bt_switch_shell).performClick();
        // The switch does not turn shells on. It shows a dialog with the threshold, and the dialog
        // is dismissed before the next tap.
        assertEquals("贝壳满100个才可抵用现金", shadowOf(dialog()).getMessage().toString());
        dialog().dismiss();

        // another address the store delivers to
        screen.findViewById(R.id.v_selectaddr).performClick();
        Intent choosingAddress = awaitStarted(OrderTallyAddressActivity.class);
        OrderTallyAddressActivity addresses = open(OrderTallyAddressActivity.class, choosingAddress);
        final ListView rows = (ListView) addresses.findViewById(R.id.listview);
        // Waits until both addresses are loaded, then picks row 1.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter().getCount() == 2;
            }
        });
        // Clicking the item with a row view built from the adapter selects the second address. The
        // receiver's name changes once the result comes back.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 0);
        returnResult(screen, choosingAddress, addresses);
        assertEquals("李四", text(screen, R.id.tv_name));

        screen.findViewById(R.id.tv_coupon).performClick();
        Intent choosing = awaitStarted(CouponSelectorActivity.class);
        CouponSelectorActivity coupons = open(CouponSelectorActivity.class, choosing);
        ListView usable = (ListView) coupons.findViewById(R.id.listview);
        // Takes the first usable coupon, assigns it to 天府店 in the chooser and commits.
        usable.performItemClick(usable.getAdapter().getView(0, null, usable), 0, 0);
        choose("天府店");
        coupons.findViewById(R.id.select).performClick();
        returnResult(screen, choosing, coupons);
        assertEquals("已抵用3.00元", text(screen, R.id.tv_coupon));
        // 27.80 − 3.00 = 24.80.
        assertEquals("应付金额:￥24.80", text(screen, R.id.tv_payprice));

        screen.findViewById(R.id.tv_paytype).performClick();
        choose("货到付款");
        screen.findViewById(R.id.bt_commit).performClick();
        awaitStarted(PayResultActivity.class);
    }

    /**
     * User 20003 with the addresses the app keeps after login (王五's lies in the community of
     * store 1001) on store 1001's own checkout, opened from its row of the cart, its sum shown.
     */
    static PayOrderActivity openStoreCheckout() {
        freshSession(PHONE_3);
        // Asks the server for the user's addresses and waits until the local address table holds
        // exactly one, so the checkout can fill it in.
        BQService.requestAddressListAsync(app(), "20003");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new ReceiverAddressHelper(app()).queryAll().size() == 1;
            }
        });
        CartFragment cart = openCart(2);
        // 天府店's own 去结算, on its row in the list
        ((ListView) cart.getView().findViewById(R.id.listview)).getChildAt(0).findViewById(R.id.tv_buy).performClick();
        PayOrderActivity screen = open(PayOrderActivity.class, awaitStarted(PayOrderActivity.class));
        // Only 天府店's goods and shipping: 36.40 + 5.00 = 41.40.
        awaitText(screen, R.id.tv_payprice, "应付金额:￥41.40");
        return screen;
    }

    @Test
    public void oneStoreIsSettledFromItsOwnScreen() {
        PayOrderActivity screen = openStoreCheckout();
        assertEquals("王五", text(screen, R.id.tv_name));

        screen.findViewById(R.id.bt_commit).performClick();
        Intent result = awaitStarted(PayResultActivity.class);
        // A single-store order comes back with an all-digit id, not the FD id of the cart
        // checkout.
        assertTrue(result.getStringExtra("order_id").matches("\\d+"));
        // the store's lines left the cart: only 交子店's are there
        openCart(1);
    }

    /** Taps the cart's buy button and opens the checkout, its address and fees loaded. */
    static BeforeOrderActivity checkout(CartFragment cart) {
        BeforeOrderActivity screen = open(BeforeOrderActivity.class, buy(cart));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The shipping label only starts with "+" once the fees have arrived. Callers may
                // assert on prices after this.
                return text(screen, R.id.tv_price_shipping).startsWith("+");
            }
        });
        return screen;
    }

    /**
     * Pays from the wallet where the payer's 余额支付 leads: 确认支付 on the confirm screen once it
     * shows the balance, then the pay password; each screen's result goes back to its opener.
     * Returns the confirm screen's intent.
     */
    public static Intent payFromWallet(Activity payer, String balance, String password) {
        Intent confirming = awaitStarted(BQPayConfirmActivity.class);
        BQPayConfirmActivity confirm = open(BQPayConfirmActivity.class, confirming);
        // Waits for the balance before reading the button, since the button's text follows from
        // it.
        awaitText(confirm, R.id.balance, balance);
        assertEquals("确认支付", text(confirm, R.id.bt_ok));
        ProductScreens.tap(confirm, confirm.findViewById(R.id.bt_ok));
        Intent paying = awaitStarted(BQPayActivity.class);
        BQPayActivity pay = open(BQPayActivity.class, paying);
        // A correct password makes the pay screen finish itself; awaitFinish waits for that.
        typePassword(pay, password);
        awaitFinish(pay);
        // The inner result goes back first, so the confirm screen has its outcome before its own
        // result goes to the payer.
        returnResult(confirm, paying, pay);
        returnResult(payer, confirming, confirm);
        return confirming;
    }

    /** Types the digits into the pay password grid. */
    static void typePassword(BQPayActivity pay, String digits) {
        ViewGroup grid = (ViewGroup) pay.findViewById(R.id.gpv_password);
        // Only the first EditText child takes the input, and all digits are set in one call.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i) instanceof EditText) {
                ((EditText) grid.getChildAt(i)).setText(digits);
                // Idles the main looper so the work queued by the input runs before the caller
                // checks for a toast or a finish.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // A grid with no EditText fails the test here and types nothing.
        throw new AssertionError("no input in the password grid");
    }

    /**
     * Polls until the activity is finishing. If it never finishes, await fails.
     */
    static void awaitFinish(final Activity screen) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
    }
}
