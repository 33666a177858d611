package cn.draratra.buyer.ui;

import android.view.View;

final class SearchActivity$$ViewInjector$2 implements View.OnClickListener {
  final SearchActivity activity;
  
  SearchActivity$$ViewInjector$2(SearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(android.view.View p1) {
    // Runs the same path as the keyboard search action.
    activity.onSearchClick();
  }
}
