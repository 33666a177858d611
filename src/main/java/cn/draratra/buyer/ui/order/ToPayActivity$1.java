package cn.draratra.buyer.ui.order;

import cn.draratra.buyer.util.PayUtil;

class ToPayActivity$1 implements PayUtil.OnPayResultHandler {
    final ToPayActivity activity;

    ToPayActivity$1(ToPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPayResult(int result, String retMsg) {
        // Result code 0 is success. Any other code reports a failed payment.
        activity.onPayResult(result == 0);
    }
}
