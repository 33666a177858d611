/*
 * Binds PayOrderActivity's views: each required view is looked up by id through the ButterKnife
 * Finder, the refresh TextView is stored in the target's field, and every view gets a click
 * listener that forwards to one of the target's handler methods. Finder.findRequiredView fails
 * when an id is absent from the source, so the activity's layout must contain all seven ids before
 * inject runs.
 */
package cn.draratra.buyer.ui.activity.pay;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import cn.draratra.buyer.R;

public class PayOrderActivity$$ViewInjector {
  public static void inject(Finder finder, final PayOrderActivity target, Object source) {
    View view;
    // The refresh view is both stored in a field and wired to a click handler; the other views are
    // used only for their clicks.
    view = finder.findRequiredView(source, R.id.refresh, "field 'refresh' and method 'refresh'");
    target.refresh = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.refresh();
        }
      });
    view = finder.findRequiredView(source, R.id.v_selectaddr, "method 'selecteAddr'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.selecteAddr();
        }
      });
    // Both the address row and the address-error view route to the same selecteAddr handler.
    view = finder.findRequiredView(source, R.id.v_addrerror, "method 'selecteAddr'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.selecteAddr();
        }
      });
    view = finder.findRequiredView(source, R.id.bt_time, "method 'selecteTime'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.selecteTime();
        }
      });
    view = finder.findRequiredView(source, R.id.bt_coupon, "method 'selectCoupon'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.selectCoupon();
        }
      });
    view = finder.findRequiredView(source, R.id.bt_switch_shell, "method 'selectShell'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.selectShell();
        }
      });
    view = finder.findRequiredView(source, R.id.bt_commit, "method 'commit'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.commit();
        }
      });
  }

  /**
   * Clears only the stored refresh field; the click listeners stay on the views.
   */
  public static void reset(PayOrderActivity target) {
    target.refresh = null;
  }
}
