/*
 * Checks the shell screens and the daily sign-in board for PHONE_1. Every test waits first for a
 * balance of 30 and no sign-in yet, so the server is started and stopped around each test rather
 * than once for the class. Each test logs in through TestLogin, builds a screen with Robolectric,
 * and polls with TestLogin.waitUntil until the server's data reaches the views. Screens are
 * chained by taking the intent a click started and building the next activity from it. One test
 * signs in and checks the credit; another checks that a second sign-in on the same day is refused
 * and leaves the balance at 35.
 */
package cn.draratra.buyer.ui.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.draratra.buyer.R;
import cn.draratra.buyer.TestLogin;
import cn.draratra.buyer.bean.ShellLog;
import cn.draratra.buyer.stub.ShopServer;

/**
 * Shells and the daily sign-in board against the shop server stand-in. 13800000001 has 30 shells
 * (wallets.json) and has not signed in; the rule gives 5 shells on day 1 of a 7-day run.
 */
@RunWith(RobolectricTestRunner.class)
public class SignedBoardActivityTest {

    /**
     * Runs before each test, not once per class, because the sign-in tests change the balance and
     * the day's sign-in state.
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
    public void shellScreensShowTheShellsAndTheirRecords() {
        TestLogin.login(TestLogin.PHONE_1);
        MyShellActivity shells = Robolectric.buildActivity(MyShellActivity.class).setup().get();
        // The balance loads in the background, so the test polls until the view shows the server's
        // 30 instead of asserting right after setup.
        TestLogin.waitUntil(() -> "30".equals(text(shells, R.id.tv_shell)));
        shells.findViewById(R.id.llyt_shell).performClick();
        // getNextStartedActivity removes the intent from the queue; the items screen is built from
        // it, with whatever extras the shell screen added.
        Intent next = shadowOf(shells).getNextStartedActivity();
        assertEquals(MyShellItemsActivity.class.getName(), next.getComponent().getClassName());

        MyShellItemsActivity items = Robolectric.buildActivity(MyShellItemsActivity.class, next).setup().get();
        // Remain and total are asserted straight after setup without a wait, unlike the list
        // below, which needs one.
        assertEquals("30", text(items, R.id.tv_remain));
        assertEquals("30", text(items, R.id.tv_total));
        final ListView list = (ListView) items.findViewById(R.id.listview);
        // Exactly one record is expected: the registration grant, which makes up the whole balance
        // of 30.
        TestLogin.waitUntil(() -> list.getAdapter().getCount() == 1);
        ShellLog log = (ShellLog) list.getAdapter().getItem(0);
        assertEquals("新用户注册", log.desc);
        assertEquals("+30", log.value);
    }

    @Test
    public void signingInAddsTheDaysShells() {
        TestLogin.login(TestLogin.PHONE_1);
        SignedBoardActivity board = Robolectric.buildActivity(SignedBoardActivity.class).setup().get();
        TestLogin.waitUntil(() -> "30".equals(text(board, R.id.tv_num)));
        assertEquals("签到", text(board, R.id.tv_signstate));
        // Before the first sign-in the hint shows day 1's credit of 5; after signing in the
        // balance goes from 30 to 30 + 5 = 35.
        assertEquals("+5贝壳", text(board, R.id.tv_nextcredit));
        // The row of signed days is hidden until a day has been signed.
        assertEquals(View.GONE, board.findViewById(R.id.llyt_signdays).getVisibility());

        // Cleared so that the toast read below comes from this click and not from anything shown
        // earlier.
        ShadowToast.reset();
        board.findViewById(R.id.signin).performClick();
        TestLogin.waitUntil(() -> "35".equals(text(board, R.id.tv_num)));
        assertEquals("签到成功，获得5贝壳", ShadowToast.getTextOfLatestToast());
        assertEquals("已签到", text(board, R.id.tv_signstate));
        // day 1 of the 7-day run is marked, its row shown
        assertEquals(View.VISIBLE, board.findViewById(R.id.llyt_signdays).getVisibility());
        ViewGroup days = (ViewGroup) board.findViewById(R.id.v_signdays);
        // Seven children, one for each day of the run, even though only the first day is signed.
        assertEquals(7, days.getChildCount());

        // the balance opens the shell screen with the account
        board.findViewById(R.id.tv_num).performClick();
        // The click on the balance starts the shell screen; the intent is taken and the screen is
        // built from it.
        Intent next = shadowOf(board).getNextStartedActivity();
        MyShellActivity shells = Robolectric.buildActivity(MyShellActivity.class, next).setup().get();
        // Read without a wait, so the new screen must already show 35 right after setup.
        assertEquals("35", text(shells, R.id.tv_shell));
    }

    // ---- rules ----

    @Test
    public void aSecondSignInTheSameDayIsRefused() {
        TestLogin.login(TestLogin.PHONE_1);
        SignedBoardActivity board = Robolectric.buildActivity(SignedBoardActivity.class).setup().get();
        TestLogin.waitUntil(() -> "30".equals(text(board, R.id.tv_num)));
        board.findViewById(R.id.signin).performClick();
        // After this sign-in the balance is 35 and the day is used up on the server.
        TestLogin.waitUntil(() -> "35".equals(text(board, R.id.tv_num)));

        // a new board the same day knows it
        SignedBoardActivity again = Robolectric.buildActivity(SignedBoardActivity.class).setup().get();
        // A second board, built the same day, loads its state from the server and must show the
        // day as signed.
        TestLogin.waitUntil(() -> "35".equals(text(again, R.id.tv_num)));
        assertEquals("已签到", text(again, R.id.tv_signstate));
        // Once signed, the hint shows the next day's credit, again 5.
        assertEquals("明天+5贝壳", text(again, R.id.tv_nextcredit));
        ShadowToast.reset();
        again.findViewById(R.id.signin).performClick();
        // Waits for any toast after the reset, then checks its text; a refused sign-in adds
        // nothing, as the shell screen below confirms by reaching 35.
        TestLogin.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("今天已经签到过了，明天再来吧", ShadowToast.getTextOfLatestToast());

        MyShellActivity shells = Robolectric.buildActivity(MyShellActivity.class).setup().get();
        TestLogin.waitUntil(() -> "35".equals(text(shells, R.id.tv_shell)));
    }

    private static String text(android.app.Activity screen, int id) {
        // Assumes the view is a TextView; a different view type throws ClassCastException.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
