/*
 * Opens each express activity under Robolectric and checks its title text. It also checks that the
 * send screen's right title action, 费用详情, starts ExpressFeeActivity.
 */
package cn.draratra.buyer.ui.express;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.draratra.buyer.R;

/**
 * The express screens, which hold only their titles (and the fee page its web view).
 */
@RunWith(RobolectricTestRunner.class)
public class ExpressScreensTest {

    /**
     * Reads the shared title bar's R.id.title text. Every screen checked here uses that id.
     */
    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void eachScreenOpensWithItsTitle() {
        assertEquals("快递订单", title(Robolectric.buildActivity(ExpressOrderDetailActivity.class).setup().get()));
        assertEquals("费用详情", title(Robolectric.buildActivity(ExpressFeeActivity.class).setup().get()));

        SendExpressActivity send = Robolectric.buildActivity(SendExpressActivity.class).setup().get();
        assertEquals("发送快递", title(send));
        TextView right = (TextView) send.findViewById(R.id.title_right);
        assertEquals("费用详情", right.getText().toString());
        right.performClick();
        // Robolectric only records the started intent, so the target activity is checked by its
        // component class name.
        Intent opened = shadowOf(send).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(ExpressFeeActivity.class.getName(), opened.getComponent().getClassName());
    }
}
