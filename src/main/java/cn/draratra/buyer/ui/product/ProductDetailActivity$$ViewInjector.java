/*
 * Binds ProductDetailActivity's web view by id as a required view through ButterKnife's Finder;
 * reset clears that field again.
 */
package cn.draratra.buyer.ui.product;

import android.webkit.WebView;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

public class ProductDetailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final cn.draratra.buyer.ui.product.ProductDetailActivity target, Object source) {
    target.webview = (WebView) finder.findRequiredView(source, R.id.webview, "field 'webview'");
  }

  public static void reset(cn.draratra.buyer.ui.product.ProductDetailActivity target) {
    target.webview = null;
  }
}
