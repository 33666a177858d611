/*
 * Collects a balance payment password for an order and submits it to the payment endpoint. The
 * order key comes from the launching intent. Submission goes through inputFinish, either when the
 * grid reaches six characters or when the confirm button is pressed. The network callbacks show
 * and hide a loading dialog and clear the grid after each attempt. On success the activity returns
 * RESULT_OK so the caller can close as well.
 */
package cn.draratra.buyer.ui.pay;

import android.text.TextUtils;
import android.view.View;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.draratra.buyer.R;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.bean.HttpResp2;
import cn.draratra.buyer.core.net.CommonResponseHandler;
import cn.draratra.buyer.core.net.HttpHelper;
import cn.draratra.buyer.ui.account.VerifyPhoneCodeActiity;
import cn.draratra.buyer.util.InputUtil;
import cn.draratra.buyer.view.gridpasswordview.GridPasswordView;

import java.util.Map;

public class BQPayActivity extends BaseActivity implements CommonResponseHandler.CommonJsonRespnose {
	@InjectView(R.id.gpv_password)
	GridPasswordView gpv_password;
	public static final int PAY_TYPE = 8;
	public static final String PAY_AGENT = "balance";
	public String orderFd;

	@Override
	protected int getLayoutResId() {
		return R.layout.a_bqpay;
	}

	@Override
	protected void initTitle() {
		setTitleBar("支付", true);
		setRightButton("找回密码", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openActivity(VerifyPhoneCodeActiity.class);
			}
		});
	}

	@Override
	protected void initData() {
		// BQPayConfirmActivity passes the order under this key; requestPayment sends it as
		// order_fd.
		orderFd = getIntent().getStringExtra(BQPayConfirmActivity.EXTRA_ORDER_FD);
		gpv_password.setOnPasswordChangedListener(new PasswordChangedListener());
	}

	@OnClick(R.id.bt_ok)
	public void inputFinish() {
		String inputPassword = gpv_password.getPassword();
		if (TextUtils.isEmpty(inputPassword)) {
			showToast("输入密码");
		} else {
			requestPayment(inputPassword);
		}
	}
	private void requestPayment(String password) {
		Map<String, String> params = HttpHelper.getBaseParams();
		params.put("agent", PAY_AGENT);
		params.put("order_fd", orderFd);
		params.put("pay_password", password);
		params.put("user_id", getUid());
		String url = "https://api.store.example/order/foldOrderPayment.json";
		HttpHelper.sendSigned(mContext, url, params, new CommonResponseHandler(mContext, this));
	}

	@Override
	public void onSuccess(int requestCode, String jsonStr) {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onError(int statusId, HttpResp2.ErrorObj error) {
		showToast(error.message);
	}

	@Override
	public void onStart(int requestCode) {
		getLoadingDialog().show();
	}

	@Override
	public void onFinish(int requestCode) {
		getLoadingDialog().dismiss();
		// Clearing on every finish, success or error, means a rejected password must be typed
		// again in full.
		gpv_password.clearPassword();
	}
	
	class PasswordChangedListener implements GridPasswordView.OnPasswordChangedListener {

		@Override
		public void onTextChanged(String psw) {
			// submit automatically once all six digits are entered
			if (psw.length() == 6) {
				InputUtil.hideSoftInput(mContext);
				inputFinish();
			}
		}

		@Override
		public void onInputFinish(String psw) {
		}

	}
}
