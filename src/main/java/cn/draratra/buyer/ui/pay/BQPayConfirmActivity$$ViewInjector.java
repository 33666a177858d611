/*
 * Binds the amount, order id and balance text views and the confirm button of
 * BQPayConfirmActivity, and routes clicks on that button to onPayClick, which either pays or opens
 * recharge.
 */
package cn.draratra.buyer.ui.pay;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

public class BQPayConfirmActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BQPayConfirmActivity target, Object source) {
    target.amount = (TextView) finder.findRequiredView(source, R.id.amount, "field 'amount'");
    target.orderid = (TextView) finder.findRequiredView(source, R.id.orderid, "field 'orderid'");
    target.balance = (TextView) finder.findRequiredView(source, R.id.balance, "field 'balance'");
    View view;
    // The button is stored in bt_ok, so showWallet can relabel it, and it also gets the click
    // listener.
    view = target.bt_ok = (Button) finder.findRequiredView(source, R.id.bt_ok, "field 'bt_ok' and method 'ok'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.onPayClick();
      }
    });
  }

  public static void reset(BQPayConfirmActivity target) {
    target.amount = null;
    target.orderid = null;
    target.balance = null;
    target.bt_ok = null;
  }
}
