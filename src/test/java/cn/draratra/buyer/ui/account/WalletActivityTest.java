/*
 * Exercises the wallet screens for two users: one with 100.00 and no pay password, one with 0.00
 * and a pay password set. The tests cover the balance display, the trade list, setting and
 * changing the pay password with an SMS code, recharges through three channels, and the refusals.
 * Most tests follow one pattern. They log in through TestLogin, then open a screen with openWallet
 * or Robolectric and click. They take the started intent and build the next screen from it, then
 * poll with TestLogin.waitUntil until server data or a toast appears. Results are handed back with
 * receiveResult, because Robolectric does not route them. Paid recharges need ShadowPaidPayTask
 * through @Config; without it, the first channel's payment ends in the 支付失败 toast.
 */
package cn.draratra.buyer.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.draratra.buyer.R;
import cn.draratra.buyer.TestLogin;
import cn.draratra.buyer.bean.UserWallet;
import cn.draratra.buyer.bean.WalletInfoItem;
import cn.draratra.buyer.stub.ShopServer;
import cn.draratra.buyer.ui.cart.CartScreens;
import cn.draratra.buyer.ui.product.ProductScreens;
import cn.draratra.buyer.wxapi.WXPayEntryActivity;

/**
 * Wallet, balance details, pay password and recharge against the shop server stand-in. Users of
 * users.json/wallets.json: 13800000001 (100.00, no pay password), 13800000002 (0.00, pay password
 * set). Each test starts the server afresh.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {

    /**
     * A fresh server for each test, because tests change balances and pay passwords and every test
     * expects the starting balances listed above.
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
    public void walletShowsTheUsersBalance() {
        TestLogin.login(TestLogin.PHONE_1);
        WalletActivity wallet = openWallet("100.00");
        // The pay password prompt is visible because PHONE_1 has none yet; once a password is set,
        // the same view is expected to be INVISIBLE.
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.tv_pwdsetting).getVisibility());
    }

    @Test
    public void tradeListShowsTheBalanceDetails() {
        TestLogin.login(TestLogin.PHONE_1);
        WalletActivity wallet = openWallet("100.00");
        wallet.findViewById(R.id.llyt_wallet).performClick();
        // getNextStartedActivity removes the intent the click started, and the trade list is built
        // from it.
        WalletTradeInfoActivity trades = Robolectric.buildActivity(WalletTradeInfoActivity.class,
                shadowOf(wallet).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) trades.findViewById(R.id.listview);
        // The list loads in the background; the test waits for at least one row, then checks the
        // newest.
        TestLogin.waitUntil(() -> list.getAdapter().getCount() > 0);
        WalletInfoItem item = (WalletInfoItem) list.getAdapter().getItem(0);
        assertEquals("充值", item.desc);
        assertEquals("+100.00", item.amount);
    }

    @Test
    public void payPasswordIsSetWithTheSmsCode() {
        TestLogin.login(TestLogin.PHONE_1);
        WalletActivity wallet = openWallet("100.00");
        wallet.findViewById(R.id.bt_modify_password).performClick();
        // The pay password is set on VerifyPhoneCodeActiity, which the wallet starts for a result;
        // the test builds that screen from the same intent.
        ShadowActivity.IntentForResult verify = shadowOf(wallet).getNextStartedActivityForResult();
        VerifyPhoneCodeActiity screen = Robolectric.buildActivity(VerifyPhoneCodeActiity.class, verify.intent).setup().get();
        typePassword(screen, R.id.gpv_password, "246810");
        typePassword(screen, R.id.gpv_password_confirm, "246810");
        ((EditText) screen.findViewById(R.id.et_code)).setText(TestLogin.requestCode(screen, TestLogin.PHONE_1));
        screen.findViewById(R.id.bt_ok).performClick();
        // The success toast is read only after the screen has finished, so it is the latest toast
        // shown.
        TestLogin.waitUntil(() -> screen.isFinishing());
        assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // The wallet hides the prompt on RESULT_OK, even though the result carries no intent.
        shadowOf(wallet).receiveResult(verify.intent, Activity.RESULT_OK, null);
        assertEquals(View.INVISIBLE, wallet.findViewById(R.id.tv_pwdsetting).getVisibility());
        // the server keeps it: a new wallet screen shows it set
        assertEquals(View.INVISIBLE, openWallet("100.00").findViewById(R.id.tv_pwdsetting).getVisibility());
    }

    @Test
    public void payPasswordIsChangedOnTheSecondStepScreen() {
        TestLogin.login(TestLogin.PHONE_2);
        // Used only to request PHONE_2's code. The code then travels to WalletSetPwdActivity as an
        // extra, skipping the first step.
        VerifyPhoneCodeActiity codeScreen = Robolectric.buildActivity(VerifyPhoneCodeActiity.class).setup().get();
        String code = TestLogin.requestCode(codeScreen, TestLogin.PHONE_2);
        WalletSetPwdActivity screen = Robolectric.buildActivity(WalletSetPwdActivity.class,
                new Intent().putExtra(WalletSetPwdActivity.INTENT_KEY_CHECKCODE, code)).setup().get();
        typePassword(screen, R.id.gpv_password, "112233");
        typePassword(screen, R.id.gpv_password_confirm, "112233");
        screen.findViewById(R.id.bt_modify_password).performClick();
        TestLogin.waitUntil(() -> screen.isFinishing());
        assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void everyRechargeChannelAnswersUnpaidAndTheBalanceStays() {
        TestLogin.login(TestLogin.PHONE_2);
        // PHONE_2 already has a pay password, so openRecharge can go straight from the wallet to
        // the recharge screen.
        RechargeActivity recharge = openRecharge(openWallet("0.00"));
        ListView agents = (ListView) recharge.findViewById(R.id.listview);
        // Three channels are offered; the first is selected when the screen opens.
        assertEquals(3, agents.getAdapter().getCount());

        // Alipay (first, selected)
        pay(recharge);
        // The wait ends only when this exact toast has appeared; pay cleared the toasts first.
        TestLogin.waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // WeChat: the pay screen cannot reach WeChat and answers cancelled
        shadowOf(agents).performItemClick(1);
        pay(recharge);
        // The pay screen may be started after the click returns, so the test waits until it is
        // queued, using peek, before taking it.
        TestLogin.waitUntil(() -> shadowOf(recharge).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult wx = shadowOf(recharge).getNextStartedActivityForResult();
        assertEquals(WXPayEntryActivity.class.getName(), wx.intent.getComponent().getClassName());
        WXPayEntryActivity wxScreen = Robolectric.buildActivity(WXPayEntryActivity.class, wx.intent).setup().get();
        // Right after setup, the pay screen has already set RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(wxScreen).getResultCode());
        // Handing the cancel back leaves the recharge screen open for the third channel.
        shadowOf(recharge).receiveResult(wx.intent, Activity.RESULT_CANCELED, null);
        // Bestpay
        shadowOf(agents).performItemClick(2);
        pay(recharge);
        // The third channel's payment ends in the user-cancelled toast.
        TestLogin.waitUntil(() -> "用户取消".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(recharge.isFinishing());
        // No channel paid, so reaching 0.00 again is the check.
        openWallet("0.00");
    }

    /**
     * With ShadowPaidPayTask the payment is reported as paid, so the preselected 50 is credited
     * and the balance becomes 0.00 + 50 = 50.00.
     */
    @Test
    @Config(shadows = ShadowPaidPayTask.class, instrumentedPackages = "com.alipay.sdk.app")
    public void aPaidRechargeRaisesTheBalance() {
        TestLogin.login(TestLogin.PHONE_2);
        WalletActivity wallet = openWallet("0.00");
        RechargeActivity recharge = openRecharge(wallet);
        pay(recharge);
        // A paid recharge finishes its screen with the success toast and RESULT_OK.
        TestLogin.waitUntil(() -> recharge.isFinishing());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(recharge).getResultCode());

        // The intent only has to name the recharge screen. On RESULT_OK the wallet fetches its
        // balance again, which the wait below shows.
        shadowOf(wallet).receiveResult(new Intent(wallet, RechargeActivity.class), Activity.RESULT_OK, null);
        TestLogin.waitUntil(() -> "50.00".equals(balanceOf(wallet)));
    }

    // ---- rules ----

    @Test
    @Config(shadows = ShadowPaidPayTask.class, instrumentedPackages = "com.alipay.sdk.app")
    public void balanceAddsUpThePaidRechargesOnly() {
        // Worked total: the user's 100.00, plus 200, plus 500, gives 800.00. The WeChat recharge
        // is never paid and adds nothing, so the list holds three entries.
        TestLogin.login(TestLogin.PHONE_1);
        // PHONE_1 has no pay password, and openRecharge expects the wallet to start the recharge
        // screen, so the password is set first.
        setPayPassword("135246");
        WalletActivity wallet = openWallet("100.00");
        RechargeActivity recharge = openRecharge(wallet);
        // pick 200 in the amount dialog, then 500 in a second recharge
        chooseAmount(recharge, 2);
        assertEquals("200", ((TextView) recharge.findViewById(R.id.tv_money)).getText().toString());
        pay(recharge);
        TestLogin.waitUntil(() -> recharge.isFinishing());
        RechargeActivity second = openRecharge(wallet);
        chooseAmount(second, 3);
        pay(second);
        TestLogin.waitUntil(() -> second.isFinishing());
        // a third through WeChat, not paid, counts for nothing
        RechargeActivity third = openRecharge(wallet);
        shadowOf((ListView) third.findViewById(R.id.listview)).performItemClick(1);
        pay(third);
        // Waits only until the WeChat pay screen is requested; that screen is never built, so
        // nothing is paid.
        TestLogin.waitUntil(() -> shadowOf(third).peekNextStartedActivityForResult() != null);

        // No recharge result is handed back to the wallet in this test, so its refresh is called
        // directly.
        wallet.onRefresh();
        TestLogin.waitUntil(() -> "800.00".equals(balanceOf(wallet)));
        wallet.findViewById(R.id.llyt_wallet).performClick();
        WalletTradeInfoActivity trades = Robolectric.buildActivity(WalletTradeInfoActivity.class,
                shadowOf(wallet).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) trades.findViewById(R.id.listview);
        // Newest first: 500, then 200, then the user's first 100.00.
        TestLogin.waitUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals("+500.00", ((WalletInfoItem) list.getAdapter().getItem(0)).amount);
        assertEquals("+200.00", ((WalletInfoItem) list.getAdapter().getItem(1)).amount);
        assertEquals("+100.00", ((WalletInfoItem) list.getAdapter().getItem(2)).amount);
    }

    @Test
    public void rechargeNeedsAPayPasswordFirst() {
        TestLogin.login(TestLogin.PHONE_1);
        WalletActivity wallet = openWallet("100.00");
        // Without a pay password, the recharge button opens the code screen instead of the
        // recharge screen.
        wallet.findViewById(R.id.bt_recharge).performClick();
        assertEquals(VerifyPhoneCodeActiity.class.getName(),
                shadowOf(wallet).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // reached another way (the order screen's recharge), the server refuses the order
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        TestLogin.waitUntil(() -> ((ListView) recharge.findViewById(R.id.listview)).getAdapter() != null);
        pay(recharge);
        // The order request is refused with the set-a-password-first toast, and the screen stays
        // open.
        TestLogin.waitUntil(() -> "请先设置支付密码".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(recharge.isFinishing());

        // with the server down no amounts or channels come: 充值 does nothing
        ShopServer.stop();
        // Built while the server is down, so its amounts and channels cannot load.
        RechargeActivity unloaded = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // Called before the restart, so the screen's first requests meet the stopped server.
        CartScreens.awaitRequests();
        // Restarted so that the stop in @After has a running server to stop. The screen built
        // above stays without amounts or channels.
        ShopServer.start();
        // ProductScreens.tap performs the click on the unloaded screen's recharge button; the
        // screen must stay open.
        ProductScreens.tap(unloaded, unloaded.findViewById(R.id.bt_recharge));
        assertFalse(unloaded.isFinishing());
    }

    @Test
    public void payPasswordScreenRefusesAWrongCodeAndUnequalPasswords() {
        TestLogin.login(TestLogin.PHONE_1);
        VerifyPhoneCodeActiity screen = Robolectric.buildActivity(VerifyPhoneCodeActiity.class).setup().get();
        typePassword(screen, R.id.gpv_password, "246810");
        typePassword(screen, R.id.gpv_password_confirm, "246811");
        // The mismatch shows up as a toast as soon as the confirm grid is filled, without any
        // click, and the confirm grid is then emptied.
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        assertEquals("", passwordOf(screen, R.id.gpv_password_confirm));

        typePassword(screen, R.id.gpv_password_confirm, "246810");
        String code = TestLogin.requestCode(screen, TestLogin.PHONE_1);
        // Chosen so that it can never equal the real code.
        String wrong = code.equals("000000") ? "111111" : "000000";
        ((EditText) screen.findViewById(R.id.et_code)).setText(wrong);
        ShadowToast.reset();
        screen.findViewById(R.id.bt_ok).performClick();
        TestLogin.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // A new wallet screen still shows the prompt, so the wrong code left PHONE_1 without a pay
        // password.
        assertTrue(openWallet("100.00").findViewById(R.id.tv_pwdsetting).getVisibility() == View.VISIBLE);
    }

    // ---- helpers ----

    /** Opens the wallet screen and waits for the server's balance (the screen first shows the one it kept). */
    private static WalletActivity openWallet(String balance) {
        // Stores "?" as the locally kept balance, which can never equal the expected value, so the
        // wait below ends only once the server's balance is drawn.
        UserWallet kept = new UserWallet();
        kept.balance = "?";
        UserWallet.saveToLocal(RuntimeEnvironment.getApplication(), kept);
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        TestLogin.waitUntil(() -> balance.equals(balanceOf(wallet)));
        return wallet;
    }

    private static String balanceOf(WalletActivity wallet) {
        return ((TextView) wallet.findViewById(R.id.tv_account)).getText().toString();
    }

    /** Recharge from the wallet screen (the user has a pay password); waits for the amounts and channels. */
    static RechargeActivity openRecharge(WalletActivity wallet) {
        wallet.findViewById(R.id.bt_recharge).performClick();
        ShadowActivity.IntentForResult next = shadowOf(wallet).getNextStartedActivityForResult();
        assertEquals(RechargeActivity.class.getName(), next.intent.getComponent().getClassName());
        // The recharge screen is built from the intent the wallet started, so it gets the same
        // extras.
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class, next.intent).setup().get();
        ListView agents = (ListView) recharge.findViewById(R.id.listview);
        // Waits until the channels have loaded, then checks that the preselected amount is 50.
        TestLogin.waitUntil(() -> agents.getAdapter() != null && agents.getAdapter().getCount() > 0);
        assertEquals("50", ((TextView) recharge.findViewById(R.id.tv_money)).getText().toString());
        return recharge;
    }

    private static void chooseAmount(RechargeActivity recharge, int index) {
        recharge.findViewById(R.id.llyt_wallet).performClick();
        // The latest dialog is the amount list opened by the click above; index is the position of
        // the item in that list.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(index);
    }

    static void pay(RechargeActivity recharge) {
        // Clears earlier toasts so that waits on a toast see only this payment's result.
        ShadowToast.reset();
        recharge.findViewById(R.id.bt_recharge).performClick();
    }

    /** Sets the pay password of the logged-in user through the pay password screen. */
    static void setPayPassword(String password) {
        // The code is always requested for PHONE_1, so this is only correct while PHONE_1 is
        // logged in.
        VerifyPhoneCodeActiity screen = Robolectric.buildActivity(VerifyPhoneCodeActiity.class).setup().get();
        typePassword(screen, R.id.gpv_password, password);
        typePassword(screen, R.id.gpv_password_confirm, password);
        ((EditText) screen.findViewById(R.id.et_code)).setText(TestLogin.requestCode(screen, TestLogin.PHONE_1));
        screen.findViewById(R.id.bt_ok).performClick();
        // Waits for the code screen to finish, which happens only after the server accepted the
        // code and the password.
        TestLogin.waitUntil(() -> screen.isFinishing());
    }

    /** Types into a GridPasswordView (its input field is the EditText inside). */
    static void typePassword(Activity screen, int id, String password) {
        // Sets every EditText that is a direct child of the grid; EditTexts nested deeper are not
        // reached.
        ViewGroup grid = (ViewGroup) screen.findViewById(id);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i) instanceof EditText) {
                ((EditText) grid.getChildAt(i)).setText(password);
            }
        }
    }

    private static String passwordOf(Activity screen, int id) {
        // Reads back what the GridPasswordView holds, for example "" after a mismatch has emptied
        // it.
        return ((cn.draratra.buyer.view.gridpasswordview.GridPasswordView) screen.findViewById(id)).getPassword();
    }
}
