/*
 * Express order detail screen that inflates R.layout.a_express_detail and shows a back-enabled
 * title bar; initData loads nothing.
 */
package cn.draratra.buyer.ui.express;

import cn.draratra.buyer.R;
import cn.draratra.buyer.base.BaseActivity;

public class ExpressOrderDetailActivity extends BaseActivity{

    @Override
    protected int getLayoutId() {
        return R.layout.a_express_detail;
    }

    @Override
    protected void initViews() {
        setTitleBar("快递订单", true);
    }

    @Override
    protected void initData() {

    }
}
