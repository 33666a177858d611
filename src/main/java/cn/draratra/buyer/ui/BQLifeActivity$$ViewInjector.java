/*
 * ButterKnife view binder for BQLifeActivity. inject looks up the required view with id griview in
 * the source and assigns it to the activity's grid field, and reset clears that field again.
 */
package cn.draratra.buyer.ui;

import android.view.View;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;
import cn.draratra.buyer.view.HeaderGridView;

public class BQLifeActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BQLifeActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.griview, "field 'griview'");
    target.griview = (HeaderGridView) view;
  }

  public static void reset(BQLifeActivity target) {
    target.griview = null;
  }
}
