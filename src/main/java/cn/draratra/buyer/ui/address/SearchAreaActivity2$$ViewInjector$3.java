package cn.draratra.buyer.ui.address;

import android.view.View;

/**
 * Click handler for the back button. It finishes the activity.
 */
final class SearchAreaActivity2$$ViewInjector$3 implements View.OnClickListener {
  final SearchAreaActivity2 activity;

  SearchAreaActivity2$$ViewInjector$3(SearchAreaActivity2 activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.back();
  }
}
