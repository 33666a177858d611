/*
 * Checks that both rows of the pay password menu start the phone code check screen, reading each
 * started intent from the activity's shadow in click order.
 */
package cn.draratra.buyer.ui.activity.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.draratra.buyer.R;
import cn.draratra.buyer.ui.account.VerifyPhoneCodeActiity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The pay password menu: finding and resetting the password both go to the phone code check.
 */
@RunWith(RobolectricTestRunner.class)
public class SetPwdListActivityTest {

    @Test
    public void bothRowsOpenThePhoneCodeCheck() {
        // setup() runs the activity through create, start and resume, so the row click listeners
        // are bound before the first click.
        SetPwdListActivity activity = Robolectric.buildActivity(SetPwdListActivity.class).setup().get();
        activity.findViewById(R.id.ll_find_pwd).performClick();
        assertEquals(VerifyPhoneCodeActiity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Draining the main looper finishes any work posted by the first click before the reset
        // row is clicked, so the second intent read belongs to that row.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.ll_reset_pwd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VerifyPhoneCodeActiity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
