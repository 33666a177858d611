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

import com.umeng.socialize.ShareAction;

import java.util.List;

import cn.draratra.buyer.R;

/**
 * The about screen (version, share the app, call the service number) and the feedback screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsTheVersionSharesTheAppAndCallsTheServiceNumber() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.tv_version)).getText().toString().endsWith("1.0"));

        ShareAction.clearShared();
        about.findViewById(R.id.llyt_share).performClick();
        AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(pick);
        shadowOf(pick).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        List<ShareAction.Record> shared = ShareAction.getShared();
        assertEquals(1, shared.size());
        assertEquals("示例商城：身边的便利店", shared.get(0).title);
        assertEquals("https://www.shop.example/app", shared.get(0).targetUrl);

        about.findViewById(R.id.callservice).performClick();
        Intent call = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }

    @Test
    public void feedbackScreenOpens() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertEquals("意见反馈", ((TextView) feedback.findViewById(R.id.title)).getText().toString());
        assertNotNull(feedback.findViewById(R.id.container));
    }
}
