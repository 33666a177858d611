/*
 * Binds the BQPayActivity password grid to its field and routes clicks on the confirm button to
 * inputFinish; reset clears the field reference again.
 */
package cn.draratra.buyer.ui.pay;

import android.view.View;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;
import cn.draratra.buyer.view.gridpasswordview.GridPasswordView;

public class BQPayActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BQPayActivity target, Object source) {
    target.gpv_password = (GridPasswordView) finder.findRequiredView(source, R.id.gpv_password, "field 'gpv_password'");
    View view;
    view = finder.findRequiredView(source, R.id.bt_ok, "method 'inputFinish'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.inputFinish();
      }
    });
  }

  public static void reset(BQPayActivity target) {
    // Only the field is cleared; the click listener stays on the button.
    target.gpv_password = null;
  }
}
