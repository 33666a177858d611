/*
 * Shows the user agreement page in a WebView under a titled bar.
 */
package cn.draratra.buyer.ui.account;

import android.webkit.WebView;
import android.widget.TextView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.base.BaseActivity;

public class ProtocolActivity extends BaseActivity {

	private WebView webView;
	private TextView titleView;

	@Override
	protected int getLayoutId() {
		return R.layout.a_protocol;
	}

	@Override
	protected void setupTitleBar() {
		showTitle("用户协议", true);
		// initViews uses webView, so it depends on setupTitleBar running first; if the order were
		// reversed, loadUrl would be called on null.
		webView = (WebView) findViewById(R.id.webview);
	}

	@Override
	protected void initViews() {
		webView.loadUrl("https://api.shop.example/site/agreement");
	}

}
