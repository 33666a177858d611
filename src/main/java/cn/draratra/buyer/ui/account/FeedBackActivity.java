/*
 * Fills the base activity's hooks with layout id 0 and empty view and data setup.
 */
package cn.draratra.buyer.ui.account;

import cn.draratra.buyer.base.BaseActivity;

public class FeedBackActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
}
