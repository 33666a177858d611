/*
 * Tests the account tab of the main screen: the user's name, the wallet balance and the screens
 * its entries open. Before each test ShopServer is restarted, which reloads its data and drops its
 * sessions, and a store is saved so that MainActivity can open. Flows that leave the tab stop the
 * main screen with pause().stop(), drive the next screens by hand and return results with
 * receiveResult. They then call restart().resume(), which makes the tab reload so that
 * awaitBalance can poll for the new balance. awaitLogins counts how many login screens opened once
 * every request has finished.
 */
package cn.draratra.buyer.ui.account;

import static cn.draratra.buyer.ui.account.AccountScreens.openMeTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import cn.draratra.buyer.R;
import cn.draratra.buyer.TestLogin;
import cn.draratra.buyer.stub.ShopServer;
import cn.draratra.buyer.ui.CouponList;
import cn.draratra.buyer.ui.MainActivity;
import cn.draratra.buyer.ui.address.AddressListActivity;
import cn.draratra.buyer.ui.cart.CartScreens;
import cn.draratra.buyer.ui.order.OrderScreens;
import cn.draratra.buyer.ui.order.OrderTypeListActivity;
import cn.draratra.buyer.ui.pay.CheckoutTest;
import cn.draratra.buyer.ui.pay.PayResultActivity;
import cn.draratra.buyer.ui.product.ProductScreens;
import cn.draratra.buyer.ui.setting.SettingActivity;

