/*
 * Robolectric tests of what each payment channel does after the checkout's commit, and of the
 * result and cashier screens. placeWith builds the user's two-store checkout through
 * CheckoutTest.checkout, picks a channel by its label and commits. Each test then follows the
 * started intents. An unpaid channel leads to OrderTypeListActivity with type 1 and finishes the
 * checkout. The PaidAlipay shadow, applied to one test through @Config, changes what PayTask.pay
 * returns, so that test reaches PayResultActivity instead. ShopServer runs for the whole class,
 * and each test logs out after.
 */
package cn.draratra.buyer.ui.pay;

import static cn.draratra.buyer.ui.cart.CartScreens.PHONE_3;
import static cn.draratra.buyer.ui.cart.CartScreens.app;
import static cn.draratra.buyer.ui.cart.CartScreens.awaitStarted;
import static cn.draratra.buyer.ui.cart.CartScreens.awaitText;
import static cn.draratra.buyer.ui.cart.CartScreens.awaitToast;
import static cn.draratra.buyer.ui.cart.CartScreens.choose;
import static cn.draratra.buyer.ui.cart.CartScreens.copy;
import static cn.draratra.buyer.ui.cart.CartScreens.freshSession;
import static cn.draratra.buyer.ui.cart.CartScreens.open;
import static cn.draratra.buyer.ui.cart.CartScreens.openCart;
import static cn.draratra.buyer.ui.cart.CartScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import cn.draratra.buyer.R;
import cn.draratra.buyer.TestLogin;
import cn.draratra.buyer.stub.ShopServer;
import cn.draratra.buyer.ui.MainActivity;
import cn.draratra.buyer.ui.order.OrderTypeListActivity;
import cn.draratra.buyer.util.PayUtil;
import cn.draratra.buyer.wxapi.WXPayEntryActivity;

import com.alipay.sdk.app.PayTask;

