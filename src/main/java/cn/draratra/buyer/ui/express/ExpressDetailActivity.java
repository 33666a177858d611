/*
 * Activity shell that sets a back-enabled title bar reading "快递订单" and loads no data.
 */
package cn.draratra.buyer.ui.express;

import cn.draratra.buyer.base.BaseActivity;

public class ExpressDetailActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews() {
        setTitleBar("快递订单",true);

    }

    @Override
    protected void initData() {

    }
}
