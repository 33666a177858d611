/*
 * Wires RechargeActivity's click handlers: the constructor finds four required views and gives
 * each a debouncing listener that calls the matching activity method. Both pay and repay call pay.
 * unbind detaches the listeners and drops every reference, and it throws if called a second time.
 */
package cn.draratra.buyer.ui.activity.account;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.draratra.buyer.R;

public class RechargeActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private RechargeActivity target;

  private View viewPay;

  private View viewRepay;

  private View viewStartCoupon;

  private View viewStartWallet;

  public RechargeActivity_ViewBinding(final RechargeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails at once if the id is missing; the description string names the method
    // in that error.
    view = Utils.findRequiredView(source, R.id.bt_pay, "method 'pay'");
    viewPay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pay();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_repay, "method 'pay'");
    viewRepay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pay();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_start_coupon, "method 'startCooupon'");
    viewStartCoupon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startCooupon();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_start_wallet, "method 'startWallet'");
    viewStartWallet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startWallet();
      }
    });
  }

  @Override
  public void unbind() {
    // The null target marks bindings that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Listeners are removed before the fields are cleared, so the views no longer point back at
    // the activity.
    viewPay.setOnClickListener(null);
    viewPay = null;
    viewRepay.setOnClickListener(null);
    viewRepay = null;
    viewStartCoupon.setOnClickListener(null);
    viewStartCoupon = null;
    viewStartWallet.setOnClickListener(null);
    viewStartWallet = null;
  }
}
