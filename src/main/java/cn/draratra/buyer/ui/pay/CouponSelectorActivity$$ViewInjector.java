/*
 * Binds CouponSelectorActivity's two coupon lists, its section and empty-state views, and routes
 * clicks on the select view to onSelect.
 */
package cn.draratra.buyer.ui.pay;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

public class CouponSelectorActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CouponSelectorActivity target, Object source) {
    target.mListview = (ListView) finder.findRequiredView(source, R.id.listview, "field 'mListview'");
    target.mListview1 = (ListView) finder.findRequiredView(source, R.id.listview1, "field 'mListview1'");
    // These three are plain Views; initData only toggles their visibility.
    target.v_useable = finder.findRequiredView(source, R.id.v_useable, "field 'v_useable'");
    target.v_unuseable = finder.findRequiredView(source, R.id.v_unuseable, "field 'v_unuseable'");
    target.v_action = finder.findRequiredView(source, R.id.v_action, "field 'v_action'");
    target.v_empty = finder.findRequiredView(source, R.id.empty, "field 'v_empty'");
    View view;
    // The select view itself is not kept in a field; only its listener is attached.
    view = finder.findRequiredView(source, R.id.select, "method 'select'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.onSelect();
      }
    });
  }

  public static void reset(CouponSelectorActivity target) {
    // Clears every bound field; the listener on the select view is left in place.
    target.mListview = null;
    target.mListview1 = null;
    target.v_useable = null;
    target.v_unuseable = null;
    target.v_action = null;
    target.v_empty = null;
  }
}
