/*
 * Send-express screen: it inflates R.layout.a_express_send, shows a back-enabled title bar, and
 * adds a right-hand title action that opens ExpressFeeActivity.
 */
package cn.draratra.buyer.ui.express;

import android.view.View;

import cn.draratra.buyer.R;
import cn.draratra.buyer.base.BaseActivity;

public class SendExpressActivity extends BaseActivity{

    @Override
    protected int getLayoutId() {
        return R.layout.a_express_send;
    }

    @Override
    protected void initViews() {
        setTitleBar("发送快递", true);
        // The fee screen is opened without any extras, so it gets no order data from this screen.
        setRightAction("费用详情", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(ExpressFeeActivity.class);
            }
        });
    }

    @Override
    protected void initData() {

    }
}
