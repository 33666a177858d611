/*
 * Binds a ProductActivity's views to its fields by looking each one up by resource id through the
 * ButterKnife Finder, and makes a tap on the refresh view call retryLoad. inject must run before
 * any code reads these fields, and reset sets every one of them back to null so the activity no
 * longer holds its views.
 */
package cn.draratra.buyer.ui.product;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

public class ProductActivity$$ViewInjector {

	/**
	 * Every lookup uses findRequiredView, so if the layout lacks any of these ids, inject fails
	 * instead of leaving that field null. The quoted text names the field in that failure message.
	 */
	public static void inject(ButterKnife.Finder finder, final cn.draratra.buyer.ui.product.ProductActivity target, Object source) {
		target.iv_flag = (ImageView) finder.findRequiredView(source, R.id.iv_flag, "field 'iv_flag'");
		target.iv_default = (ImageView) finder.findRequiredView(source, R.id.iv_default, "field 'iv_default'");
		target.webview = (WebView) finder.findRequiredView(source, R.id.webview, "field 'webview'");
		target.tv_cprice = (TextView) finder.findRequiredView(source, R.id.tv_cprice, "field 'tv_cprice'");
		target.tv_mprice = (TextView) finder.findRequiredView(source, R.id.tv_mprice, "field 'tv_mprice'");
		target.tv_name = (TextView) finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
		target.tv_brand = (TextView) finder.findRequiredView(source, R.id.tv_brand, "field 'tv_brand'");
		target.tv_specifications = (TextView) finder.findRequiredView(source, R.id.tv_specifications, "field 'tv_specifications'");
		// v_specifications, bt_reduce, bt_add and v_count are declared as plain View in the
		// activity, so these lookups need no cast.
		target.v_specifications = finder.findRequiredView(source, R.id.v_specifications, "field 'v_specifications'");
		target.bt_reduce = finder.findRequiredView(source, R.id.bt_reduce, "field 'bt_reduce'");
		target.bt_add = finder.findRequiredView(source, R.id.bt_add, "field 'bt_add'");
		target.iv_add = (ImageView) finder.findRequiredView(source, R.id.iv_add, "field 'iv_add'");
		target.tv_count = (TextView) finder.findRequiredView(source, R.id.tv_count, "field 'tv_count'");
		target.tv_count_cart = (TextView) finder.findRequiredView(source, R.id.tv_count_cart, "field 'tv_count_cart'");
		target.v_count = finder.findRequiredView(source, R.id.v_count, "field 'v_count'");
		target.icon_reduce = (ImageView) finder.findRequiredView(source, R.id.icon_reduce, "field 'icon_reduce'");
		// The refresh view is looked up once and used both for the field and for the click
		// listener. target is final so the anonymous listener can capture it.
		View view_refresh = finder.findRequiredView(source, R.id.refresh, "field 'refresh' and method 'refresh'");
		target.refresh = (TextView) view_refresh;
		view_refresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				target.retryLoad();
			}
		});
	}

	/**
	 * Clears the same seventeen fields that inject assigns. The click listener stays on the
	 * refresh view.
	 */
	public static void reset(cn.draratra.buyer.ui.product.ProductActivity target) {
		target.iv_flag = null;
		target.iv_default = null;
		target.webview = null;
		target.tv_cprice = null;
		target.tv_mprice = null;
		target.tv_name = null;
		target.tv_brand = null;
		target.tv_specifications = null;
		target.v_specifications = null;
		target.bt_reduce = null;
		target.bt_add = null;
		target.iv_add = null;
		target.tv_count = null;
		target.tv_count_cart = null;
		target.v_count = null;
		target.icon_reduce = null;
		target.refresh = null;
	}
}
