/*
 * Binds LoginActivity's views from the given source by id and wires their clicks. Each of the six
 * ids is looked up with findRequiredView and cast to the field's type. Four of them also get a
 * listener that calls loginClick, resetpwd, regist or getCode on the target. The string argument
 * names the field and method for the finder's error text. reset sets the same six fields back to
 * null.
 */
package cn.draratra.buyer.ui.account;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;
import cn.draratra.buyer.view.CountDownView;

public class LoginActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final cn.draratra.buyer.ui.account.LoginActivity target, Object source) {
    target.et_username = (EditText) finder.findRequiredView(source, R.id.et_username, "field 'et_username'");
    target.et_password = (EditText) finder.findRequiredView(source, R.id.et_password, "field 'et_password'");
    // Reused for each view that needs both a field and a click listener.
    View view;
    view = finder.findRequiredView(source, R.id.bt_login, "field 'bt_login' and method 'loginClick'");
    target.bt_login = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.loginClick();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_resetpwd, "field 'tv_resetpwd' and method 'resetpwd'");
    target.tv_resetpwd = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.resetpwd();
        }
      });
    view = finder.findRequiredView(source, R.id.bt_regist, "field 'bt_regist' and method 'regist'");
    // Cast to TextView to match the field's declared type.
    target.bt_regist = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.regist();
        }
      });
    // The tv_getcheckCode id is bound to the mCountDownView field.
    view = finder.findRequiredView(source, R.id.tv_getcheckCode, "field 'mCountDownView' and method 'getCode'");
    target.mCountDownView = (CountDownView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.getCode();
        }
      });
  }

  public static void reset(cn.draratra.buyer.ui.account.LoginActivity target) {
    target.et_username = null;
    target.et_password = null;
    target.bt_login = null;
    target.tv_resetpwd = null;
    target.bt_regist = null;
    target.mCountDownView = null;
  }
}
