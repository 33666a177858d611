package cn.draratra.buyer.ui.order;

import android.view.View;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class ToPayActivity$$ViewInjector {
  /**
   * Binds the four click targets. findRequiredView fails if an id is missing from the layout, and
   * the description strings only label that error.
   */
  public static void inject(ButterKnife.Finder finder, final cn.draratra.buyer.ui.order.ToPayActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.v_products, "method 'goodsDetail'");
    ((View) view).setOnClickListener(new ToPayActivity$$ViewInjector$1(target));
    view = finder.findRequiredView(source, R.id.v_shipping, "method 'shippings'");
    ((View) view).setOnClickListener(new ToPayActivity$$ViewInjector$2(target));
    view = finder.findRequiredView(source, R.id.bt_cancel, "method 'cancelOrder'");
    ((View) view).setOnClickListener(new ToPayActivity$$ViewInjector$3(target));
    view = finder.findRequiredView(source, R.id.bt_pay, "method 'toPay'");
    ((View) view).setOnClickListener(new ToPayActivity$$ViewInjector$4(target));
  }

  /**
   * Nothing to clear, because only listeners are bound and no fields are set.
   */
  public static void reset(cn.draratra.buyer.ui.order.ToPayActivity target) {
  }
}
