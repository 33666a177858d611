/*
 * Checks the older order list screen against the stub server. Its first page shows 18 rows, one
 * per store order, so the unpaid checkout appears as its two orders, 10002 first. One test cancels
 * that order from its row and waits for the reload; the other stops the server before asking for
 * the next page.
 */
package cn.draratra.buyer.ui.order;

import static cn.draratra.buyer.ui.order.OrderScreens.awaitRows;
import static cn.draratra.buyer.TestLogin.awaitToast;
import static cn.draratra.buyer.ui.order.OrderScreens.pullList;
import static cn.draratra.buyer.ui.order.OrderScreens.row;
import static cn.draratra.buyer.ui.order.OrderScreens.shown;
import static cn.draratra.buyer.ui.order.OrderScreens.tap;
import static cn.draratra.buyer.ui.order.OrderScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.draratra.buyer.R;
import cn.draratra.buyer.stub.ShopServer;

/**
 * The older order lists, one row per store order: OrderListActivity (user/orderList) and the
 * fragment OrderFragment (user/order), for the user 13800000001 and the 25 orders of
 * stubs/server/data/orders.json, the newest two (10002, 10001) unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderOrderListsTest {

    @AfterClass
    public static void stopServer() {
        ShopServer.stop();
    }

    @Before
    public void freshData() {
        OrderScreens.freshSession();
    }

    @Test
    public void orderListActivityCancelsAnUnpaidOrderAndReloads() {
        OrderListActivity list = OrderScreens.open(OrderListActivity.class, OrderScreens.intent(OrderListActivity.class));
        awaitRows(list, 18);
        assertEquals("2016062011000010002", text(row(list, 0), R.id.tv_orderid));
        assertTrue(shown(row(list, 0), R.id.bt_buy));

        // The row's cancel button cancels order 10002; after the toast, the wait is for the
        // reloaded 18 rows with that row now 已取消.
        tap(row(list, 0), R.id.bt_cancel);
        assertEquals("取消成功", awaitToast());
        OrderScreens.waitUntil(() -> OrderScreens.rows(list).getCount() == 18
                && "已取消".equals(text(row(list, 0), R.id.tv_status)));
        assertFalse(shown(row(list, 0), R.id.bt_cancel));
        // The next row is still 待付款, so only the tapped order was cancelled.
        assertEquals("待付款", text(row(list, 1), R.id.tv_status));
    }

    @Test
    public void aFailedLaterPageLeavesTheListedOrdersShown() {
        OrderListActivity list = OrderScreens.open(OrderListActivity.class, OrderScreens.intent(OrderListActivity.class));
        awaitRows(list, 18);
        // With the server stopped, the next-page request fails. The list must keep its 18 rows and
        // not show its empty view, while the toast reports no more.
        ShopServer.stop();
        list.onPullUpToRefresh(pullList(list));
        assertEquals("没有更多", awaitToast());
        assertFalse(list.findViewById(R.id.empty).isShown());
        assertEquals(18, OrderScreens.rows(list).getCount());
    }
}
