package cn.draratra.buyer.ui.home;

import android.view.View;

/**
 * The search button runs the same onSearchClick as the keyboard search key, so both reject empty
 * input.
 */
class CategoryActivity$$ViewInjector$1 implements View.OnClickListener {
  final CategoryActivity activity;

CategoryActivity$$ViewInjector$1(CategoryActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(android.view.View p0) {
    activity.onSearchClick();

  }
}