/**
 * The payment branches of a placed order by its code: 100 cash on delivery (CheckoutTest), 8 the
 * wallet balance, 6 Alipay, 5 WeChat and 9 Bestpay, whose stand-ins answer unpaid; paid only where
 * a test makes the channel say so.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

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
    public void alipayEndsUnpaidInTheListOfOrdersToPay() {
        BeforeOrderActivity screen = placeWith("支付宝");
        Intent list = awaitStarted(OrderTypeListActivity.class);
        assertEquals(1, list.getIntExtra("type", -1));
        assertEquals("支付失败", awaitToast());
        assertTrue(screen.isFinishing());
        // The checkout still ends with RESULT_OK: the order was placed even though it was not
        // paid.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void wechatEndsUnpaidInTheListOfOrdersToPay() {
        PackageInfo wechatApp = new PackageInfo();
        wechatApp.packageName = "com.tencent.mm";
        wechatApp.applicationInfo = new ApplicationInfo();
        wechatApp.applicationInfo.packageName = "com.tencent.mm";
        // Registers a package under WeChat's package name with Robolectric's package manager
        // before the order is placed.
        shadowOf(app().getPackageManager()).installPackage(wechatApp);
        BeforeOrderActivity screen = placeWith("微信支付");
        Intent paying = awaitStarted(WXPayEntryActivity.class);
        // Runs the started entry screen through setup, on a copy of the intent that started it.
        ActivityController<WXPayEntryActivity> wechat = Robolectric.buildActivity(WXPayEntryActivity.class, copy(paying)).setup();
        // WeChat calls the screen back with its answer
        wechat.newIntent(copy(awaitStarted(WXPayEntryActivity.class)));
        assertEquals("支付未完成", text(wechat.get(), R.id.tv_result));
        assertTrue(wechat.get().isFinishing());
        // (by its request code: the answer, started alike, hides the request's code from receiveResult)
        shadowOf(screen).callOnActivityResult(PayUtil.REQUEST_WECHAT, shadowOf(wechat.get()).getResultCode(), null);
        // The list opened is type 1, as for the other unpaid channels.
        assertEquals(1, awaitStarted(OrderTypeListActivity.class).getIntExtra("type", -1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void bestpayEndsUnpaidInTheListOfOrdersToPay() {
        BeforeOrderActivity screen = placeWith("翼支付");
        assertEquals(1, awaitStarted(OrderTypeListActivity.class).getIntExtra("type", -1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aWrongPayPasswordPaysNothing() {
        placeWith("余额支付");
        BQPayConfirmActivity confirm = open(BQPayConfirmActivity.class, awaitStarted(BQPayConfirmActivity.class));
        awaitText(confirm, R.id.balance, "500.00");
        confirm.findViewById(R.id.bt_ok).performClick();
        BQPayActivity pay = open(BQPayActivity.class, awaitStarted(BQPayActivity.class));
        // A password that is not the user's gives a toast, keeps the pay screen open and clears
        // the grid's input at child 1.
        CheckoutTest.typePassword(pay, "135790");
        assertEquals("支付密码错误", awaitToast());
        assertFalse(pay.isFinishing());
        View grid = pay.findViewById(R.id.gpv_password);
        assertEquals("", ((android.widget.EditText) ((ViewGroup) grid).getChildAt(1)).getText().toString());
        // Reopening the confirm screen shows the balance still at 500.00.
        awaitText(open(BQPayConfirmActivity.class, confirm.getIntent()), R.id.balance, "500.00");
    }

    @Test
    @Config(shadows = PaymentTest.PaidAlipay.class, instrumentedPackages = "com.alipay.sdk.app")
    public void aChannelTheTestMarksPaidLeadsToTheResult() {
        BeforeOrderActivity screen = placeWith("支付宝");
        Intent result = awaitStarted(PayResultActivity.class);
        assertTrue(result.getStringExtra("order_id").startsWith("FD"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theResultScreensButtonsLeadOn() {
        freshSession(PHONE_3);
        Intent intent = new Intent(app(), PayResultActivity.class).putExtra("order_id", "FD1");
        PayResultActivity result = open(PayResultActivity.class, intent);
        result.findViewById(R.id.llyt_shopping).performClick();
        // The shopping button opens MainActivity at index 0 and leaves the result screen open.
        assertEquals(0, awaitStarted(MainActivity.class).getIntExtra("index", -1));
        assertFalse(result.isFinishing());

        result.findViewById(R.id.bt_orderdetail).performClick();
        Intent orders = awaitStarted(OrderTypeListActivity.class);
        assertEquals(0, orders.getIntExtra("type", -1));
        // Once the order list returns RESULT_CANCELED, the result screen opens MainActivity at
        // index 0 and finishes.
        shadowOf(result).receiveResult(orders, Activity.RESULT_CANCELED, null);
        assertEquals(0, awaitStarted(MainActivity.class).getIntExtra("index", -1));
        assertTrue(result.isFinishing());

        // The earlier result screen has finished, so a new one is opened for the back button.
        result = open(PayResultActivity.class, intent);
        result.findViewById(R.id.bt_back).performClick();
        // The back button opens MainActivity at index 2 and finishes.
        assertEquals(2, awaitStarted(MainActivity.class).getIntExtra("index", -1));
        assertTrue(result.isFinishing());
    }

    @Test
    public void theCashierOffersTheModesOfAnOrderPlacedAlone() {
        PayOrderActivity screen = CheckoutTest.openStoreCheckout();
        ViewGroup payments = (ViewGroup) screen.findViewById(R.id.v_paytypes);
        for (int i = 0; i < payments.getChildCount(); i++) {
            // Clicks the row whose name is 支付宝. The loop does not stop at the match.
            if ("支付宝".equals(text(payments.getChildAt(i), R.id.name))) {
                payments.getChildAt(i).performClick();
            }
        }
        screen.findViewById(R.id.bt_commit).performClick();

        Intent paying = awaitStarted(PayMethodActivity.class);
        // Code 6 with the amount "41.4", the plain decimal string of 41.40.
        assertEquals(6, paying.getIntExtra("paymentcode", 0));
        assertEquals("41.4", paying.getStringExtra("bundle_amount"));
        PayMethodActivity cashier = open(PayMethodActivity.class, paying);
        ListView agents = (ListView) cashier.findViewById(R.id.listview);
        // The cashier lists four agents.
        assertEquals(4, agents.getAdapter().getCount());
        cashier.findViewById(R.id.bt_pay).performClick();
        assertEquals("支付失败", awaitToast());
        // not paid: the cashier stays for another try, and says so to the order screen
        assertFalse(cashier.isFinishing());
        // The result intent carries 7000 even while the cashier stays open.
        assertEquals(7000, shadowOf(cashier).getResultIntent().getIntExtra("resultcode", 0));
    }

    /** Places 王五's cart of two stores with the payment chosen, and returns the checkout screen. */
    private static BeforeOrderActivity placeWith(String payment) {
        freshSession(PHONE_3);
        BeforeOrderActivity screen = CheckoutTest.checkout(openCart(2));
        screen.findViewById(R.id.tv_paytype).performClick();
        choose(payment);
        screen.findViewById(R.id.bt_commit).performClick();
        return screen;
    }

    /** Test-only: Alipay says the order was paid (the stand-in never does). */
    @Implements(PayTask.class)
    public static class PaidAlipay {
        @Implementation
        protected String pay(String orderInfo) {
            // Returns a result string whose resultStatus is 9000. With it, the Alipay path ends on
            // PayResultActivity.
            return "resultStatus={9000};memo={};result={success=\"true\"}";
        }
    }
}
