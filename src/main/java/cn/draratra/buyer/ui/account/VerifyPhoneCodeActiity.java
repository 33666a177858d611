/*
 * Sets a six-digit pay password for the logged-in user after verifying a code sent by SMS or voice
 * call. loadData creates the logic, the presenter and an SMS inbox observer. The presenter's
 * callbacks start the countdown and enable the observer, and the observer fills et_code through
 * codeReceiveListener. The confirmation watcher keeps passwordMatched. submit then calls
 * setPayPassword, whose success returns RESULT_OK and finishes, unregistering the observer.
 */
package cn.draratra.buyer.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.draratra.buyer.BQApplication;
import cn.draratra.buyer.R;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.bean.HttpResp2;
import cn.draratra.buyer.core.model.UserLogic;
import cn.draratra.buyer.core.module.phonecode.PhoneCodePressenter;
import cn.draratra.buyer.core.module.phonecode.PhoneCodePressenterImpl;
import cn.draratra.buyer.core.module.phonecode.PhoneCodeView;
import cn.draratra.buyer.core.net.CommonResponseHandler;
import cn.draratra.buyer.core.observer.CodeSmsObserver;
import cn.draratra.buyer.util.InputUtil;
import cn.draratra.buyer.view.CountDownView;
import cn.draratra.buyer.view.gridpasswordview.GridPasswordView;

public class VerifyPhoneCodeActiity extends BaseActivity implements PhoneCodeView, CommonResponseHandler.CommonJsonRespnose {

	/**
	 * In onActivityResult, a RESULT_OK for this code is passed on to this activity's caller and
	 * the activity finishes.
	 */
	private static final int REQUEST_SET_PASSWORD = 0;

	@InjectView(R.id.gpv_password)
	GridPasswordView gpv_password;
	@InjectView(R.id.gpv_password_confirm)
	GridPasswordView gpv_password_confirm;
	@InjectView(R.id.et_code)
	EditText et_code;
	@InjectView(R.id.tv_username)
	TextView tv_username;
	@InjectView(R.id.bt_voicecode)
	TextView bt_voicecode;
	@InjectView(R.id.tv_getcheckCode)
	CountDownView mCountDownView;

	UserLogic logic;
	/**
	 * Written only by the confirmation field's watcher and read by submit.
	 */
	boolean passwordMatched = false;
	private CodeSmsObserver smsObserver = null;
	private PhoneCodePressenter presenter = null;
	private String userName;

	/**
	 * Empty codes are ignored, so whatever the user already typed in et_code stays in place.
	 */
	private CodeSmsObserver.OnCodeReceiveListener codeReceiveListener = new CodeSmsObserver.OnCodeReceiveListener() {
		@Override
		public void onCodeReceived(String code) {
			if (!TextUtils.isEmpty(code)) {
				et_code.setText(code);
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.a_rechaege_verify;
	}

	@Override
	protected void initViews() {
		initTitle("设置密码", true);
		bt_voicecode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		bt_voicecode.getPaint().setAntiAlias(true);// 抗锯齿
		// Needs a logged-in account, because user_name is read without a null check. The same name
		// is sent with every code request.
		userName = BQApplication.getUserAccount().user_name;
		tv_username.setText(getString(R.string.account_getcode, userName));
		mCountDownView.setTextColor(this.getResources().getColor(R.color.getcode_setpwd));
	}

	@Override
	protected void loadData() {
		logic = new UserLogic(context);

		// The countdown is set up here, and showCodeSent starts it once the presenter reports a
		// code was sent.
		mCountDownView.setTotalSeconds(60);
		presenter = new PhoneCodePressenterImpl(context, this);

		smsObserver = new CodeSmsObserver(new Handler(), this, codeReceiveListener);
		// Watches the SMS inbox and its descendants so a received code can fill et_code. It is
		// unregistered in finish() and in onDestroy().
		getContentResolver().registerContentObserver(Uri.parse("content://sms/inbox"), true, smsObserver);

		bindPasswordWatcher();
	}

	protected void bindPasswordWatcher() {
		gpv_password_confirm.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
			@Override
			public void onInputFinish(String psw) {
			}

			@Override
			public void onTextChanged(String psw) {
				// Every change drops passwordMatched; the check runs only once all six digits are
				// in. A mismatch clears the confirmation field, so submit refuses.
				passwordMatched = false;
				if (psw.length() == 6) {// 隐藏键盘
					if (psw.equals(gpv_password.getPassword())) {
						passwordMatched = true;
						InputUtil.hideSoftInput(context);
					} else {
						showToast("两次密码输入不一致");
						gpv_password_confirm.clearPassword();
						passwordMatched = false;
					}
				}
			}
		});
	}

	@OnClick(R.id.tv_getcheckCode)
	public void getCode() {
		// Both the SMS and voice requests send the same "set_paypwd" purpose with the user name.
		presenter.sendCode(userName, "set_paypwd");
	}

	@OnClick(R.id.bt_ok)
	public void submit() {
		String code = et_code.getText().toString();
		if (TextUtils.isEmpty(code)) showToast("请输入验证码");
		else if (passwordMatched && gpv_password_confirm.getPassword().equals(gpv_password.getPassword())) {
			// The confirmation is compared with the first entry again, since the first entry may
			// have been edited after passwordMatched was set.
			String password = gpv_password_confirm.getPassword();
			logic.setPayPassword(code, password, new CommonResponseHandler(context, this));
		} else showToast("请输入正确的密码");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (Activity.RESULT_OK == resultCode) {
			if (requestCode == REQUEST_SET_PASSWORD) {
				setResult(Activity.RESULT_OK);
				finish();
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@OnClick(R.id.bt_voicecode)
	public void getVoiceCode() {
		presenter.sendVoiceCode(userName, "set_paypwd");
	}

	@Override
	public void showCodeSent() {
		showToast("验证码已发送到手机，请注意查收");
		mCountDownView.setState(CountDownView.ConuntState.Timing);
		// The observer is switched on only after the presenter confirms a code was sent.
		smsObserver.setEnabled(true);
		et_code.requestFocus();
	}

	@Override
	public void showError3(String message) {
		showToast(message);
	}

	@Override
	public void showProgress() {
		getProgressDialog().show();
	}

	@Override
	public void hideProgress() {
		getProgressDialog().dismiss();
	}

	@Override
	public void showVoiceCodeSent() {
		showToast("请注意收听电话，根据语音提示输入验证码");
	}

	@Override
	public void finish() {
		// Unregistering here and again in onDestroy covers both an explicit finish and the system
		// destroying the activity.
		getContentResolver().unregisterContentObserver(smsObserver);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		if (smsObserver != null) getContentResolver().unregisterContentObserver(smsObserver);
		super.onDestroy();
	}

	@Override
	public void onSuccess(int requestCode, String data) {
		showToast("密码设置成功");
		// WalletActivity starts this screen with REQUEST_VERIFY and, on this result, marks its
		// wallet's pay password as set.
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	public void onError(int requestCode, HttpResp2.ErrorObj error) {
		showToast(error.message);
	}

	@Override
	public void onStart(int requestCode) {
		showProgress();
	}

	@Override
	public void onFinish(int requestCode) {
		// Once the activity is finishing, the dialog is left alone.
		if (isFinishing()) return;
		if (getProgressDialog().isShowing()) getProgressDialog().dismiss();
	}
}
