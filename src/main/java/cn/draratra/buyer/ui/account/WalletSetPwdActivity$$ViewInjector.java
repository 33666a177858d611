/*
 * Binds the two password grid views of WalletSetPwdActivity onto its fields and wires the submit
 * button's click to onSubmitClick; reset sets the two field references back to null.
 */
package cn.draratra.buyer.ui.account;

import android.view.View;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;
import cn.draratra.buyer.view.gridpasswordview.GridPasswordView;

public class WalletSetPwdActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final WalletSetPwdActivity target, Object source) {
    // findRequiredView throws when the id is not found in source, so the layout must contain all
    // three ids used here.
    target.gpv_password = (GridPasswordView) finder.findRequiredView(source, R.id.gpv_password, "field 'gpv_password'");
    target.gpv_password_confirm = (GridPasswordView) finder.findRequiredView(source, R.id.gpv_password_confirm, "field 'gpv_password_confirm'");
    View view;
    view = finder.findRequiredView(source, R.id.bt_modify_password, "method 'modifyPassword'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onSubmitClick();
        }
      });
  }

  public static void reset(WalletSetPwdActivity target) {
    target.gpv_password = null;
    target.gpv_password_confirm = null;
  }
}
