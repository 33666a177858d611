/*
 * Connects TestLoginActivity's fields to the views of its layout and routes the login button's
 * click to loginClick(). The constructor assigns the fields and the listener. unbind() reverses
 * both and can run only once.
 */
package cn.draratra.buyer.ui.activity.account;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.draratra.buyer.R;
import cn.draratra.buyer.view.CountDownView;

/**
 * Binds TestLoginActivity's fields and the login button's click to loginClick().
 */
public class TestLoginActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private TestLoginActivity target;

  private View viewLogin;

  public TestLoginActivity_ViewBinding(final TestLoginActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws if the id is missing or the view has another type, and the
    // quoted text names the field in that error.
    target.mCountDownView = Utils.findRequiredViewAsType(source, R.id.tv_getcheckCode, "field 'mCountDownView'", CountDownView.class);
    target.et_username = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'et_username'", EditText.class);
    target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", EditText.class);
    // One view serves both as the mTestLogin field and as the click source. It is kept in
    // viewLogin so that unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.bt_login, "field 'mTestLogin' and method 'loginClick'");
    target.mTestLogin = Utils.castView(view, R.id.bt_login, "field 'mTestLogin'", TextView.class);
    viewLogin = view;
    // The debouncing listener ignores further clicks until the first has been handled, so a fast
    // double tap calls loginClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.loginClick();
      }
    });
  }

  @Override
  public void unbind() {
    TestLoginActivity target = this.target;
    // A second call throws instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCountDownView = null;
    target.et_username = null;
    target.et_password = null;
    target.mTestLogin = null;

    // Removing the listener stops the button from keeping the activity reachable after unbind.
    viewLogin.setOnClickListener(null);
    viewLogin = null;
  }
}
