/*
 * Hosts a FeedbackFragment for one feedback conversation, whose id arrives as the
 * "conversation_id" intent extra, and shows a back button and a feedback title in the a_feedback
 * layout. The fragment is created only on a fresh start. After recreation the fragment manager
 * restores it, so the feedbackFragment field stays null in that case.
 */
package cn.draratra.buyer.ui.setting;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import cn.draratra.buyer.R;
import com.umeng.fb.fragment.FeedbackFragment;

public class ConversationDetailActivity extends FragmentActivity {

    private FeedbackFragment feedbackFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_feedback);
        // Skipping the add while restoring state keeps a second fragment from being stacked into
        // R.id.container.
        if (savedInstanceState == null) {
            feedbackFragment = FeedbackFragment.newInstance(getIntent().getStringExtra("conversation_id"));
            getSupportFragmentManager().beginTransaction().add(R.id.container, feedbackFragment).commit();
        }
        View backButton = findViewById(R.id.bt_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.feedback);
        title.setVisibility(View.VISIBLE);
    }
}
