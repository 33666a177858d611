package cn.draratra.buyer.ui.product;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Returning true keeps the WebView on the description; navigation is neither loaded nor handed
 * elsewhere.
 */
final class ProductDetailActivity$1 extends WebViewClient {
  ProductDetailActivity$1() {
  }

  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    return true;
  }
}
