/*
 * Displays the rule text received in the "rule" extra in a scrollable text view under a fixed
 * title.
 */
package cn.draratra.buyer.ui.activity.invite;

import android.content.Intent;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.common.base.TitleBarActivity;

public class InvitationRuleActivity extends TitleBarActivity {
    private TextView tvRule;

    @Override
    protected int getLayoutId() {
        return R.layout.a_invite_rule;
    }

    @Override
    protected void setupViews() {
        setMiddleTitle("详细活动规则");
        tvRule = (TextView) findViewById(R.id.tv_rule);
        // Lets the TextView scroll its own content, so long rule text can be read without a
        // ScrollView.
        tvRule.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    protected void initialized() {
        Intent intent = getIntent();
        if (intent != null) {
            // When the extra is absent, getStringExtra returns null and the text view is left
            // empty.
            String rule = intent.getStringExtra("rule");
            tvRule.setText(rule);

        }
    }

}
