/*
 * Fee-details screen: it inflates R.layout.a_express_fee, sets a back-enabled title bar, finds the
 * WebView in initViews, and has that WebView load a URL in initData. The activity registers as a
 * CommonHttpResponseHandler.CommonRespnose, but every request lifecycle callback it implements has
 * an empty body.
 */
package cn.draratra.buyer.ui.express;

import android.webkit.WebView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.core.net.CommonHttpResponseHandler;

public class ExpressFeeActivity extends BaseActivity implements CommonHttpResponseHandler.CommonRespnose {
    WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.a_express_fee;
    }

    @Override
    protected void initViews() {
        setTitleBar("费用详情", true);
        // Assigned here so that initData can use it; the field stays null until this line runs.
        webView=(WebView)findViewById(R.id.webview);

    }

    @Override
    protected void initData() {
        webView.loadUrl("");


    }

    @Override
    public void onSuccess(int reqId, String json) {
    }

    @Override
    public void onError(int reqId, String message, int errCode) {

    }

    @Override
    public void onComplete(int reqId) {

    }

    @Override
    public void onStart(int reqId) {

    }

    @Override
    public void onFinish(int reqId) {

    }
}
