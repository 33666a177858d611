/*
 * Binds the checkout screen's views for PayOrderActivity: it stores the retry text view in the
 * activity's refresh field and gives seven views click listeners that call the activity's
 * handlers. The inject method must run before any of those views can respond to clicks, and reset
 * only clears the stored field.
 */
package cn.draratra.buyer.ui.pay;

import android.view.View;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

public class PayOrderActivity$$ViewInjector {
  /**
   * Each findRequiredView call looks up the id inside source, and the quoted string names the
   * binding for the library's error if the view is absent.
   */
  public static void inject(ButterKnife.Finder finder, final PayOrderActivity target, Object source) {
    View view;
    // This view is both stored in target.refresh and wired to target.reload, so tapping the retry
    // text reloads the order data.
    view = finder.findRequiredView(source, R.id.refresh, "field 'refresh' and method 'refresh'");
    target.refresh = (android.widget.TextView)view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.reload();
        }
      });
    view = finder.findRequiredView(source, R.id.v_selectaddr, "method 'selecteAddr'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.selectAddress();
        }
      });
    // The no-address placeholder and the address row open the same address picker.
    view = finder.findRequiredView(source, R.id.v_addrerror, "method 'selecteAddr'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.selectAddress();
        }
      });
    view = finder.findRequiredView(source, R.id.bt_time, "method 'selecteTime'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.selectTime();
        }
      });
    // The coupon button is routed to onEmptyClick, whose body is empty.
    view = finder.findRequiredView(source, R.id.bt_coupon, "method 'selectCoupon'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onEmptyClick();
        }
      });
    view = finder.findRequiredView(source, R.id.bt_switch_shell, "method 'selectShell'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.selectShell();
        }
      });
    view = finder.findRequiredView(source, R.id.bt_commit, "method 'commit'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.commit();
        }
      });
  }

  /**
   * Only the refresh field is cleared; the click listeners stay attached to their views.
   */
  public static void reset(PayOrderActivity target) {
    target.refresh = null;
  }
}
