/*
 * Binds CouponList's views by resource id into its fields and wires its activate and scan buttons
 * to the matching methods; reset clears the view fields again. Each lookup is required, so a
 * missing id fails with the quoted field or method name in the message.
 */
package cn.draratra.buyer.ui.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife.Finder;

import cn.draratra.buyer.R;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class CouponList$$ViewInjector {
  public static void inject(Finder finder, final CouponList target, Object source) {
    target.et_code = (EditText) finder.findRequiredView(source, R.id.et_code, "field 'et_code'");
    target.emptyView = (View) finder.findRequiredView(source, R.id.empty, "field 'emptyView'");
    target.mListview = (PullToRefreshListView) finder.findRequiredView(source, R.id.listview, "field 'mListview'");
    finder.findRequiredView(source, R.id.bt_activate, "method 'activate'").setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View view
        ) {
          target.activate();
        }
      });
    finder.findRequiredView(source, R.id.bt_scan, "method 'scan'").setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View view
        ) {
          target.scan();
        }
      });
  }

  /**
   * Only the three fields are nulled; the button listeners stay attached to their views.
   */
  public static void reset(CouponList target) {
    target.et_code = null;
    target.emptyView = null;
    target.mListview = null;
  }
}
