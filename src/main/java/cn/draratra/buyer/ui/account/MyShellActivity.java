/*
 * Shows the user's shell credit count. The account comes from the "account" extra or, if that
 * extra is absent, from the credit info request for getUid(). onSuccess stores the parsed account
 * and shows it. Clicking the shell row opens the records screen with that account, or re-sends the
 * request while no account is loaded. A loading dialog shows from onStart to onFinish.
 */
package cn.draratra.buyer.ui.account;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.bean.ShellAccount;
import cn.draratra.buyer.core.net.CommonHttpResponseHandler;
import cn.draratra.buyer.core.net.HttpHelper;

import java.io.Serializable;
import java.util.Map;

public class MyShellActivity extends BaseActivity implements CommonHttpResponseHandler.CommonRespnose {

	@InjectView(R.id.tv_shell)
	TextView tv_shell;

	ShellAccount account;

	@Override
	protected int getLayoutId() {
		return R.layout.a_shell;
	}

	@Override
	protected void setupTitleBar() {
		showTitle("我的贝壳", true);
	}

	@Override
	protected void initViews() {

		findViewById(R.id.llyt_shell).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// With no account yet, for example after a failed parse, the click retries
						// the fetch instead of opening the records screen.
						if (account == null) {
							loadCreditInfo(getUid());
						} else {
							Intent i = new Intent(context, MyShellItemsActivity.class);
							i.putExtra("account", account);
							startActivity(i);
						}
					}
				});

		Intent intent = getIntent();
		Serializable ser = intent.getSerializableExtra("account");
		if (ser != null) {
			// The cast requires the extra to be a ShellAccount; any other Serializable throws
			// ClassCastException.
			account = (ShellAccount) ser;
			showCredit(account);
		} else {
			loadCreditInfo(getUid());
		}
	}

	public void loadCreditInfo(String uid) {
		Map<String, String> signParams = HttpHelper.getBaseParams();
		signParams.put("user_id", uid);
		HttpHelper.sendPlain(context, "https://api.shop.example/credit/info", signParams,
				new CommonHttpResponseHandler(context, 0, this));
	}

	@Override
	public void onSuccess(int code, String data) {
		// A failed parse overwrites an earlier account with null, so the next row click fetches
		// again.
		account = ShellAccount.parse(data);
		if (account != null) {
			showCredit(account);
		}
	}

	private void showCredit(ShellAccount credit) {
		// Adding "" turns the number into text; TextView.setText with an int would treat it as a
		// string resource id.
		tv_shell.setText(credit.credit + "");
	}

	@Override
	public void onError(int code, String msg, int statusCode) {

	}

	@Override
	public void onComplete(int code) {

	}

	@Override
	public void onStart(int code) {
		getLoadingDialog().show();
	}

	@Override
	public void onFinish(int code) {
		getLoadingDialog().dismiss();
	}

}
