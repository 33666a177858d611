/*
 * Robolectric tests of the about screen and the feedback screen, each built with
 * Robolectric.buildActivity(...).setup() and no server. The about test clicks share, picks the
 * first entry of the dialog that appears, lets the main looper run, and then reads the activities
 * the screen started, first the share and then the call.
 */
package cn.draratra.buyer.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;



import cn.draratra.buyer.R;
import cn.draratra.buyer.TestLogin;

/**
 * The about screen (version, share the app, call the service number) and the feedback screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsTheVersionSharesTheAppAndCallsTheServiceNumber() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Only the end of the version label is checked, so any prefix before 1.0 passes.
        assertTrue(((TextView) about.findViewById(R.id.tv_version)).getText().toString().endsWith("1.0"));

        TestLogin.installWeChat();
        about.findViewById(R.id.llyt_share).performClick();
        AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(pick);
        shadowOf(pick).clickOnItem(0);
        // Runs what the dialog's click posted, so the started share intent is available.
        shadowOf(Looper.getMainLooper()).idle();
        Intent shared = shadowOf(about).getNextStartedActivity();
        assertEquals("com.tencent.mm", shared.getPackage());
        assertEquals("示例商城：身边的便利店", shared.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith(" https://www.shop.example/app"));

        about.findViewById(R.id.callservice).performClick();
        Intent call = shadowOf(about).getNextStartedActivity();
        // ACTION_CALL dials at once instead of opening the dialer with the number.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }

    @Test
    public void feedbackScreenOpens() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertEquals("意见反馈", ((TextView) feedback.findViewById(R.id.title)).getText().toString());
        // The container is only checked for presence; its content is not inspected.
        assertNotNull(feedback.findViewById(R.id.container));
    }
}
