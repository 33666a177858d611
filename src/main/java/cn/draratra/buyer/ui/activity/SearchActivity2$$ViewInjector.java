/*
 * Binds the search grid from the layout into SearchActivity2 as a required pull-to-refresh view,
 * and clears that field again on reset.
 */
package cn.draratra.buyer.ui.activity;

import butterknife.ButterKnife.Finder;

import cn.draratra.buyer.R;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

public class SearchActivity2$$ViewInjector {
  public static void inject(Finder finder, SearchActivity2 target, Object source) {
    target.mGridView = (PullToRefreshGridView) finder.findRequiredView(source, R.id.listview, "field 'mGridView'");
  }

  public static void reset(SearchActivity2 target) {
    target.mGridView = null;
  }
}
