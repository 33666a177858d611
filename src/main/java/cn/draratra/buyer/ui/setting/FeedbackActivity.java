/*
 * Gives BaseActivity the a_feedback layout and leaves both setup hooks empty, so this screen shows
 * only what that layout holds.
 */
package cn.draratra.buyer.ui.setting;

import cn.draratra.buyer.R;
import cn.draratra.buyer.base.BaseActivity;

public class FeedbackActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.a_feedback;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
}
