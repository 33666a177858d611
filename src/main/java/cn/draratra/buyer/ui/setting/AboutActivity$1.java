package cn.draratra.buyer.ui.setting;

import android.view.View;

/**
 * Sends logo taps to onIconClick, where two taps within 1000 ms show build info.
 */
class AboutActivity$1 implements View.OnClickListener {
  final AboutActivity activity;

AboutActivity$1(AboutActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(android.view.View v) {
    activity.onIconClick();
  }
}
