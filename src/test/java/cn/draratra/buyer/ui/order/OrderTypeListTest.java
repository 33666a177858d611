/*
 * Covers the order list screen for each type against the stub server. It checks row contents and
 * order, which action buttons each state shows, paging in 18-row pages, what a lapsed session
 * does, and cancelling a checkout. The actions helper turns a row's visible buttons into their
 * resource names, so a whole state fits in one string. Screens a tap starts are either checked by
 * the intent recorded for them, or followed and their result handed back so the list reloads.
 */
package cn.draratra.buyer.ui.order;

import static cn.draratra.buyer.ui.order.OrderScreens.awaitMenu;
import static cn.draratra.buyer.ui.order.OrderScreens.awaitRows;
import static cn.draratra.buyer.TestLogin.awaitToast;
import static cn.draratra.buyer.ui.order.OrderScreens.follow;
import static cn.draratra.buyer.ui.order.OrderScreens.openList;
import static cn.draratra.buyer.ui.order.OrderScreens.pullList;
import static cn.draratra.buyer.ui.order.OrderScreens.returnTo;
import static cn.draratra.buyer.ui.order.OrderScreens.row;
import static cn.draratra.buyer.ui.order.OrderScreens.shown;
import static cn.draratra.buyer.ui.order.OrderScreens.started;
import static cn.draratra.buyer.ui.order.OrderScreens.tap;
import static cn.draratra.buyer.ui.order.OrderScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import cn.draratra.buyer.R;
import cn.draratra.buyer.TestLogin;
import cn.draratra.buyer.stub.ShopServer;
import cn.draratra.buyer.ui.account.LoginActivity;
import cn.draratra.buyer.ui.cart.CartScreens;
import cn.draratra.buyer.ui.product.ProductScreens;

