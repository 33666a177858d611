/*
 * ButterKnife binder for CartItemFragment. inject finds the required cart view and count text by
 * id in the source and stores them in the fragment's fields, and reset sets both fields back to
 * null.
 */
package cn.draratra.buyer.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

public class CartItemFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CartItemFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.v_cart, "field 'v_cart'");
    target.v_cart = view;
    view = finder.findRequiredView(source, R.id.tv_count, "field 'tv_count'");
    target.tv_count = (TextView) view;
  }

  public static void reset(CartItemFragment target) {
    target.v_cart = null;
    target.tv_count = null;
  }
}
