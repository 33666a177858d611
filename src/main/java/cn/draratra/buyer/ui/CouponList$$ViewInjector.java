/*
 * Binds CouponList's views by id. inject assigns the code field, the empty view and the
 * pull-to-refresh list, and wires the activate and scan buttons to their click handlers. reset
 * sets those three fields back to null. Every lookup is required, so a layout without one of these
 * ids makes inject fail.
 */
package cn.draratra.buyer.ui;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class CouponList$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final CouponList target, Object source) {
    target.et_code = (EditText) finder.findRequiredView(source, R.id.et_code, "field 'et_code'");
    target.emptyView = (View) finder.findRequiredView(source, R.id.empty, "field 'emptyView'");
    target.mListview = (PullToRefreshListView) finder.findRequiredView(source, R.id.listview, "field 'mListview'");
    View view;
    // The buttons are not kept in fields; only their listeners hold a reference to target.
    view = finder.findRequiredView(source, R.id.bt_activate, "method 'activate'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View view
        ) {
          target.onActivateClick();
        }
      }
    );
    view = finder.findRequiredView(source, R.id.bt_scan, "method 'scan'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View view
        ) {
          target.onScanClick();
        }
      }
    );
  }

  public static void reset(CouponList target) {
    target.et_code = null;
    target.emptyView = null;
    target.mListview = null;
  }
}
