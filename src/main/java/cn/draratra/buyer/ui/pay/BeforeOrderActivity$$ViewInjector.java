/*
 * Wires the order-settlement screen's clicks to its activity. For each of eight view ids, it looks
 * up a required view from the source through the Butter Knife finder and attaches a listener that
 * calls one method on the target. The address row and the address-error row both lead to
 * selectAddress. No view fields are kept, so reset has nothing to clear.
 */
package cn.draratra.buyer.ui.pay;

import android.view.View;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

// Generated code from Butter Knife. Do not modify!
public class BeforeOrderActivity$$ViewInjector {
  /**
   * Call this only after the layout exists: findRequiredView throws when an id is missing from
   * source, and the quoted text appears in that error. The single local view is reused for every
   * lookup. Each anonymous listener captures target, which is why it is final.
   */
  public static void inject(ButterKnife.Finder finder, final BeforeOrderActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.v_selectaddr, "method 'selecteAddr'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View v
        ) {
          target.selectAddress();
        }
      });
    // This second address id gets its own listener with the same action, so tapping either address
    // row opens the picker.
    view = finder.findRequiredView(source, R.id.v_addrerror, "method 'selecteAddr'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View v
        ) {
          target.selectAddress();
        }
      });
    view = finder.findRequiredView(source, R.id.v_products, "method 'goodsDetail'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View v
        ) {
          target.goodsDetail();
        }
      });
    view = finder.findRequiredView(source, R.id.v_shipping, "method 'selectShipping'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View v
        ) {
          target.selectShipping();
        }
      });
    // The payment-type label itself is clickable and opens the payment-method popup.
    view = finder.findRequiredView(source, R.id.tv_paytype, "method 'selectetPaytype'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View v
        ) {
          target.selectPayType();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_coupon, "method 'selectCoupon'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View v
        ) {
          target.selectCoupon();
        }
      });
    view = finder.findRequiredView(source, R.id.bt_commit, "method 'commitOrder'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View v
        ) {
          target.commitOrder();
        }
      });
    // The credit switch button flips the credit deduction through toggleCredit rather than binding
    // a checked state.
    view = finder.findRequiredView(source, R.id.bt_switch_shell, "method 'selectShell'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View v
        ) {
          target.toggleCredit();
        }
      });
  }

  /**
   * Empty because inject stores no view references on the target, only listeners.
   */
  public static void reset(BeforeOrderActivity target) {
  }
}
