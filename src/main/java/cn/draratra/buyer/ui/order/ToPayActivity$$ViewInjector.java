/*
 * Wires four clickable views of the to-pay order screen to methods of ToPayActivity. inject looks
 * up each view by id through the Butter Knife finder and attaches a small listener that holds the
 * target activity. Each listener passes its click on to one activity method and ignores the
 * clicked view. reset has nothing to clear, because inject stores no view fields on the target.
 */
package cn.draratra.buyer.ui.order;

import android.view.View;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class ToPayActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ToPayActivity target, Object source) {
    View view;
    // findRequiredView throws when the id is missing from the source, and the quoted text goes
    // into that error message.
    view = finder.findRequiredView(source, R.id.v_products, "method 'goodsDetail'");
    view.setOnClickListener(new ProductsClick(target));
    view = finder.findRequiredView(source, R.id.v_shipping, "method 'shippings'");
    view.setOnClickListener(new ShippingClick(target));
    view = finder.findRequiredView(source, R.id.bt_cancel, "method 'cancelOrder'");
    view.setOnClickListener(new CancelClick(target));
    view = finder.findRequiredView(source, R.id.bt_pay, "method 'toPay'");
    view.setOnClickListener(new PayClick(target));
  }

  public static void reset(ToPayActivity target) {
  }

  /**
   * Each listener keeps a final reference to the activity it was built for, so clicks always reach
   * that same instance.
   */
  static final class ProductsClick implements View.OnClickListener {
    final ToPayActivity activity;
    ProductsClick(ToPayActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View view) {
      activity.openGoodsList();

    }
  }

  static final class ShippingClick implements View.OnClickListener {
    final ToPayActivity activity;
    ShippingClick(ToPayActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View view) {
      activity.openShippingMethod();

    }
  }

  static final class CancelClick implements View.OnClickListener {
    final ToPayActivity activity;
    CancelClick(ToPayActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View view) {
      activity.openCancelOrder();

    }
  }

  static final class PayClick implements View.OnClickListener {
    final ToPayActivity activity;
    PayClick(ToPayActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View view) {
      activity.toPay();

    }
  }
}
