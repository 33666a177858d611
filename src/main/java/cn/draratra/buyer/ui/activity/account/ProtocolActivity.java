/*
 * Shows the user agreement: setupViews sets the title and finds the WebView, and initialized then
 * loads the agreement page into it.
 */
package cn.draratra.buyer.ui.activity.account;

import android.webkit.WebView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.common.base.TitleBarActivity;

/**
 * Desction:用户协议
 */
public class ProtocolActivity extends TitleBarActivity {

    private WebView mWebView;

    @Override
    protected int getLayoutId() {
        return R.layout.a_protocol;
    }

    @Override
    protected void setupViews() {
        setMiddleTitle("用户协议");
        mWebView = (WebView) findViewById(R.id.webview);
    }

    @Override
    protected void initialized() {

        // mWebView is assigned only in setupViews, so this call needs setupViews to have run
        // first.
        mWebView.loadUrl("https://api.shop.example/site/agreement");
    }
}
