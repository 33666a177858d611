package cn.draratra.buyer.ui.setting;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

public class AboutActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final cn.draratra.buyer.ui.setting.AboutActivity target, Object source) {
    // Both views are required and a missing id throws. The quoted method names only label that
    // error.
    finder.findRequiredView(source, R.id.llyt_share, "method 'toShare'").setOnClickListener(new AboutActivity$$ViewInjector$1(target));
    finder.findRequiredView(source, R.id.callservice, "method 'toServicePhone'")
        .setOnClickListener(new AboutActivity$$ViewInjector$2(target));
  }

  /**
   * Nothing to clear, since only click listeners are bound.
   */
  public static void reset(cn.draratra.buyer.ui.setting.AboutActivity target) {
  }
}
