/*
 * Robolectric UI tests for the to-pay order screen, built on the shared OrderScreens helpers. Each
 * test calls openCheckout, which goes from the order list's first row to ToPayActivity and waits
 * for the order to load. The tests then assert on the screen's fields, the per-store shipping
 * screen, the pay menu, or the cancel flow. A session is built before every test, and ShopServer
 * is only stopped here, once, after all tests of the class.
 */
package cn.draratra.buyer.ui.order;

import static cn.draratra.buyer.ui.order.OrderScreens.awaitMenu;
import static cn.draratra.buyer.ui.order.OrderScreens.awaitRows;
import static cn.draratra.buyer.TestLogin.awaitToast;
import static cn.draratra.buyer.ui.order.OrderScreens.follow;
import static cn.draratra.buyer.ui.order.OrderScreens.openList;
import static cn.draratra.buyer.ui.order.OrderScreens.returnTo;
import static cn.draratra.buyer.ui.order.OrderScreens.row;
import static cn.draratra.buyer.ui.order.OrderScreens.tap;
import static cn.draratra.buyer.ui.order.OrderScreens.text;
import static cn.draratra.buyer.ui.order.OrderScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.draratra.buyer.R;
import cn.draratra.buyer.stub.ShopServer;
import cn.draratra.buyer.ui.pay.ShippingMethodInfoActivity;

/**
 * The unpaid checkout FD2016062011000001 of the user 13800000001 (天府大道店 with a delivery
 * booked for 明天 9:00-10:00, and 交子公园店), opened from the first row of "我的订单" in
 * ToPayActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ToPayTest {

    @AfterClass
    public static void stopServer() {
        ShopServer.stop();
    }

    /**
     * Runs before every test because cancellingTheCheckoutReloadsIt moves the order to 已取消, while
     * the other tests expect it as 待付款.
     */
    @Before
    public void freshData() {
        OrderScreens.freshSession();
    }

    /**
     * Opens list tab 0, waits for its 18 rows, taps row 0's detail view and follows the started
     * intent to ToPayActivity. It returns only once the order id is shown, so callers never assert
     * on a blank layout.
     */
    private static ToPayActivity openCheckout() {
        OrderTypeListActivity list = openList(0);
        awaitRows(list, 18);
        tap(row(list, 0), R.id.v_detail);
        final ToPayActivity toPay = follow(list, ToPayActivity.class);
        // The order id is empty until the order's data arrives, so a non-empty id marks the screen
        // as loaded.
        waitUntil(() -> !"".equals(text(toPay.getWindow().getDecorView(), R.id.tv_orderid)));
        return toPay;
    }

    @Test
    public void showsTheCheckoutToPay() {
        ToPayActivity toPay = openCheckout();

        View screen = toPay.getWindow().getDecorView();
        assertEquals("待付款", text(screen, R.id.tv_status));
        assertEquals("FD2016062011000001", text(screen, R.id.tv_orderid));
        assertEquals("测试用户", text(screen, R.id.tv_name));
        assertEquals("天府花苑小区 3栋2单元501", text(screen, R.id.tv_detail));
        assertEquals("门店配送", text(screen, R.id.tv_shippings));
        assertEquals("支付宝", text(screen, R.id.tv_paytype));
        // The total adds the goods and the shipping: 93.00 + 5.00 = 98.00.
        assertEquals("￥93.00", text(screen, R.id.tv_price_amount));
        assertEquals("+￥5.00", text(screen, R.id.tv_price_shipping));
        assertEquals("￥98.00", text(screen, R.id.tv_price_total));
    }

    @Test
    public void showsTheShippingOfEachStore() {
        ToPayActivity toPay = openCheckout();

        toPay.findViewById(R.id.v_shipping).performClick();
        ShippingMethodInfoActivity shipping = follow(toPay, ShippingMethodInfoActivity.class);
        ViewGroup stores = (ViewGroup) shipping.findViewById(R.id.v_stores);
        // One row per store of the checkout, in order: two stores give two children.
        assertEquals(2, stores.getChildCount());
        assertEquals("天府店", text(stores.getChildAt(0), R.id.tv_storename));
        assertEquals("门店配送", text(stores.getChildAt(0), R.id.tv_shipmethod));
        assertEquals("明天 9:00-10:00", text(stores.getChildAt(0), R.id.tv_deliverytime));
        assertEquals("交子店", text(stores.getChildAt(1), R.id.tv_storename));
        // The second store has no booked delivery time, so its time row is hidden instead of being
        // shown empty.
        assertEquals(View.GONE, stores.getChildAt(1).findViewById(R.id.tv_deliverytime).getVisibility());
    }

    @Test
    public void paysThroughTheChosenChannelWhichAnswersUnpaid() {
        ToPayActivity toPay = openCheckout();

        toPay.findViewById(R.id.bt_pay).performClick();
        PopupWindow menu = awaitMenu();
        ListView items = OrderScreens.menuItems(menu);
        List<String> names = new ArrayList<String>();
        // Each row is built from the adapter, not read from the ListView's children, so rows that
        // are not laid out are still read.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            names.add(text(items.getAdapter().getView(i, null, items), R.id.text));
        }
        assertEquals(Arrays.asList("支付宝", "微信支付", "余额支付", "翼支付"), names);

        // Item 0 is 支付宝. The channel answers unpaid, so a failure toast shows and the checkout
        // stays open for another try.
        items.performItemClick(null, 0, 0);
        assertEquals("支付失败", awaitToast());
        assertFalse(toPay.isFinishing());
    }

    @Test
    public void cancellingTheCheckoutReloadsIt() {
        ToPayActivity toPay = openCheckout();

        toPay.findViewById(R.id.bt_cancel).performClick();
        CancelOrderActivity cancel = follow(toPay, CancelOrderActivity.class);
        PopupWindow reasons = awaitMenu();
        // Taps the reasons popup's right button to confirm the cancel.
        tap(reasons.getContentView(), R.id.right);
        assertEquals("取消成功", awaitToast());
        // Hands control back to the checkout. Only after this can it reload the order.
        returnTo(toPay, cancel);

        View screen = toPay.getWindow().getDecorView();
        // The status is polled because the reload finishes after returnTo.
        waitUntil(() -> "已取消".equals(text(screen, R.id.tv_status)));
    }
}
