package cn.draratra.buyer.ui.address;

import android.view.View;

/**
 * Click handler for the location button. It starts locating.
 */
final class SearchAreaActivity2$$ViewInjector$2 implements View.OnClickListener {
  final SearchAreaActivity2 activity;

  SearchAreaActivity2$$ViewInjector$2(SearchAreaActivity2 activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.localStore();
  }
}
