/*
 * Tests CouponList against ShopServer: listing the user's coupons, activating a typed or scanned
 * code, and the server's refusals. Each test logs a user in with TestLogin, opens the screen and
 * waits until its adapter holds the expected count, because the list arrives from the server's
 * threads. Activation is checked through the toast text and the adapter count. The server
 * remembers which user activated a code, so a code one phone took is refused to the other.
 */
package cn.draratra.buyer.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.draratra.buyer.BQApplication;
import cn.draratra.buyer.R;
import cn.draratra.buyer.TestLogin;
import cn.draratra.buyer.stub.ShopServer;

/**
 * The user's coupons against the shop server stand-in (coupons.json): 13800000001 holds HB03E2024;
 * HB10A2024 and HB05B2024 are free codes, HB08D2024 is 13800000002's, used.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponListTest {

    /**
     * A new server per test is relied on to reset the coupon data, so a code activated in one test
     * is free again in the next.
     */
    @Before
    public void startServer() {
        ShopServer.start();
    }

    @After
    public void stopServer() {
        ShopServer.stop();
    }

    @Test
    public void listShowsTheUsersCoupons() {
        TestLogin.login(TestLogin.PHONE_1);
        CouponList screen = openList(1);
        // HB03E2024 is the one coupon PHONE_1 starts with; its value comes as the string "3.00".
        assertEquals("HB03E2024", screen.adapter.getItem(0).coupon_sn);
        assertEquals("3.00", screen.adapter.getItem(0).coupon_value);
    }

    @Test
    public void typedAndScannedCodesAreActivated() {
        TestLogin.login(TestLogin.PHONE_1);
        CouponList screen = openList(1);
        activate(screen, "HB10A2024");
        // Success shows as the count going from one to two; the toast and the emptied field are
        // checked after that.
        TestLogin.waitUntil(() -> screen.adapter.getCount() == 2);
        assertEquals("激活成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) screen.findViewById(R.id.et_code)).getText().toString());

        screen.findViewById(R.id.bt_scan).performClick();
        // The scan button starts ScanActivity for a result; receiveResult hands back "value" as if
        // it had been scanned, and the screen puts it in the code field.
        ShadowActivity.IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("value", "HB05B2024"));
        assertEquals("HB05B2024", ((EditText) screen.findViewById(R.id.et_code)).getText().toString());
        ShadowToast.reset();
        screen.findViewById(R.id.bt_activate).performClick();
        // The scanned code goes through the same button and raises the count to three.
        TestLogin.waitUntil(() -> screen.adapter.getCount() == 3);
    }

    // ---- rules ----

    @Test
    public void unknownUsedOrEmptyCodesAreRefused() {
        TestLogin.login(TestLogin.PHONE_1);
        CouponList screen = openList(1);
        // With the field empty, the refusal toast is already there when checked, with no wait.
        screen.findViewById(R.id.bt_activate).performClick();
        assertEquals("请输入红包码", ShadowToast.getTextOfLatestToast());
        activate(screen, "NOSUCHCODE");
        // Each refusal is awaited by its exact text; activate resets the toast first, so an
        // earlier message cannot match.
        TestLogin.waitUntil(() -> "红包码不存在".equals(ShadowToast.getTextOfLatestToast()));
        activate(screen, "HB08D2024");
        TestLogin.waitUntil(() -> "该红包码已被使用".equals(ShadowToast.getTextOfLatestToast()));
        activate(screen, "HB10A2024");
        TestLogin.waitUntil(() -> screen.adapter.getCount() == 2);
        // Activating a code a second time draws a different message than a code someone else used,
        // and the count stays at two.
        activate(screen, "HB10A2024");
        TestLogin.waitUntil(() -> "该红包已激活".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, screen.adapter.getCount());

        // a code another user activated is used
        BQApplication.logout(RuntimeEnvironment.getApplication(), false);
        // PHONE_2 logs in after the logout; the server still holds PHONE_1's activation from
        // earlier in this test.
        TestLogin.login(TestLogin.PHONE_2);
        CouponList other = openList(1);
        activate(other, "HB10A2024");
        TestLogin.waitUntil(() -> "该红包码已被使用".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static CouponList openList(int count) {
        CouponList screen = Robolectric.buildActivity(CouponList.class).setup().get();
        // The wait needs exactly count coupons; a longer or shorter list makes it time out.
        TestLogin.waitUntil(() -> screen.adapter.getCount() == count);
        return screen;
    }

    private static void activate(CouponList screen, String code) {
        ((EditText) screen.findViewById(R.id.et_code)).setText(code);
        // The toast is reset before the click, so a later wait cannot match a toast left from an
        // earlier step.
        ShadowToast.reset();
        screen.findViewById(R.id.bt_activate).performClick();
    }
}
