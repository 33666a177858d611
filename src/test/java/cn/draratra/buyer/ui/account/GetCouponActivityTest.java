/*
 * Tests the reward coupons offered after an order or a share. GetCouponActivity.requestReward is
 * called from the application context, and when a reward exists it starts GetCouponActivity from
 * there. offered waits for that intent and builds the screen from it. The tests then poll the
 * action button's text, which changes as the reward is picked up. ShopServer is started before and
 * stopped after each test, so each test begins with the server's data as loaded at start.
 */
package cn.draratra.buyer.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.draratra.buyer.R;
import cn.draratra.buyer.TestLogin;
import cn.draratra.buyer.stub.ShopServer;
import cn.draratra.buyer.ui.CouponList;

/**
 * Reward coupons for placing an order and for sharing (coupons.json rewards) against the shop
 * server stand-in; 13800000001 holds one coupon before.
 */
@RunWith(RobolectricTestRunner.class)
public class GetCouponActivityTest {

    @Before
    public void startServer() {
        // Restarted per test rather than per class, because picking up a reward changes the
        // server's data.
        ShopServer.start();
    }

    @After
    public void stopServer() {
        ShopServer.stop();
    }

    @Test
    public void theRewardForAnOrderIsPickedUpIntoTheCoupons() {
        TestLogin.login(TestLogin.PHONE_1);
        // The value names the checkout that the order reward belongs to.
        GetCouponActivity screen = offered(GetCouponActivity.TYPE_PLACE_ORDER, "FD2016062006000003");
        assertEquals("下单红包 满40减6", ((TextView) screen.findViewById(R.id.tv_content_value)).getText().toString());
        Button action = (Button) screen.findViewById(R.id.bt_action);
        // Before pickup, the button offers to pick the reward up.
        assertEquals("点击领取", action.getText().toString());
        action.performClick();
        // Once the pickup is answered, the same button's text changes, and the next click then
        // opens the coupon list.
        TestLogin.waitUntil(() -> "我的红包".equals(action.getText().toString()));

        action.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CouponList.class.getName(), next.getComponent().getClassName());
        CouponList list = Robolectric.buildActivity(CouponList.class, next).setup().get();
        PullToRefreshListView view = (PullToRefreshListView) list.findViewById(R.id.listview);
        // The list is wrapped with headers, so the rows are counted on the wrapped adapter. The
        // one coupon held before plus the one just picked up gives 2.
        TestLogin.waitUntil(() -> ((HeaderViewListAdapter) view.getRefreshableView().getAdapter()).getWrappedAdapter().getCount() == 2);
    }

    @Test
    public void theRewardForSharingIsPickedUp() {
        TestLogin.login(TestLogin.PHONE_1);
        // A share reward is keyed by the address of the shared page.
        GetCouponActivity screen = offered(GetCouponActivity.TYPE_SHARE, "http://pages.example/s/topic1");
        assertEquals("分享红包 满30减3", ((TextView) screen.findViewById(R.id.tv_content_value)).getText().toString());
        Button action = (Button) screen.findViewById(R.id.bt_action);
        action.performClick();
        TestLogin.waitUntil(() -> "我的红包".equals(action.getText().toString()));
    }

    // ---- rules ----

    @Test
    public void aRewardIsPickedUpOnceAndOnlyForTheUsersOwnOrder() {
        TestLogin.login(TestLogin.PHONE_1);
        // order 10005, of checkout FD2016061911000004
        GetCouponActivity screen = offered(GetCouponActivity.TYPE_PLACE_ORDER, "10005");
        // a second screen for the same order, opened before the first one picks it up
        GetCouponActivity second = Robolectric.buildActivity(GetCouponActivity.class, screen.getIntent()).setup().get();
        Button action = (Button) screen.findViewById(R.id.bt_action);
        // The first screen picks the reward up; the second screen then tries the same reward.
        action.performClick();
        TestLogin.waitUntil(() -> "我的红包".equals(action.getText().toString()));
        Button again = (Button) second.findViewById(R.id.bt_action);
        again.performClick();
        // The second screen ends with a different button text, so the server did not grant the
        // same reward twice.
        TestLogin.waitUntil(() -> "继续领取".equals(again.getText().toString()));

        // not offered again for that checkout, nor for another user's order; another order's is
        Application app = RuntimeEnvironment.getApplication();
        // This is the checkout of order 10005, already picked up above, so no offer may follow.
        GetCouponActivity.requestReward(app, GetCouponActivity.TYPE_PLACE_ORDER, "FD2016061911000004");
        // Order 10026 is not the logged-in user's, so it gets no offer either.
        GetCouponActivity.requestReward(app, GetCouponActivity.TYPE_PLACE_ORDER, "10026");
        // Order 10006 still gets an offer, and offered consumes its intent.
        GetCouponActivity other = offered(GetCouponActivity.TYPE_PLACE_ORDER, "10006");
        assertEquals("10006", other.getIntent().getStringExtra(GetCouponActivity.EXTRA_TYPE_VALUE));
        // Ten rounds of idling, each followed by a 100 ms sleep, give about one second in which a
        // late answer to the two refused requests could still start a screen.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(100);
        }
        // Nothing else was started from the application, so the two refused requests opened no
        // offer.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Rethrown unchecked so that the helper needs no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** Asks for the reward as the order and share screens do (from the application context) and opens the offer. */
    private static GetCouponActivity offered(int type, String value) {
        // The application context is used, so the started intent lands on the application's shadow
        // and not on an activity's.
        Application app = RuntimeEnvironment.getApplication();
        GetCouponActivity.requestReward(app, type, value);
        // Peeks while polling and then takes the intent, which removes it from the queue.
        TestLogin.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(GetCouponActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(GetCouponActivity.class, intent).setup().get();
    }
}