/**
 * The order lists of "我的" (OrderTypeListActivity) for the user 13800000001, whose orders are in
 * stubs/server/data/orders.json, newest first: an unpaid checkout of two stores
 * (FD2016062011000001), an order paid on delivery, a paid one, two shipped ones, a finished one
 * that may be returned, a returned one, a cancelled one and 16 older ones: 24 rows in all.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTypeListTest {

    /** The buttons of a row: pay, cancel, confirm receipt, return. */
    private static final List<Integer> ACTIONS = Arrays.asList(R.id.bt_buy, R.id.bt_cancel, R.id.bt_sure, R.id.bt_return);

    @AfterClass
    public static void stopServer() {
        ShopServer.stop();
    }

    @Before
    public void freshData() {
        OrderScreens.freshSession();
    }

    /** Which of the four buttons the row shows, e.g. "bt_buy bt_cancel". */
    private static String actions(Activity list, int position) {
        View row = row(list, position);
        // Builds the row view from the adapter and joins the entry names of its visible buttons,
        // in ACTIONS order, with single spaces. Pay and cancel shown gives "bt_buy bt_cancel"; no
        // button shown gives an empty string.
        StringBuilder shown = new StringBuilder();
        for (int id : ACTIONS) {
            if (shown(row, id)) {
                shown.append(shown.length() > 0 ? " " : "").append(list.getResources().getResourceEntryName(id));
            }
        }
        return shown.toString();
    }

    @Test
    public void listsAllOrdersNewestFirstWithTheUnpaidCheckoutAsOneRow() {
        OrderTypeListActivity list = openList(0);
        // The first page holds 18 rows. The unpaid checkout of two stores is one row carrying its
        // FD number under the transaction label, with the combined price.
        awaitRows(list, 18);

        View first = row(list, 0);
        assertEquals("交易单号:", text(first, R.id.label_orderid));
        assertEquals("FD2016062011000001", text(first, R.id.tv_orderid));
        assertEquals("待付款", text(first, R.id.tv_status));
        assertEquals("￥98.00", text(first, R.id.tv_price));
        View second = row(list, 1);
        assertEquals("2016062010000010003", text(second, R.id.tv_orderid));
        assertEquals("已下单", text(second, R.id.tv_status));

        // a tap on a row opens the order, or the checkout to pay
        ListView rows = pullList(list).getRefreshableView();
        // The list's child views include its header views, so the row index is offset by
        // getHeaderViewsCount. Child 1 is order 10003, and tapping it opens its detail with the id
        // in data.
        ProductScreens.tap(list, rows.getChildAt(rows.getHeaderViewsCount() + 1).findViewById(R.id.tv_price));
        assertEquals("10003", started(list, OrderDetailActivity.class).getStringExtra("data"));
        // The folded checkout row opens ToPayActivity with the FD number instead of a detail.
        // started consumes each recorded start, so the two checks see them in the order tapped.
        ProductScreens.tap(list, rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.tv_price));
        assertEquals("FD2016062011000001", started(list, ToPayActivity.class).getStringExtra("foldOrderFd"));
    }

    @Test
    public void eachRowOffersTheActionsItsStateAllows() {
        OrderTypeListActivity all = openList(0);
        awaitRows(all, 18);
        assertEquals("bt_buy bt_cancel", actions(all, 0));  // unpaid checkout
        assertEquals("bt_cancel", actions(all, 1));         // paid on delivery, placed
        assertEquals("", actions(all, 2));                  // paid, not shipped
        assertEquals("bt_sure", actions(all, 3));           // shipped
        assertEquals("", actions(all, 5));                  // finished: returns are offered in the returns list
        assertEquals("", actions(all, 7));                  // cancelled

        // Type 1 lists only the unpaid checkout, still as one row with pay and cancel.
        OrderTypeListActivity unpaid = openList(1);
        awaitRows(unpaid, 1);
        assertEquals("bt_buy bt_cancel", actions(unpaid, 0));

        OrderTypeListActivity toReceive = openList(2);
        // Type 2 has four rows and type 3 has two; the second to-rate row offers only confirm
        // receipt.
        awaitRows(toReceive, 4);
        OrderTypeListActivity toRate = openList(3);
        awaitRows(toRate, 2);
        assertEquals("bt_sure", actions(toRate, 1));

        OrderTypeListActivity returns = openList(4);
        // Returns are offered only in this list: the finished order offers bt_return, and the
        // returned one offers nothing.
        awaitRows(returns, 2);
        assertEquals("已完成", text(row(returns, 0), R.id.tv_status));
        assertEquals("bt_return", actions(returns, 0));
        assertEquals("退货中", text(row(returns, 1), R.id.tv_status));
        assertEquals("", actions(returns, 1));
    }

    @Test
    public void pagesEighteenRowsAtATimeAndRefreshStartsOver() {
        OrderTypeListActivity list = openList(0);
        awaitRows(list, 18);
        // Mode BOTH allows pulling up for a next page while more orders remain.
        assertEquals(PullToRefreshBase.Mode.BOTH, pullList(list).getMode());

        // Pulling up loads the remaining 6 orders, 24 in all, the last being 已完成. With nothing
        // left, the mode drops to PULL_FROM_START.
        list.onPullUpToRefresh(pullList(list));
        awaitRows(list, 24);
        assertEquals("已完成", text(row(list, 23), R.id.tv_status));
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, pullList(list).getMode());

        // Pulling down starts over from the first page, back to 18 rows, and pulling up is allowed
        // again.
        list.onPullDownToRefresh(pullList(list));
        awaitRows(list, 18);
        assertEquals(PullToRefreshBase.Mode.BOTH, pullList(list).getMode());
    }

    @Test
    public void aLapsedSessionOpensOneLoginScreenInsteadOfTheList() {
        // the server forgets its sessions
        ShopServer.stop();
        // Restarting without logging in again leaves the app's session unknown to the server, so
        // the list finishes instead of showing rows.
        ShopServer.start();
        OrderTypeListActivity list = openList(0);
        TestLogin.awaitFinish(list);
        CartScreens.awaitRequests();
        started(list, LoginActivity.class);
        // The first started call checks for a LoginActivity start, and this null check shows that
        // no second screen was started after it.
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void cancellingTheCheckoutReloadsTheList() {
        OrderTypeListActivity list = openList(0);
        awaitRows(list, 18);

        tap(row(list, 0), R.id.bt_cancel);
        CancelOrderActivity cancel = follow(list, CancelOrderActivity.class);
        PopupWindow reasons = awaitMenu();
        // The cancel screen's menu offers 5 reasons. Here the right button submits without one
        // being clicked, and the cancellation still succeeds.
        assertEquals(5, OrderScreens.menuItems(reasons).getAdapter().getCount());
        tap(reasons.getContentView(), R.id.right);
        assertEquals("取消成功", awaitToast());
        assertTrue(cancel.isFinishing());
        // The cancel screen finishes on success, and handing its result back makes the list
        // reload.
        returnTo(list, cancel);

        awaitRows(list, 18);
        // the checkout's two orders are now rows of their own
        View first = row(list, 0);
        // After the cancel, the checkout shows as its separate orders: the newest, 10002, comes
        // first, reads 已取消 and has no buttons, and the page is still 18 rows.
        assertEquals("已取消", text(first, R.id.tv_status));
        assertEquals("2016062011000010002", text(first, R.id.tv_orderid));
        assertEquals("", actions(list, 0));

        OrderTypeListActivity unpaid = openList(1);
        // With no unpaid orders left, the type 1 list shows its empty view, and its adapter has
        // zero rows.
        OrderScreens.waitUntil(() -> unpaid.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals(0, OrderScreens.rows(unpaid).getCount());
    }
}
