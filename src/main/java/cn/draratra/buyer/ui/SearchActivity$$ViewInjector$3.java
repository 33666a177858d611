package cn.draratra.buyer.ui;

import android.view.View;

final class SearchActivity$$ViewInjector$3 implements View.OnClickListener {
  final SearchActivity activity;
  
  SearchActivity$$ViewInjector$3(SearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(android.view.View p1) {
    // Goes through onBackPressed, just like the hardware back key.
    activity.onBackClick();
  }
}
