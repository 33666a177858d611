/*
 * Binds the view with id listview from source into the activity's mGridView through the finder,
 * and reset clears that field back to null.
 */
package cn.draratra.buyer.ui;

import android.view.View;

import cn.draratra.buyer.R;

public class SearchActivity2$$ViewInjector {
  public static void inject(butterknife.ButterKnife.Finder finder, final cn.draratra.buyer.ui.SearchActivity2 target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'mGridView'");
    target.mGridView = (com.handmark.pulltorefresh.library.PullToRefreshGridView) view;
  }

  public static void reset(cn.draratra.buyer.ui.SearchActivity2 target) {
    target.mGridView = null;
  }
}