/**
 * The account tab ("我的") of the main screen for 13800000001, whose wallet holds 100.00
 * (stubs/server/data/wallets.json).
 */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    @AfterClass
    public static void stopServer() {
        // The server is stopped only after the last test, because each test restarts it in its
        // @Before method.
        ShopServer.stop();
    }

    @Before
    public void session() {
        // the server's data as its files give them
        ShopServer.stop();
        ShopServer.start();
        // MainActivity needs a saved store, and storeChosen saves store 1001.
        AccountScreens.storeChosen();
    }

    @Test
    public void loginFromTheTabShowsTheUsersNameAndBalanceAndOpensItsEntries() {
        final MeFragment me = openMeTab();
        // When logged out, the name field shows a login prompt and the balance view is invisible,
        // so it still takes its space in the layout.
        assertEquals("去登陆", me.et_username.getText().toString());
        assertEquals(View.INVISIBLE, me.tv_wallet_account.getVisibility());

        me.bt_login.performClick();
        ShadowActivity main = shadowOf(me.getActivity());
        // The tab starts the login screen for a result, and that intent is used below to report
        // RESULT_OK back to the tab.
        ShadowActivity.IntentForResult login = main.getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // The login itself goes through TestLogin and not through the login screen; the screen's
        // success is then reported as its result.
        TestLogin.login(TestLogin.PHONE_1);
        main.receiveResult(login.intent, Activity.RESULT_OK, null);
        TestLogin.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return me.tv_wallet_account.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(TestLogin.PHONE_1, me.et_username.getText().toString());
        assertEquals("余额:100.00", me.tv_wallet_account.getText().toString());

        // Each order entry passes its list type: 1 to 4 for the filtered lists and 0, from the
        // all-orders entry, for every order.
        assertEquals(1, assertOpens(me, R.id.order_topay, OrderTypeListActivity.class).getIntExtra("type", -1));
        assertEquals(2, assertOpens(me, R.id.order_toreceive, OrderTypeListActivity.class).getIntExtra("type", -1));
        assertEquals(3, assertOpens(me, R.id.order_toevaluate, OrderTypeListActivity.class).getIntExtra("type", -1));
        assertEquals(4, assertOpens(me, R.id.order_toreturn, OrderTypeListActivity.class).getIntExtra("type", -1));
        assertEquals(0, assertOpens(me, R.id.llyt_order, OrderTypeListActivity.class).getIntExtra("type", -1));
        assertOpens(me, R.id.llyt_addr, AddressListActivity.class);
        assertOpens(me, R.id.llyt_wallet, WalletActivity.class);
        assertOpens(me, R.id.llyt_coupon, CouponList.class);
        assertOpens(me, R.id.llyt_shell, MyShellActivity.class);
        assertOpens(me, R.id.iv_setting, SettingActivity.class);
        // The service phone starts a call intent that names no component, so no class is passed to
        // check.
        Intent call = assertOpens(me, R.id.servicephone, null);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }

    @Test
    @Config(shadows = ShadowPaidPayTask.class, instrumentedPackages = "com.alipay.sdk.app")
    public void theTabShowsALoginItDidNotStartAndTheBalanceAfterARecharge() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        final MeFragment me = openMeTab(main);
        // 我的钱包 asks for the login first
        assertOpens(me, R.id.llyt_wallet, LoginActivity.class);
        // The login happens while the main screen is stopped, as if another screen covered it.
        // Restart and resume then make the tab show a login it did not start itself.
        main.pause().stop();
        TestLogin.login(TestLogin.PHONE_2);
        main.restart().resume();
        // PHONE_2's wallet starts at 0.00.
        awaitBalance(me, "余额:0.00");
        assertEquals(TestLogin.PHONE_2, me.et_username.getText().toString());

        // a paid recharge from the wallet the tab opens
        Intent wallet = assertOpens(me, R.id.llyt_wallet, WalletActivity.class);
        // The main screen is stopped while the wallet screen is in front.
        main.pause().stop();
        WalletActivity walletScreen = Robolectric.buildActivity(WalletActivity.class, wallet).setup().get();
        final RechargeActivity recharge = WalletActivityTest.openRecharge(walletScreen);
        WalletActivityTest.pay(recharge);
        TestLogin.waitUntil(() -> recharge.isFinishing());
        // the recharge's result goes back through the wallet, left with Back, to the tab
        shadowOf(walletScreen).receiveResult(recharge.getIntent(), shadowOf(recharge).getResultCode(), null);
        // Back finishes the wallet with a result code, which the main screen then receives for the
        // wallet intent.
        pressBack(walletScreen);
        shadowOf(main.get()).receiveResult(wallet, shadowOf(walletScreen).getResultCode(), null);
        main.restart().resume();
        // The 0.00 balance seen before the recharge is now 50.00.
        awaitBalance(me, "余额:50.00");
    }

    @Test
    public void theTabShowsTheBalanceAfterAnOrderOfItsListIsPaidFromTheWallet() {
        TestLogin.login(TestLogin.PHONE_1);
        // Sets the pay password that payFromWallet enters below.
        WalletActivityTest.setPayPassword("135790");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        final MeFragment me = openMeTab(main);
        awaitBalance(me, "余额:100.00");
        Intent orders = assertOpens(me, R.id.llyt_order, OrderTypeListActivity.class);
        main.pause().stop();
        OrderTypeListActivity list = CartScreens.open(OrderTypeListActivity.class, orders);
        // The order list must show 18 rows before a row is tapped.
        OrderScreens.awaitRows(list, 18);
        // 付款 on the unpaid checkout of 98.00, then 余额支付 from its menu
        ListView rows = OrderScreens.pullList(list).getRefreshableView();
        ProductScreens.drawFrame(list);
        // The first row after the list's headers is the unpaid checkout of 98.00, and its buy
        // button opens the pay-method menu.
        ProductScreens.tap(list, rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.bt_buy));
        OrderScreens.awaitMenu();
        CartScreens.choose("余额支付");
        // Pays from the balance of 100.00 with the password set above.
        CheckoutTest.payFromWallet(list, "100.00", "135790");
        CartScreens.awaitStarted(PayResultActivity.class);
        // Back through the order list to the tab
        pressBack(list);
        shadowOf(main.get()).receiveResult(orders, shadowOf(list).getResultCode(), null);
        main.restart().resume();
        // 100.00 minus the 98.00 checkout leaves 2.00 once the tab reloads.
        awaitBalance(me, "余额:2.00");
    }

    @Test
    public void aLapsedSessionOpensOneLoginScreenAndTheTabThenShowsTheUser() {
        TestLogin.login(TestLogin.PHONE_1);
        // the server forgets its sessions
        ShopServer.stop();
        ShopServer.start();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        final MeFragment me = openMeTab(main);
        // the tab's load answers 403 and opens the login; a second load would be on its way by then
        assertEquals(1, awaitLogins(main));
        // Back on that login screen returns to the tab, and no other login screen opens
        main.pause().stop();
        backOnALoginScreen(main);
        // Zero logins shows that the return with Back did not make the tab open a second login
        // screen.
        assertEquals(0, awaitLogins(main));

        main.pause().stop();
        // Logged in again while the main screen is stopped, so resuming reloads the tab with the
        // new session.
        TestLogin.login(TestLogin.PHONE_1);
        main.restart().resume();
        awaitBalance(me, "余额:100.00");
        assertEquals(TestLogin.PHONE_1, me.et_username.getText().toString());

        // a lapse that 我的钱包 finds first: its login screen, then Back, opens no other
        ShopServer.stop();
        ShopServer.start();
        // The session is lost again, and this time the wallet screen meets it first.
        Intent wallet = assertOpens(me, R.id.llyt_wallet, WalletActivity.class);
        main.pause().stop();
        WalletActivity walletScreen = Robolectric.buildActivity(WalletActivity.class, wallet).setup().get();
        // The wallet screen finishes after the refused request and starts the login screen itself.
        TestLogin.waitUntil(() -> walletScreen.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(walletScreen).getNextStartedActivity().getComponent().getClassName());
        backOnALoginScreen(main);
        // Returning from that login with Back must not make the tab open another one.
        assertEquals(0, awaitLogins(main));
    }

    /** Presses Back on a login screen over the stopped main screen, which then shows again. */
    private static void backOnALoginScreen(ActivityController<MainActivity> main) {
        // A login screen is built fresh; only its Back handling matters here.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        pressBack(login);
        assertTrue(login.isFinishing());
        main.restart().resume();
    }

    private static void pressBack(Activity screen) {
        // Back is sent as a down event followed by an up event, because Activity handles Back on
        // the key's release after tracking the press.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Waits until every request has run and its answer has been handled, and counts the login
     * screens the main screen opened by then.
     */
    private static int awaitLogins(final ActivityController<MainActivity> main) {
        // Waits until every request and its answer are done, so no later login screen can still be
        // started.
        CartScreens.awaitRequests();
        int logins = 0;
        // Drains the started-activity queue and counts only the login screens. Other intents are
        // discarded, and the empty queue means the next call counts only new starts.
        for (Intent next; (next = shadowOf(main.get()).getNextStartedActivity()) != null; ) {
            logins += LoginActivity.class.getName().equals(next.getComponent().getClassName()) ? 1 : 0;
        }
        return logins;
    }

    private static void awaitBalance(final MeFragment me, final String balance) {
        // Checks both visibility and the exact text, because the view can be visible while it
        // still shows an older balance before the reload answers.
        TestLogin.waitUntil(() -> me.tv_wallet_account.getVisibility() == View.VISIBLE
                && balance.equals(me.tv_wallet_account.getText().toString()));
    }

    /** Taps the entry and returns the intent it started (of the class, when one is named). */
    private static Intent assertOpens(MeFragment me, int id, Class<?> cls) {
        me.getView().findViewById(id).performClick();
        Intent intent = shadowOf(me.getActivity()).getNextStartedActivity();
        assertNotNull("nothing opened", intent);
        // A null class skips the component check, for intents such as the call that name no
        // component.
        if (cls != null) {
            assertEquals(cls.getName(), intent.getComponent().getClassName());
        }
        return intent;
    }
}
