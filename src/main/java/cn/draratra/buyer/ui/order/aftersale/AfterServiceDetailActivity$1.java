package cn.draratra.buyer.ui.order.aftersale;

import cn.draratra.buyer.bean.AfterSale;
import cn.draratra.buyer.bean.HttpResp2;
import cn.draratra.buyer.core.net.CommonResponseHandler;

/**
 * Wraps the apply-list request in the loading dialog. A success is parsed into an AfterSale and
 * shown; an error only shows its message.
 */
class AfterServiceDetailActivity$1 implements CommonResponseHandler.CommonJsonRespnose {
    final AfterServiceDetailActivity activity;

    AfterServiceDetailActivity$1(AfterServiceDetailActivity afterServiceDetailActivity) {
        this.activity = afterServiceDetailActivity;
    }

    @Override
    public void onStart(int type) {
        this.activity.getLoadingDialog().show();
    }

    @Override
    public void onFinish(int type) {
        this.activity.getLoadingDialog().dismiss();
    }

    @Override
    public void onSuccess(int type, String result) {
        this.activity.showDetail(AfterSale.parse(result));
    }

    @Override
    public void onError(int type, HttpResp2.ErrorObj errorObj) {
        this.activity.showToast(errorObj.message);
    }
}
