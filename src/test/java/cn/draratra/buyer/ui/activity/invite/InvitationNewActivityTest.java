/*
 * Tests the invitation page for user 20001 against the local ShopServer, opening it with invite_id
 * 2, 1 or 99. Campaign 2 must fill the header with its reward text and counts, offer a share
 * dialog whose messaging-app button starts an intent carrying the user's invite link, and open the
 * rules page with the campaign's rules. Campaign 1 must show a non-cancelable end dialog whose
 * button finishes the page, and 99 must leave the header invisible once loading stops, which
 * loadingShown and findLce detect through the page's LceFrameLayout.
 */
package cn.draratra.buyer.ui.activity.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.TestLogin;
import cn.draratra.buyer.stub.ShopServer;


import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


/**
 * The invitation page of a logged-in user (user 20001 invited three friends in campaign 2, two of
 * whose first orders earned red packets; campaign 1 has ended).
 */
@RunWith(RobolectricTestRunner.class)
public class InvitationNewActivityTest {

    private ActivityController<InvitationNewActivity> controller;

    @BeforeClass
    public static void startServer() {
        ShopServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ShopServer.stop();
    }

    @Before
    public void login() {
        TestLogin.login(TestLogin.PHONE_1);
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
        TestLogin.logout();
    }

    private InvitationNewActivity open(int inviteId) {
        // invite_id selects the campaign the page requests; the data loads after setup() returns,
        // so each test waits on a view before asserting.
        controller = Robolectric.buildActivity(InvitationNewActivity.class,
                new Intent().putExtra("invite_id", inviteId)).setup();
        return controller.get();
    }

    @Test
    public void showsTheCampaignAndSharesTheUsersLink() {
        final InvitationNewActivity activity = open(2);
        final View header = activity.findViewById(R.id.rl_invite);
        // The header turns visible only once the campaign data has arrived, so its visibility
        // signals that the texts below are filled.
        TestLogin.waitUntil(() -> header.getVisibility() == View.VISIBLE);

        assertEquals("邀请好友注册，好友首单后你得10元红包", ((TextView) activity.findViewById(R.id.tv_invite_coupon)).getText().toString());
        // Three invited friends and two earned red packets render as 3人 and 2个.
        assertEquals("3人", ((TextView) activity.findViewById(R.id.tv_people)).getText().toString());
        assertEquals("2个", ((TextView) activity.findViewById(R.id.tv_coupon)).getText().toString());

        activity.findViewById(R.id.bt_invite).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        // A drawable on iv_f2f shows the dialog has built a QR image of the link before any share
        // target is picked.
        assertNotNull("no QR code of the link", ((ImageView) share.findViewById(R.id.iv_f2f)).getDrawable());
        // The messaging app is registered before the click; the started intent must then target
        // that app's package.
        TestLogin.installWeChat();
        share.findViewById(R.id.wx_share_layout).performClick();
        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", shared.getPackage());
        // The shared text must end with a space and the link for campaign 2 that carries inviter
        // 20001, the logged-in user's id.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith(" https://m.shop.example/invite/2?inviter=20001"));
        // Sharing also dismisses the dialog.
        assertFalse(share.isShowing());

        activity.findViewById(R.id.rule_detail).performClick();
        Intent rules = shadowOf(activity).getNextStartedActivity();
        assertEquals(InvitationRuleActivity.class.getName(), rules.getComponent().getClassName());
        // The rules text reaches InvitationRuleActivity in the "rule" extra, the same key that
        // page's own test supplies.
        assertTrue(rules.getStringExtra("rule").startsWith("1. 好友通过你的链接或二维码注册示例超市。"));
    }

    @Test
    public void anEndedCampaignClosesThePageThroughItsDialog() {
        final InvitationNewActivity activity = open(1);
        // The poll waits for a dialog that is actually showing, not merely for one to exist.
        TestLogin.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog end = ShadowDialog.getLatestDialog();
        // The end dialog cannot be cancelled, so the test leaves the page through its button.
        assertFalse(shadowOf(end).isCancelable());

        end.findViewById(R.id.bt_invition_end).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(end.isShowing());
    }

    @Test
    public void anUnknownCampaignShowsNothing() {
        final InvitationNewActivity activity = open(99);
        // With no campaign there is no header to wait on, so the test waits for the loading view
        // to go away and then expects the header INVISIBLE rather than GONE.
        TestLogin.waitUntil(() -> !loadingShown(activity));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rl_invite).getVisibility());
    }

    /** Whether the page's loading view still shows. */
    private static boolean loadingShown(InvitationNewActivity activity) {
        // The search starts at the window's decor view, the root of the page's view tree.
        return findLce(activity.getWindow().getDecorView()).isLoadingShown();
    }

    /**
     * Depth-first search that returns the first LceFrameLayout met in child order, or null when
     * the tree holds none.
     */
    private static cn.draratra.buyer.common.views.LceFrameLayout findLce(View view) {
        if (view instanceof cn.draratra.buyer.common.views.LceFrameLayout) {
            return (cn.draratra.buyer.common.views.LceFrameLayout) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                cn.draratra.buyer.common.views.LceFrameLayout found = findLce(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
