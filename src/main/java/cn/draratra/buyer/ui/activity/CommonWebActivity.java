/*
 * Hosts a WebView page whose title and address arrive as intent extras set by start. The base
 * class calls setupViews, which sets the title and configures the WebView, and then initialized,
 * which loads the address, so the WebView exists before loading. A JavaScript bridge object is
 * exposed to pages, and the back key walks web history before leaving the screen.
 */
package cn.draratra.buyer.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.util.JsBridge;

public class CommonWebActivity extends BaseActivity{
	public static final String KEY_TITLE = "title";
	public static final String KEY_URL = "url";

	private WebView mWebView;

	/**
	 * Callers launch the page through this method; the extras are read back under the same keys in
	 * setupViews and initialized.
	 */
	public static void start(Context context, String title, String url) {
		Intent intent = new Intent(context, CommonWebActivity.class);
		intent.putExtra(KEY_TITLE, title);
		intent.putExtra(KEY_URL, url);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.a_commonweb;
	}

	@Override
	protected void setupViews() {
		setMiddleTitle(getIntent().getStringExtra(KEY_TITLE), true);
		initWebView();
	}

	@Override
	protected void initialized() {
		String url = getIntent().getStringExtra(KEY_URL);
		mWebView.loadUrl(url);
	}

	@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
	void initWebView() {
		mWebView = (WebView) findViewById(R.id.webview);

		// The cache is cleared and the cache mode below is set to no-cache, so pages are loaded
		// from the network.
		mWebView.clearCache(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
		mWebView.addJavascriptInterface(new JsBridge(this), "BeiquanJSBridge");
		mWebView.setWebViewClient(new CommonWebViewClient(this));

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setDomStorageEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setAppCacheEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
