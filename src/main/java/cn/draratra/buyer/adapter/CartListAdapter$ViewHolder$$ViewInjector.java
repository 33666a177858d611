/*
 * Fills the five view fields of a cart row's holder from a row view by resource id, and clears
 * them again in reset.
 */
package cn.draratra.buyer.adapter;

import android.widget.TextView;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;
import cn.draratra.buyer.view.ScrolledListView;

public class CartListAdapter$ViewHolder$$ViewInjector {
  /**
   * Each findRequiredView lookup fails, naming the quoted field, when its id is absent from the
   * source view.
   */
  public static void inject(ButterKnife.Finder finder, final CartListAdapter.ViewHolder target, Object source) {
    target.name = (TextView) finder.findRequiredView(source, R.id.tv_name, "field 'name'");
    target.listview = (ScrolledListView) finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.price = (TextView) finder.findRequiredView(source, R.id.tv_price, "field 'price'");
    target.buy = (TextView) finder.findRequiredView(source, R.id.tv_buy, "field 'buy'");
    target.line_last = finder.findRequiredView(source, R.id.line_last, "field 'line_last'");
  }

  public static void reset(CartListAdapter.ViewHolder target) {
    target.name = null;
    target.listview = null;
    target.price = null;
    target.buy = null;
    target.line_last = null;
  }
}
