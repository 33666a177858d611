/*
 * Binds the name, quantity and subtotal text views of an OrderGoodsAdapter.ViewHolder by resource
 * id, and reset nulls them again.
 */
package cn.draratra.buyer.adapter;

import android.widget.TextView;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

public class OrderGoodsAdapter$ViewHolder$$ViewInjector {
  /**
   * Each lookup is required, so a missing id fails instead of leaving the field null.
   */
  public static void inject(ButterKnife.Finder finder, OrderGoodsAdapter.ViewHolder target, Object source) {
    target.tv_name = (TextView) finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_quantity = (TextView) finder.findRequiredView(source, R.id.tv_quantity, "field 'tv_quantity'");
    target.tv_subtotal = (TextView) finder.findRequiredView(source, R.id.tv_subtotal, "field 'tv_subtotal'");
  }

  public static void reset(OrderGoodsAdapter.ViewHolder target) {
    target.tv_name = null;
    target.tv_quantity = null;
    target.tv_subtotal = null;
  }
}
