/*
 * Binds RechargeActivity's views from a source through ButterKnife's Finder: it stores the amount
 * TextView and the ListView in the activity's fields and sends clicks on the recharge button to
 * pay and clicks on the wallet row to chooseMoney.
 */
package cn.draratra.buyer.ui.account;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

public class RechargeActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RechargeActivity target, Object source) {
    target.tv_money = (TextView) finder.findRequiredView(source, R.id.tv_money, "field 'tv_money'");
    target.listview = (ListView) finder.findRequiredView(source, R.id.listview, "field 'listview'");
    View view;
    // findRequiredView is given a description string that names the target member for its error
    // message when the id is absent from the source.
    view = finder.findRequiredView(source, R.id.bt_recharge, "method 'pay'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.pay();
        }
      });
    view = finder.findRequiredView(source, R.id.llyt_wallet, "method 'money'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.chooseMoney();
        }
      });
  }

  /**
   * Only the two view fields are cleared; the click listeners set in inject stay on their views.
   */
  public static void reset(RechargeActivity target) {
    target.tv_money = null;
    target.listview = null;
  }
}
