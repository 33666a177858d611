/*
 * Opens the rules page with a two-line text in the "rule" extra and checks that tv_rule shows it
 * unchanged, newline included.
 */
package cn.draratra.buyer.ui.activity.invite;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import cn.draratra.buyer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules page shows the rules it is given.
 */
@RunWith(RobolectricTestRunner.class)
public class InvitationRuleActivityTest {

    @Test
    public void showsTheRulesItIsGiven() {
        // setup() creates and resumes the page, so the text is read only after the page has bound
        // the extra to its view.
        InvitationRuleActivity activity = Robolectric.buildActivity(InvitationRuleActivity.class,
                new Intent().putExtra("rule", "1. 好友注册后首单满30元。\n2. 红包7天内有效。")).setup().get();
        assertEquals("1. 好友注册后首单满30元。\n2. 红包7天内有效。",
                ((TextView) activity.findViewById(R.id.tv_rule)).getText().toString());
    }
}
