package cn.draratra.buyer.ui.address;

import android.view.View;

/**
 * Click handler for the add-new button.
 */
final class StoreSelectorActivity$$ViewInjector$1 implements View.OnClickListener {
  final StoreSelectorActivity activity;

  StoreSelectorActivity$$ViewInjector$1(StoreSelectorActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.bt_addnew();
  }
}
