/*
 * Full-screen web page screen. start packs a title and URL into the intent. initView reads the
 * title into the header and sets up the WebView, and initData then loads the URL, so the WebView
 * must exist before initData runs. The back key steps back through page history before it closes
 * the activity.
 */
package cn.draratra.buyer.ui;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.draratra.buyer.R;
import cn.draratra.buyer.base.BaseActivity;

public class CommonWebActivity extends BaseActivity {

    private WebView webView;
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_URL = "url";

    @Override
    protected int getLayout() {
        return R.layout.a_commonweb;
    }

    /**
     * Can be launched from any context; initView reads the title extra and initData reads the URL
     * extra.
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, CommonWebActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        initTitle(title, true);
        initWebView();
    }

    @Override
    protected void initData() {
        String url = getIntent().getStringExtra(EXTRA_URL);
        webView.loadUrl(url);
    }

    @SuppressWarnings("deprecation")
    void initWebView() {
        // The cache is cleared and then switched off, so each load fetches fresh content;
        // JavaScript stays disabled.
        webView = (WebView) findViewById(R.id.webview);
        webView.clearCache(true);
        WebSettings websettings = webView.getSettings();
        websettings.setJavaScriptEnabled(false);
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.setWebViewClient(new MyWebViewClient());
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAppCacheEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back press is consumed only while the WebView has history; otherwise the activity
        // handles it normally.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public class MyWebViewClient extends WebViewClient {
        public boolean loadInView(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
