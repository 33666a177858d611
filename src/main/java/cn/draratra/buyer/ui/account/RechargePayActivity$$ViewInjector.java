/*
 * Binds RechargePayActivity's tv_money field and sends clicks on the recharge button to resetPwd
 * and clicks on the money row to chooseAmount.
 */
package cn.draratra.buyer.ui.account;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

public class RechargePayActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RechargePayActivity target, Object source) {
    target.tv_money = (TextView) finder.findRequiredView(source, R.id.tv_money, "field 'tv_money'");
    View view;
    view = finder.findRequiredView(source, R.id.bt_recharge, "method 'resetpwd'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.resetPwd();
        }
      });
    // reset below clears only tv_money; both listeners stay attached.
    view = finder.findRequiredView(source, R.id.llyt_money, "method 'money'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.chooseAmount();
        }
      });
  }

  public static void reset(RechargePayActivity target) {
    target.tv_money = null;
  }
}
