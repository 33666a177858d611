/*
 * Shows a product's HTML description in a web view. startWithDetail puts a ProductDetail into the
 * intent, and initData reads it back and hands its description to loadDescription. That method
 * wraps the text in a body with a background colour, configures the view and loads the result as
 * local data.
 */
package cn.draratra.buyer.ui.product;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.InjectView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.bean.ProductDetail;

public class ProductDetailActivity extends BaseActivity {

    /**
     * The detail travels as an intent extra, so ProductDetail must be Serializable or Parcelable.
     */
    public static void startWithDetail(Context context, ProductDetail detail){
        Intent intent = new Intent(context,ProductDetailActivity.class);
        intent.putExtra("data",detail);
        context.startActivity(intent);
    }

    @InjectView(R.id.webview)
    WebView webview;
    private ProductDetail detail;

    @Override
    protected int getLayoutId() {
        return R.layout.a_productdetail_des;
    }

    @Override
    protected void initViews() {
        initTitleBarWithTitle(true,R.string.product,0,null);
    }

    @Override
    protected void initData() {
        detail = (ProductDetail)getIntent().getExtras().get("data");

        loadDescription(webview,detail.description);
    }


    /**
     * Static, so other screens can render a description into their own WebView with the same
     * settings.
     */
    public static void loadDescription(WebView webview,String des){
        StringBuffer sb = new StringBuffer("<body bgcolor=\"#fbfbfb\">");
        sb.append(des);
        sb.append("<//body>");

        webview.setVisibility(View.VISIBLE);
        // Returning true from shouldOverrideUrlLoading keeps links tapped in the description from
        // loading in this view.
        webview.setWebViewClient(new NoNavigationClient());

        webview.setFocusable(false);
        webview.setBackgroundColor(Color.TRANSPARENT);

        webview.setHorizontalScrollBarEnabled(false);
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Zoom support ends up on through the later setSupportZoom(true); built-in zoom works by
        // gesture while the on-screen buttons stay hidden, and wide viewport with overview mode
        // fits the page to the view's width.
        webview.getSettings().setSupportZoom(false);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setDisplayZoomControls(false);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webview.getSettings().setLoadWithOverviewMode(true);

        webview.loadDataWithBaseURL(null, sb.toString(), "text/html", "utf-8", null);
    }

    static final class NoNavigationClient extends WebViewClient {
        NoNavigationClient() {
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return true;
        }
    }
}
