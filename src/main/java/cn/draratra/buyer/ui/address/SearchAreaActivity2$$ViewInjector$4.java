package cn.draratra.buyer.ui.address;

import android.view.View;

/**
 * Click handler for the search button. It runs search().
 */
final class SearchAreaActivity2$$ViewInjector$4 implements View.OnClickListener {
  final SearchAreaActivity2 activity;

  SearchAreaActivity2$$ViewInjector$4(SearchAreaActivity2 activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.search();
  }
}
