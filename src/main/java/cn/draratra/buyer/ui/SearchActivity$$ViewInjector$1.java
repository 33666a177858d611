package cn.draratra.buyer.ui;

import android.view.View;

final class SearchActivity$$ViewInjector$1 implements View.OnClickListener {
  final SearchActivity activity;
  
  SearchActivity$$ViewInjector$1(SearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(android.view.View p1) {
    // Click target of bt_clear, bound in SearchActivity$$ViewInjector.
    activity.onClearHistoryClick();
  }
}
