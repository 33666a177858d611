package cn.draratra.buyer.wxapi;

import android.content.Intent;
import android.widget.TextView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.bean.WxPayInfo;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果页. Started for result with the payment request in extra "data" (WxPayInfo), it hands
 * the request to WeChat and waits; WeChat calls back to this class with the answer. Finishes with
 * RESULT_OK when paid, otherwise RESULT_CANCELED.
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	private IWXAPI api;
	private TextView tv_result;

	@Override
	protected int getLayoutId() {
		return R.layout.a_wxpay_entry;
	}

	@Override
	protected void initViews() {
		initTitle("微信支付", true);
		tv_result = (TextView) findViewById(R.id.tv_result);
	}

	@Override
	protected void initData() {
		WxPayInfo info = (WxPayInfo) getIntent().getSerializableExtra("data");
		api = WXAPIFactory.createWXAPI(this, info == null ? null : info.appid);
		// Started by WeChat with its answer
		if (api.handleIntent(getIntent(), this)) {
			return;
		}
		if (info == null || !api.registerApp(info.appid) || !api.sendReq(buildPayReq(info))) {
			showToast("无法发起微信支付");
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	private PayReq buildPayReq(WxPayInfo info) {
		PayReq req = new PayReq();
		req.appId = info.appid;
		req.partnerId = info.partnerid;
		req.prepayId = info.prepayid;
		req.packageValue = info.packageVal;
		req.nonceStr = info.noncestr;
		req.timeStamp = String.valueOf(info.timestamp);
		req.sign = info.sign;
		return req;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onResp(BaseResp resp) {
		boolean paid = resp.errCode == 0;
		tv_result.setText(paid ? "支付成功" : "支付未完成");
		setResult(paid ? RESULT_OK : RESULT_CANCELED);
		finish();
	}
}
