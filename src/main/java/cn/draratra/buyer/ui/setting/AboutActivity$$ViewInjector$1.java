package cn.draratra.buyer.ui.setting;

import android.view.View;

/**
 * A tap on the share row, bound by the injector, runs shareApp.
 */
class AboutActivity$$ViewInjector$1 implements View.OnClickListener {
  final AboutActivity activity;

AboutActivity$$ViewInjector$1(AboutActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(android.view.View p0) {
    activity.shareApp();

  }
}
