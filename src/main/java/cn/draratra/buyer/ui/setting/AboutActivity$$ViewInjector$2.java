package cn.draratra.buyer.ui.setting;

import android.view.View;

/**
 * A tap on the service row runs callService, which dials immediately.
 */
class AboutActivity$$ViewInjector$2 implements View.OnClickListener {
  final AboutActivity activity;

AboutActivity$$ViewInjector$2(AboutActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(android.view.View p0) {
    activity.callService();

  }
}
