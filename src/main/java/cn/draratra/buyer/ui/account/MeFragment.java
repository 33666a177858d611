/*
 * Shows the account tab: the user's name or a login prompt and, while logged in, a wallet balance
 * fetched over the network and saved locally. loadData refreshes only when the view is prepared
 * and visible, and it creates UserLogic the first time it runs. The left flag set in onPause lets
 * onResume reload when the stored account is a different object from the one last shown. Any
 * screen started for a result that returns RESULT_OK also refreshes the views. Click methods,
 * bound by the view injector, open the other screens, most of them behind checkLogin.
 */
package cn.draratra.buyer.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.draratra.buyer.BQApplication;
import cn.draratra.buyer.R;
import cn.draratra.buyer.base.BaseFragment;
import cn.draratra.buyer.bean.ShareContent;
import cn.draratra.buyer.bean.UserAccount;
import cn.draratra.buyer.bean.UserWallet;
import cn.draratra.buyer.core.model.UserLogic;
import cn.draratra.buyer.core.net.CommonHttpResponseHandler2;
import cn.draratra.buyer.core.net.CommonResponseHandler;
import cn.draratra.buyer.core.net.HttpHelper;
import cn.draratra.buyer.ui.CouponList;
import cn.draratra.buyer.ui.address.AddressListActivity;
import cn.draratra.buyer.ui.order.OrderTypeListActivity;
import cn.draratra.buyer.ui.setting.SettingActivity;
import cn.draratra.buyer.util.IntentUtil;
import cn.draratra.buyer.util.ShareUtil;
import cn.draratra.buyer.util.UmengHelper;

import java.util.Map;

public class MeFragment extends BaseFragment implements CommonHttpResponseHandler2.CommonRespnose2 {

	/**
	 * Request code for the order list; onActivityResult refreshes on RESULT_OK whatever the code
	 * is.
	 */
	public static final int ORDER_REQUEST_CODE = 4001;

	@InjectView(R.id.bt_login)
	public Button bt_login;

	@InjectView(R.id.et_username)
	public TextView et_username;

	@InjectView(R.id.tv_wallet_account)
	public TextView tv_wallet_account;

	/**
	 * Account last shown; onResume compares it by reference with the stored one.
	 */
	private UserAccount userAccount;

	private UserLogic userLogic;

	/** Set when another screen comes over the tab. */
	private boolean left;

	@Override
	public int getLayoutId() {
		return R.layout.f_me2;
	}

