/*
 * Tests the after-sale flow reached from an order's detail screen. Each test starts from
 * OrderScreens.freshSession, and ShopServer is stopped once after the class. openDetail opens the
 * first order list, waits for its 18 rows and follows one row to OrderDetailActivity.
 * openAfterService then clicks the title's right action there. Each screen is followed from the
 * one that started it through follow(), and text is read from window decor views once waitUntil
 * sees the loaded content. returnTo hands a finished screen's result back to the screen below it,
 * which is how a filed complaint reaches the reloaded order.
 */
package cn.draratra.buyer.ui.order;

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

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.draratra.buyer.R;
import cn.draratra.buyer.bean.Order;
import cn.draratra.buyer.stub.ShopServer;
import cn.draratra.buyer.ui.order.aftersale.AfterService2Activity;
import cn.draratra.buyer.ui.order.aftersale.AfterServiceActivity;
import cn.draratra.buyer.ui.order.aftersale.AfterServiceDetailActivity;

/**
 * After-sale from an order's detail ("售后": AfterServiceActivity, the form AfterService2Activity,
 * AfterServiceDetailActivity) and the older AfterSalesDetailActivity, the page after filing, for the
 * user 13800000001 of stubs/server/data/orders.json: row 3 of "我的订单" is shipped, row 5 finished
 * (may be returned), row 6 finished with a return filed ("虾不新鲜").
 */
@RunWith(RobolectricTestRunner.class)
public class AfterSaleTest {

    @AfterClass
    public static void stopServer() {
        ShopServer.stop();
    }

    @Before
    public void freshData() {
        OrderScreens.freshSession();
    }

    /**
     * Position is the row index in list 0. The title action is waited for because openAfterService
     * clicks it, and it only shows once the detail has loaded.
     */
    private static OrderDetailActivity openDetail(int position) {
        OrderTypeListActivity list = openList(0);
        awaitRows(list, 18);
        tap(row(list, position), R.id.v_detail);
        final OrderDetailActivity detail = follow(list, OrderDetailActivity.class);
        waitUntil(() -> detail.findViewById(R.id.title_right).getVisibility() == View.VISIBLE);
        return detail;
    }

    private static AfterServiceActivity openAfterService(OrderDetailActivity detail) {
        detail.findViewById(R.id.title_right).performClick();
        return follow(detail, AfterServiceActivity.class);
    }

    /**
     * True only for VISIBLE. Both GONE and INVISIBLE count as not shown.
     */
    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void aShippedOrderOffersAComplaintButNoReturn() {
        // Row 3 is the shipped order, so it offers a complaint but no return.
        AfterServiceActivity afterService = openAfterService(openDetail(3));

        assertTrue(shown(afterService, R.id.tv_complaint));
        assertFalse(shown(afterService, R.id.tv_return));
    }

    @Test
    public void filesAComplaintAndThenShowsIt() {
        OrderDetailActivity detail = openDetail(5);
        AfterServiceActivity afterService = openAfterService(detail);
        assertTrue(shown(afterService, R.id.tv_return));

        afterService.findViewById(R.id.tv_complaint).performClick();
        AfterService2Activity form = follow(afterService, AfterService2Activity.class);
        // Opened through the complaint entry, the form starts with the complaint type checked.
        assertTrue(((RadioButton) form.findViewById(R.id.rb_complain)).isChecked());
        ((EditText) form.findViewById(R.id.et_content)).setText("送货员态度不好");
        form.findViewById(R.id.bt_commit).performClick();
        assertEquals("提交成功", awaitToast());
        // The page after filing is read through its decor view, polling until the server's copy of
        // the complaint text appears.
        View filed = follow(form, AfterSalesDetailActivity.class).getWindow().getDecorView();
        waitUntil(() -> "送货员态度不好".equals(text(filed, R.id.tv_detail)));
        assertEquals("投诉", text(filed, R.id.tv_type));
        // Coming back from the form finishes the after-service screen, so the detail screen is
        // next to receive the return.
        returnTo(afterService, form);
        assertTrue(afterService.isFinishing());
        returnTo(detail, afterService);

        // the reloaded order knows its complaint: the same entry now shows it
        waitUntil(() -> detail.order.complaint_applied == 1);
        // Opening the after-service screen from the same detail again, the complaint entry now
        // leads to AfterServiceDetailActivity instead of the form.
        AfterServiceActivity again = openAfterService(detail);
        again.findViewById(R.id.tv_complaint).performClick();
        AfterServiceDetailActivity shown = follow(again, AfterServiceDetailActivity.class);
        View screen = shown.getWindow().getDecorView();
        waitUntil(() -> "送货员态度不好".equals(text(screen, R.id.tv_reason)));
        assertEquals("投诉类型", text(screen, R.id.tv_type_label));
        assertEquals("投诉", text(screen, R.id.tv_type));
    }

    @Test
    public void showsTheReturnFiledForAnOrder() {
        // Row 6 is the finished order that already has a return filed.
        AfterServiceActivity afterService = openAfterService(openDetail(6));

        afterService.findViewById(R.id.tv_return).performClick();
        AfterServiceDetailActivity shown = follow(afterService, AfterServiceDetailActivity.class);
        View screen = shown.getWindow().getDecorView();
        waitUntil(() -> "虾不新鲜".equals(text(screen, R.id.tv_reason)));
        assertEquals("退货原因", text(screen, R.id.tv_type_label));
        assertEquals("退货处理中", text(screen, R.id.tv_status));
    }

    @Test
    public void theOlderDetailScreenOffersARetryForAnOrderWithoutApplication() {
        // An order carrying only its id. The page's load finds no application for it and shows the
        // retry text in its empty view.
        Order none = new Order();
        none.order_id = "10007";
        AfterSalesDetailActivity withNone = OrderScreens.open(AfterSalesDetailActivity.class,
                OrderScreens.intent(AfterSalesDetailActivity.class).putExtra("order", none));
        View empty = withNone.getWindow().getDecorView();
        waitUntil(() -> "加载失败，点击重试.".equals(text(empty, R.id.empty)));
    }
}
