/*
 * Builds TestAct through its whole start with setup(), clicks its content, then finds the popup
 * through the application shadow's latest popup and clicks its cancel.
 */
package cn.draratra.buyer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.draratra.buyer.widgets.wheelview.WheelPopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * TestAct: its one button shows the wheel popup, whose cancel closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class TestActTest {

    @Test
    public void theButtonShowsTheWheelPopup() {
        TestAct activity = Robolectric.buildActivity(TestAct.class).setup().get();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Child 0 of the content frame is the activity's layout root, which the test clicks as the
        // button.
        content.getChildAt(0).performClick();

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof WheelPopupWindow);
        assertTrue(popup.isShowing());

        // Cancel's id is not wheel_ok, so onClick tells no listener and only dismisses.
        popup.getContentView().findViewById(R.id.wheel_cancel).performClick();
        assertFalse(popup.isShowing());
    }
}