	@Override
	public void loadData() {
		// Until both flags are true nothing happens, so a hidden or unbuilt tab makes no wallet
		// request.
		if (isPrepared && isVisibleToUser) {
			if (userLogic == null) {
				userLogic = new UserLogic(context);
			}
			refreshViews();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		left = true;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// BaseFragment loads the view again when it is shown.
		left = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Back in front, the tab loads the stored account if it is not the one shown, as after a
		// login that another screen started.
		if (left && BQApplication.getUserAccount() != userAccount) {
			loadData();
		}
		// Cleared even without a reload, so a later resume without an earlier pause does not
		// reload.
		left = false;
	}

	private void refreshViews() {
		// Must run first, because refreshWallet reads the userAccount that refreshUserName sets.
		refreshUserName();
		if (BQApplication.isLogined()) {
			refreshWallet();
		} else {
			// INVISIBLE keeps the balance's layout space, so the row does not shift when the
			// balance appears.
			tv_wallet_account.setVisibility(View.INVISIBLE);
		}
	}

	private void refreshUserName() {
		userAccount = BQApplication.getUserAccount();
		if (userAccount != null) {
			et_username.setText(userAccount.user_name);
		} else {
			et_username.setText("去登陆");
		}
	}

	private void refreshWallet() {
		// Sends the account's token and id; the success body is parsed, and a null parse result
		// hides the balance in showWallet.
		userLogic.fetchWalletInfo(userAccount.access_token, userAccount.user_id,
				new CommonResponseHandler(context, new CommonResponseHandler.SimpleRespnose() {
					@Override
					public void onSuccess(int requestCode, String json) {
						showWallet(UserWallet.fromJson(json));
					}
				}));
	}

	private void showWallet(UserWallet wallet) {
		if (wallet == null)
			tv_wallet_account.setVisibility(View.INVISIBLE);
		else {
			tv_wallet_account.setVisibility(View.VISIBLE);
			// A balance of 12.5, for example, shows as 余额:12.5.
			tv_wallet_account.setText("余额:" + wallet.balance);
			// The wallet is stored locally only after a parse succeeds, so a failed parse keeps
			// the earlier saved copy.
			UserWallet.saveToLocal(context, wallet);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only Activity.RESULT_OK counts, so canceled screens leave the views untouched.
		if (Activity.RESULT_OK == resultCode) {
			// 403: returned from the login page
			if (403 == requestCode) {
				// 403 matches the request code that openLogin uses.
				userAccount = BQApplication.getUserAccount();
			}
			// Request codes 0 and 4001 come here too, so returning OK from the address, wallet,
			// settings or order screens also refreshes the name and balance.
			refreshViews();
		}
	}

	/**
	 * This callback and the ones below are empty, so errors and request progress show nothing on
	 * this tab.
	 */
	@Override
	public void onSuccess(int code, String data) {
	}

	@Override
	public void onError(int code, String msg, int statusCode) {
	}

	@Override
	public void onComplete(int code) {
	}

	@Override
	public void onStart(int code) {
	}

	@Override
	public void onFinish(int code) {
	}

	@Override
	public void onDataReceived(int type, String data) {
		ShareContent sc = ShareContent.parse2(data);
		// showShare skips a null result, so share data that does not parse shows nothing.
		showShare(sc);
	}

	// onClick-------------------------------------------
	@OnClick(R.id.llyt_addr)
	public void openAddressList() {
		if (checkLogin()) {
			Intent i = new Intent(context, AddressListActivity.class);
			i.putExtra("needresult", false);
			i.putExtra("store", getStore());
			i.putExtra("customadd", true);
			// Request code 0 is not checked, but RESULT_OK from this screen still triggers
			// refreshViews.
			startActivityForResult(i, 0);
			UmengHelper.onEvent(context, "u_addr");
		}
	}

	@OnClick(R.id.llyt_wallet)
	public void openWallet() {
		if (checkLogin()) {
			startActivityForResult(new Intent(context, WalletActivity.class), 0);
			UmengHelper.onEvent(context, "u_wallet");
		}
	}

	@OnClick(R.id.order_topay)
	public void openOrderToPay() {
		openOrderList(1);
	}

	@OnClick(R.id.order_toreceive)
	public void openOrderToReceive() {
		openOrderList(2);
	}

	@OnClick(R.id.order_toevaluate)
	public void openOrderToEvaluate() {
		openOrderList(3);
	}

	@OnClick(R.id.order_toreturn)
	public void openOrderToReturn() {
		openOrderList(4);
	}

	@OnClick(R.id.llyt_order)
	public void openAllOrders() {
		openOrderList(0);
	}

	/**
	 * Callers pass 0 for all orders, 1 to pay, 2 to receive, 3 to evaluate and 4 to return.
	 */
	public void openOrderList(int type) {
		if (checkLogin()) {
			Intent i = new Intent(context, OrderTypeListActivity.class);
			i.putExtra("type", type);
			startActivityForResult(i, ORDER_REQUEST_CODE);
		}
	}

	@OnClick(R.id.llyt_coupon)
	public void openCouponList() {
		if (checkLogin()) {
			openActivity(CouponList.class);
			UmengHelper.onEvent(context, "u_coupon");
		}
	}

	@OnClick(R.id.servicephone)
	public void callService() {
		String number = getString(R.string.servicephone);
		// ACTION_CALL dials at once without a dial pad, which needs the CALL_PHONE permission;
		// startActivity throws SecurityException without it.
		Intent intent = new Intent(Intent.ACTION_CALL,
				Uri.parse("tel:" + number));
		startActivity(intent);
		UmengHelper.onEvent(context, "u_customerservice");
	}

	@OnClick(R.id.iv_setting)
	public void openSetting() {
		startActivityForResult(new Intent(context, SettingActivity.class), 0);
		UmengHelper.onEvent(context, "u_setting");
	}

	@OnClick(R.id.feedback)
	public void openFeedback() {
		UmengHelper.onEvent(context, "u_feedback");
		IntentUtil.openUrl(context, "http://pages.example/s/feedback");
	}

	@OnClick(value = { R.id.bt_login, R.id.iv_avatar })
	public void openLogin() {
		// When a user is already logged in, the click does nothing.
		if (!BQApplication.isLogined()) {
			startActivityForResult(new Intent(context, LoginActivity.class),
					403);
		}
	}

	@OnClick(R.id.llyt_shell)
	public void openShell() {
		if (checkLogin()) {
			openActivity(MyShellActivity.class);
			UmengHelper.onEvent(context, "u_credit");
		}
	}

	@OnClick(R.id.join)
	public void openJoinPage() {
		String url = "http://pages.example/s/join?eqrcode=1&from=singlemessage&isappinstalled=0";
		IntentUtil.openUrl(context, url);
	}

	// requests-------------------------------------------
	private void requestSharePage() {
		Map<String, String> signParams = HttpHelper.getBaseParams();
		signParams.put("user_id", getUserId());
		HttpHelper.sendSigned(context, "https://api.shop.example/wechat/sharepage", signParams,
				new CommonHttpResponseHandler2(context, this));
	}

	// others-------------------------------------------
	private void showShare(ShareContent s) {
		if (s != null) {
			ShareUtil.shareContent(getActivity(), s);
		}
	}
}
