/*
 * Lists the user's shell credit records. The header shows the remaining and total credit from the
 * "account" extra when it is present. The records request for getUid() is always sent, and the
 * parsed items go to the ShellsAdapter behind the list. A null or empty result shows a "no
 * records" toast, and an error shows the server message.
 */
package cn.draratra.buyer.ui.account;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.adapter.ShellsAdapter;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.bean.ShellAccount;
import cn.draratra.buyer.bean.ShellLog;
import cn.draratra.buyer.core.net.CommonHttpResponseHandler;
import cn.draratra.buyer.core.net.HttpHelper;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class MyShellItemsActivity extends BaseActivity implements
		CommonHttpResponseHandler.CommonRespnose {

	protected ListView listView;
	protected TextView totalText;
	protected TextView remainText;
	protected ShellsAdapter adapter;

	@Override
	protected int getLayoutId() {
		return R.layout.a_shellitems;
	}

	@Override
	protected void setupTitleBar() {
		showTitle("我的贝壳", true);
	}

	@Override
	protected void initViews() {
		remainText = (TextView) findViewById(R.id.tv_remain);
		totalText = (TextView) findViewById(R.id.tv_total);
		listView = (ListView) findViewById(R.id.listview);
		// The adapter is kept in a field so that onSuccess can hand it the parsed records.
		listView.setAdapter(adapter = new ShellsAdapter(context));

		Intent intent = getIntent();
		Serializable ser = intent.getSerializableExtra("account");
		// Without the extra, both header texts keep whatever the layout gives them.
		if (ser != null) {
			ShellAccount account = (ShellAccount) ser;
			// The + "" makes text of the numbers, so setText does not read them as resource ids.
			remainText.setText(account.credit + "");
			totalText.setText(account.sum_credit + "");
		}
		loadRecords(getUid());
	}

	public void loadRecords(String uid) {
		Map<String, String> params = HttpHelper.getBaseParams();
		params.put("user_id", uid);
		HttpHelper.sendPlain(context, "https://api.shop.example/credit/records", params,
				new CommonHttpResponseHandler(context, 0, this));
	}

	@Override
	public void onSuccess(int code, String data) {
		List<ShellLog> items = ShellLog.parse(data);
		// A null list and an empty list both end at the toast, so the list only ever receives
		// non-empty results.
		if (items != null && items.size() > 0) {
			adapter.addItems(items);
		} else {
			showToast("暂无记录");
		}
	}

	@Override
	public void onError(int code, String msg, int statusCode) {
		// The message comes straight from the response handler and is shown as is.
		showToast(msg);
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

}
