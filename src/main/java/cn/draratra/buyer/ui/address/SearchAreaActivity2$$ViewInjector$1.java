package cn.draratra.buyer.ui.address;

import android.view.View;

/**
 * Click handler for the title view. It opens the city chooser.
 */
final class SearchAreaActivity2$$ViewInjector$1 implements View.OnClickListener {
  final SearchAreaActivity2 activity;

  SearchAreaActivity2$$ViewInjector$1(SearchAreaActivity2 activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.changeCity();
  }
}
