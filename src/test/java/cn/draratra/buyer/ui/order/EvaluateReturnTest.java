/*
 * Drives the rating and return screens against the stub server. Each test starts from fresh data
 * and a logged-in session, opens an order list by type, and taps a row's button. It then follows
 * the screen that tap started, fills it in and submits. Toasts show whether the server accepted or
 * refused the input, and returnTo hands the finished screen's result back to the list so the list
 * reloads. The last test opens the rating result screen directly with a star count and checks its
 * text and picture.
 */
package cn.draratra.buyer.ui.order;

import static cn.draratra.buyer.TestLogin.awaitFinish;
import static cn.draratra.buyer.ui.order.OrderScreens.awaitRows;
import static cn.draratra.buyer.TestLogin.awaitToast;
import static cn.draratra.buyer.ui.order.OrderScreens.follow;
import static cn.draratra.buyer.ui.order.OrderScreens.openList;
import static cn.draratra.buyer.ui.order.OrderScreens.returnTo;
import static cn.draratra.buyer.ui.order.OrderScreens.row;
import static cn.draratra.buyer.ui.order.OrderScreens.shown;
import static cn.draratra.buyer.ui.order.OrderScreens.started;
import static cn.draratra.buyer.ui.order.OrderScreens.tap;
import static cn.draratra.buyer.ui.order.OrderScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import cn.draratra.buyer.R;
import cn.draratra.buyer.stub.ShopServer;
import cn.draratra.buyer.ui.order.aftersale.EvaluateResultActivity;

/**
 * Confirming the receipt with a rating (EvaluateActivity) from the "待评价" list, returning goods
 * (GoodsReturnActivity) from the "退货" list, and the rating's face (EvaluateResultActivity), for
 * the user 13800000001 of stubs/server/data/orders.json: two shipped orders, a finished one that
 * may be returned and a returned one.
 */
@RunWith(RobolectricTestRunner.class)
public class EvaluateReturnTest {

    /**
     * Runs once after the class, so the stub server restarted by each freshSession is stopped when
     * these tests end.
     */
    @AfterClass
    public static void stopServer() {
        ShopServer.stop();
    }

    @Before
    public void freshData() {
        OrderScreens.freshSession();
    }

    /**
     * Rates the list's first row: taps its confirm-receipt button, opens the EvaluateActivity that
     * tap started, sets the stars and remark and submits. The screen is returned so callers can
     * wait for it to finish, or check that it stayed open.
     */
    private static EvaluateActivity rateFirst(OrderTypeListActivity toRate, int stars, String remark) {
        tap(row(toRate, 0), R.id.bt_sure);
        EvaluateActivity evaluate = follow(toRate, EvaluateActivity.class);
        ((RatingBar) evaluate.findViewById(R.id.ratingbar)).setRating(stars);
        ((EditText) evaluate.findViewById(R.id.edittext)).setText(remark);
        evaluate.findViewById(R.id.bt_commit).performClick();
        return evaluate;
    }

    @Test
    public void confirmingTheReceiptWithStarsTakesTheOrderOffTheList() {
        // Type 3 is the to-rate list, which holds the two shipped orders.
        OrderTypeListActivity toRate = openList(3);
        awaitRows(toRate, 2);

        EvaluateActivity evaluate = rateFirst(toRate, 5, "送货及时");
        assertEquals("提交成功", awaitToast());
        awaitFinish(evaluate);
        // The list reloads only once the rating's result is handed back; until then it would keep
        // both rows.
        returnTo(toRate, evaluate);

        awaitRows(toRate, 1);
        assertEquals("2016061910000010006", text(row(toRate, 0), R.id.tv_orderid));
        // The rated order is now finished, so the returns list grows from two rows to three, with
        // that order first and offering a return.
        OrderTypeListActivity returns = openList(4);
        awaitRows(returns, 3);
        assertTrue(shown(row(returns, 0), R.id.bt_return));
    }

    @Test
    public void aRatingWithoutStarsIsRefused() {
        OrderTypeListActivity toRate = openList(3);
        awaitRows(toRate, 2);

        EvaluateActivity evaluate = rateFirst(toRate, 0, "");
        assertEquals("请为本次服务打分", awaitToast());
        // Letting 600 ms of main-looper time pass gives any delayed finish the chance to run, so a
        // screen still open afterwards shows the refusal held.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(evaluate.isFinishing());
    }

    @Test
    public void aReturnWithoutAReasonIsRefused() {
        OrderTypeListActivity returns = openList(4);
        awaitRows(returns, 2);

        tap(row(returns, 0), R.id.bt_return);
        GoodsReturnActivity goodsReturn = follow(returns, GoodsReturnActivity.class);
        goodsReturn.findViewById(R.id.bt_commit).performClick();
        assertEquals("退货理由不能为空", awaitToast());
        assertFalse(goodsReturn.isFinishing());

        // A fresh returns list still has two rows and shows the order as 已完成, so the refused
        // return left it unchanged.
        OrderTypeListActivity again = openList(4);
        awaitRows(again, 2);
        assertEquals("已完成", text(row(again, 0), R.id.tv_status));
    }

    @Test
    public void aReturnWithItsReasonIsFiledAndTheListReloads() {
        OrderTypeListActivity returns = openList(4);
        awaitRows(returns, 2);

        tap(row(returns, 0), R.id.bt_return);
        GoodsReturnActivity goodsReturn = follow(returns, GoodsReturnActivity.class);
        ((EditText) goodsReturn.findViewById(R.id.edittext)).setText("油的包装破了");
        goodsReturn.findViewById(R.id.bt_commit).performClick();
        assertEquals("提交成功", awaitToast());
        awaitFinish(goodsReturn);
        returnTo(returns, goodsReturn);

        // the list empties while it reloads
        OrderScreens.waitUntil(() -> OrderScreens.rows(returns).getCount() > 0
                && "退货中".equals(text(row(returns, 0), R.id.tv_status)));
        // Once the order reads 退货中 its row no longer shows the return button.
        assertFalse(shown(row(returns, 0), R.id.bt_return));
    }

    @Test
    public void theRatingsFaceFollowsTheStars() {
        // The extra evaluatevalue carries the star count. With 5 the screen shows the thanking
        // text, and the picture is checked by the resource the drawable was created from,
        // evaluate_smile.
        EvaluateResultActivity good = OrderScreens.open(EvaluateResultActivity.class,
                OrderScreens.intent(EvaluateResultActivity.class).putExtra("evaluatevalue", 5));
        View screen = good.getWindow().getDecorView();
        assertEquals("感谢您的好评，我们会继续努力！", text(screen, R.id.textview));
        assertEquals(R.drawable.evaluate_smile,
                shadowOf(((ImageView) good.findViewById(R.id.iv_content)).getDrawable()).getCreatedFromResId());

        // A count of 2 picks the other text and evaluate_cry instead.
        EvaluateResultActivity poor = OrderScreens.open(EvaluateResultActivity.class,
                OrderScreens.intent(EvaluateResultActivity.class).putExtra("evaluatevalue", 2));
        assertEquals("很抱歉没能让您满意，我们会尽快改进！", text(poor.getWindow().getDecorView(), R.id.textview));
        assertEquals(R.drawable.evaluate_cry,
                shadowOf(((ImageView) poor.findViewById(R.id.iv_content)).getDrawable()).getCreatedFromResId());
    }
}
