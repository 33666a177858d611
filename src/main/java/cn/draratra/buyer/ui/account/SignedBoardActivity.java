/*
 * Shows the user's shell credit balance, sign-in rule and a strip of signed days, and lets the
 * user sign in for the day. loadData resets canSign and calls calculateRegistration. Its handler
 * sets canSign from the reply and, in onFinish, starts queryCredit, so showAccount reads a settled
 * canSign when the CODE_INFO reply arrives. A sign-in tap posts createCredit once account is
 * loaded, and the CODE_CREATE reply toasts and reruns loadData. Both CommonHttpResponseHandler
 * requests report through this activity's callbacks and are told apart by requestCode.
 */
package cn.draratra.buyer.ui.account;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.draratra.buyer.BQApplication;
import cn.draratra.buyer.R;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.bean.HttpResult;
import cn.draratra.buyer.bean.ShellAccount;
import cn.draratra.buyer.core.net.CommonHttpResponseHandler;
import cn.draratra.buyer.core.net.HttpHelper;
import cn.draratra.buyer.util.DensityUtil;
import cn.draratra.buyer.util.log.LogUtil;
import cn.draratra.buyer.viewholder.SignedBoardHolder;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class SignedBoardActivity extends BaseActivity implements View.OnClickListener, CommonHttpResponseHandler.CommonRespnose {

	/**
	 * Request codes handed to CommonHttpResponseHandler and passed back to onSuccess, which uses
	 * them to choose between rendering the account and handling a sign-in reply.
	 */
	public static final int CODE_INFO = 0;
	public static final int CODE_CREATE = 1;

	SignedBoardHolder boardHolder;

	ShellAccount account;

	/**
	 * Written by updateSignState and read by showAccount. Because loadData resets it to false, a
	 * failed or unparsable check shows the "已签到" state.
	 */
	boolean canSign = false;

	@Override
	protected int getLayoutId() {
		return R.layout.a_signedboard;
	}

	@Override
	protected void initViews() {
		initTitle("签到", true);
		boardHolder = new SignedBoardHolder(rootView);
		boardHolder.getLabelView().setOnClickListener(this);
		boardHolder.getCreditView().setOnClickListener(this);
		boardHolder.getSignInView().setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		canSign = false;
		calculateRegistration(getUid());
	}

	/**
	 * 获取贝壳账户信息以及签到情况
	 */
	public void queryCredit(String uid) {
		Map<String, String> params = HttpHelper.getBaseParams();
		params.put("user_id", uid);
		// The reply returns through onSuccess with CODE_INFO, which parses and renders it.
		HttpHelper.sendSigned(context, "https://api.shop.example/credit/info", params, new CommonHttpResponseHandler(context, CODE_INFO, this));
	}

	/**
	 * 查询当前能否签到，完成后刷新贝壳信息
	 */
	public void calculateRegistration(String uid) {
		getProgressDialog().show();
		Map<String, String> params = HttpHelper.getBaseParams();
		params.put("user_id", uid);
		HttpHelper.sendSigned(context, "https://api.shop.example/credit/registratecalculation", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtil.log(response.toString());
				try {
					// If the reply has no integer "code", the JSONException skips updateSignState
					// and canSign keeps the false set in loadData.
					int code = response.getInt("code");
					updateSignState(code);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				// queryCredit is started here after super.onFinish(), even when the code could not be
				// parsed, so the account is shown only after canSign is settled.
				super.onFinish();
				queryCredit(getUid());
				getProgressDialog().dismiss();
			}
		});
	}

	@Override
	public void onSuccess(int requestCode, String jsonData) {
		if (requestCode == CODE_INFO) {
			// account is overwritten even when parsing gives null, so a later sign-in tap
			// re-queries the info instead of posting a create.
			account = ShellAccount.parse(jsonData);
			if (account != null) showAccount(account);
		} else if (requestCode == CODE_CREATE) {
			showToast(HttpResult.parse(jsonData).getMsg());
			loadData();// 签到成功之后，要重新刷新一下
		}
	}

	private void updateSignState(int code) {
		canSign = 0 == code;// code=0表示可以签到
	}

	private void showAccount(ShellAccount account) {
		// 显示贝壳余额、签到规则以及签到状态
		boardHolder.getCreditView().setText("" + account.credit);
		if (account.credit_rule != null) boardHolder.getRuleView().setText(account.credit_rule.rule);
		if (canSign) {
			boardHolder.getSignStateView().setText("签到");
			boardHolder.getNextCreditView().setText("+" + account.next_credit + "贝壳");
		} else {
			boardHolder.getSignStateView().setText("已签到");
			if (account.credit_rule != null) boardHolder.getNextCreditView().setText("明天+" + account.next_credit + "贝壳");
		}
		boardHolder.getNextCreditView().setVisibility(View.VISIBLE);

		// 显示签到列表
		if (account.days != 0 && account.credit_rule != null) {
			boardHolder.getSignDaysLayout().setVisibility(View.VISIBLE);
			int region = account.credit_rule.getRegion();
			int days = account.days;
			// Splits the screen width, less 40 dp, into one width per day of the region. For
			// example, 1080 px minus 120 px (40 dp at density 3) is 960, and 960 / 7 is 137 after
			// integer division.
			int weight = (int) (DensityUtil.getScreenWidth(this) - DensityUtil.dpToPx(context, 10 * 4)) / region;
			boardHolder.getSignDaysView().setSignDays(region, days, weight);
		} else {
			boardHolder.getSignDaysLayout().setVisibility(View.GONE);
		}
	}

	@Override
	public void onError(int requestCode, String msg, int statusCode) {
		showToast(msg);
	}

	@Override
	public void onComplete(int requestCode) {
	}

	@Override
	public void onStart(int requestCode) {
		// Used only by the two CommonHttpResponseHandler requests; calculateRegistration shows and
		// dismisses the dialog itself.
		getProgressDialog().show();
	}

	@Override
	public void onFinish(int requestCode) {
		getProgressDialog().dismiss();
	}

	@Override
	public void onClick(View v) {
		// Every tap, including the one that opens the shell details, first passes the login check.
		if (!BQApplication.checkLogin((Context) context)) return;
		switch (v.getId()) {
		case R.id.signin:
			signIn();
			break;
		case R.id.label:
		case R.id.tv_num:// 我的贝壳
			// Passes account as last loaded, which is null until the first info reply.
			startActivity(new Intent(context, MyShellActivity.class).putExtra("account", account));
			break;
		default:
			break;
		}
	}

	/**
	 * 签到与获取信息的逻辑
	 */
	private void signIn() {
		// Until account info has loaded, a sign-in tap only fetches it, and the user must tap
		// again to sign in.
		if (account == null) queryCredit(getUid());
		else createCredit(getUid());
	}

	// 贝壳签到
	public void createCredit(String uid) {
		Map<String, String> params = HttpHelper.getBaseParams();
		params.put("user_id", uid);
		params.put("type", "1");
		HttpHelper.sendSigned(context, "https://api.shop.example/credit/create", params, new CommonHttpResponseHandler(context, CODE_CREATE, this));
	}
}
