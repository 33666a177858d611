/*
 * Opens an order's detail screen from the all-orders list and checks that it shows the order and
 * only the buttons its state allows. Each action starts another screen, either rating or cancel
 * reason, which is followed and completed. Its result is then handed back with returnTo so the
 * detail reloads, and a wait on the status text sees the new state. The last test opens a detail
 * directly for an order the logged-in user does not own and expects a not-found toast and the
 * retry view.
 */
package cn.draratra.buyer.ui.order;

import static cn.draratra.buyer.TestLogin.awaitFinish;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.draratra.buyer.R;
import cn.draratra.buyer.stub.ShopServer;

/**
 * An order's detail (OrderDetailActivity) opened from the list of "我的", with the buttons of its
 * state: orders of stubs/server/data/orders.json of the user 13800000001 (row 1 placed for payment
 * on delivery, row 3 shipped).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

    @AfterClass
    public static void stopServer() {
        ShopServer.stop();
    }

    @Before
    public void freshData() {
        OrderScreens.freshSession();
    }

    /** Opens the detail of the list's row, as a tap on the row's number does. */
    private static OrderDetailActivity openDetail(OrderTypeListActivity list, int position) {
        // v_detail is the part of the row whose tap starts the detail screen for that order.
        tap(row(list, position), R.id.v_detail);
        final OrderDetailActivity detail = follow(list, OrderDetailActivity.class);
        // The detail loads its order after it opens, so the goods list's adapter being set is the
        // sign its fields can be read.
        waitUntil(() -> ((ListView) detail.findViewById(R.id.listview_goods)).getAdapter() != null);
        return detail;
    }

    /**
     * Checks visibility on the activity's own views, unlike OrderScreens.shown, which looks inside
     * a row view.
     */
    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void showsAShippedOrderWithTheButtonsOfItsState() {
        OrderTypeListActivity list = openList(0);
        awaitRows(list, 18);
        // Row 3 of the all-orders list is the shipped order 10005, so confirm receipt and the 售后
        // title action show while cancel and pay stay hidden.
        OrderDetailActivity detail = openDetail(list, 3);

        View screen = detail.getWindow().getDecorView();
        assertEquals("待收货", text(screen, R.id.tv_status));
        assertEquals("2016061911000010005", text(screen, R.id.tv_orderid));
        assertEquals("天府大道店", text(screen, R.id.tv_sellername));
        assertEquals("天府花苑小区 3栋2单元501", text(screen, R.id.tv_addr));
        assertEquals("配送时间: 今天 15:00-16:00", text(screen, R.id.tv_deliverytime));
        assertEquals("￥51.50", text(screen, R.id.tv_order_amount));
        assertEquals(2, ((ListView) detail.findViewById(R.id.listview_goods)).getAdapter().getCount());
        assertTrue(shown(detail, R.id.bt_sure));
        assertFalse(shown(detail, R.id.bt_cancel));
        assertFalse(shown(detail, R.id.bt_topay));
        assertTrue(shown(detail, R.id.title_right));
        assertEquals("售后", text(screen, R.id.title_right));
    }

    @Test
    public void confirmingTheReceiptReloadsTheDetail() {
        OrderTypeListActivity list = openList(0);
        awaitRows(list, 18);
        OrderDetailActivity detail = openDetail(list, 3);

        // Confirming receipt goes through the rating screen; 4 stars and a remark are accepted.
        detail.findViewById(R.id.bt_sure).performClick();
        EvaluateActivity evaluate = follow(detail, EvaluateActivity.class);
        ((RatingBar) evaluate.findViewById(R.id.ratingbar)).setRating(4);
        ((EditText) evaluate.findViewById(R.id.edittext)).setText("新鲜");
        evaluate.findViewById(R.id.bt_commit).performClick();
        assertEquals("提交成功", awaitToast());
        awaitFinish(evaluate);
        // Handing the rating's result back makes the detail reload. The status becomes 已完成,
        // confirm is hidden, and the detail itself now carries RESULT_OK.
        returnTo(detail, evaluate);

        View screen = detail.getWindow().getDecorView();
        waitUntil(() -> "已完成".equals(text(screen, R.id.tv_status)));
        assertFalse(shown(detail, R.id.bt_sure));
        assertTrue(shown(detail, R.id.title_right));
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    public void cancelsAnOrderPaidOnDeliveryWithTheChosenReason() {
        OrderTypeListActivity list = openList(0);
        awaitRows(list, 18);
        OrderDetailActivity detail = openDetail(list, 1);
        View screen = detail.getWindow().getDecorView();
        assertEquals("已下单", text(screen, R.id.tv_status));
        assertTrue(shown(detail, R.id.bt_cancel));

        detail.findViewById(R.id.bt_cancel).performClick();
        CancelOrderActivity cancel = follow(detail, CancelOrderActivity.class);
        // The cancel screen shows its reasons as a bottom popup menu. Clicking position 2 picks
        // the third reason, and the menu's right button submits it.
        PopupWindow reasons = awaitMenu();
        ListView items = OrderScreens.menuItems(reasons);
        items.performItemClick(null, 2, 0);
        tap(reasons.getContentView(), R.id.right);
        assertEquals("取消成功", awaitToast());
        // The detail reloads and shows 已取消 only after this result reaches it.
        returnTo(detail, cancel);

        waitUntil(() -> "已取消".equals(text(screen, R.id.tv_status)));
        assertFalse(shown(detail, R.id.bt_cancel));
    }

    @Test
    public void anotherUsersOrderIsNotShown() {
        // Clears toasts again so awaitToast can only return one raised while this detail loads.
        ShadowToast.reset();
        // The data extra is the order id. 10026 is not an order of the logged-in user, so loading
        // fails with a toast naming it and the retry text shows.
        OrderDetailActivity detail = OrderScreens.open(OrderDetailActivity.class,
                OrderScreens.intent(OrderDetailActivity.class).putExtra("data", "10026"));

        assertEquals("订单不存在：10026", awaitToast());
        assertEquals("点击重试", text(detail.getWindow().getDecorView(), R.id.refresh));
    }
}
