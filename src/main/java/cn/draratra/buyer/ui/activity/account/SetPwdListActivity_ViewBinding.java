/*
 * Binds SetPwdListActivity's two menu entries to goToSetPwdActivity with debouncing click
 * listeners, and unbind later detaches them. unbind works once and throws on a second call.
 */
package cn.draratra.buyer.ui.activity.account;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.draratra.buyer.R;

public class SetPwdListActivity_ViewBinding implements Unbinder {
  private SetPwdListActivity target;

  private View viewFindPwd;

  private View viewResetPwd;

  public SetPwdListActivity_ViewBinding(final SetPwdListActivity target, View source) {
    this.target = target;

    View view;
    // The view must exist in the layout; the string names the bound method in the error if it does
    // not.
    view = Utils.findRequiredView(source, R.id.ll_find_pwd, "method 'goToSetPwdActivity'");
    viewFindPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goToSetPwdActivity();
      }
    });
    // The reset entry calls the same method as the find entry.
    view = Utils.findRequiredView(source, R.id.ll_reset_pwd, "method 'goToSetPwdActivity'");
    viewResetPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goToSetPwdActivity();
      }
    });
  }

  @Override
  public void unbind() {
    // target is null only after an earlier unbind, so repeated calls are rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewFindPwd.setOnClickListener(null);
    viewFindPwd = null;
    viewResetPwd.setOnClickListener(null);
    viewResetPwd = null;
  }
}
