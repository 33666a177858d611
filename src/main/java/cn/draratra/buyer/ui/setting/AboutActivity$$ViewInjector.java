/*
 * Wires AboutActivity's two clickable views through ButterKnife's Finder: the share view calls
 * shareApp and the customer-service view calls callService, each through a small listener holding
 * the activity. Both views are looked up as required. reset has nothing to clear because no fields
 * are injected.
 */
package cn.draratra.buyer.ui.setting;

import android.view.View;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

public class AboutActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AboutActivity target, Object source) {
    finder.findRequiredView(source, R.id.llyt_share, "method 'toShare'").setOnClickListener(new ShareClick(target));
    finder.findRequiredView(source, R.id.callservice, "method 'toServicePhone'")
        .setOnClickListener(new CallServiceClick(target));
  }

  public static void reset(AboutActivity target) {
  }

  static class ShareClick implements View.OnClickListener {
    final AboutActivity activity;

    ShareClick(AboutActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View v) {
      activity.shareApp();

    }
  }

  static class CallServiceClick implements View.OnClickListener {
    final AboutActivity activity;

    CallServiceClick(AboutActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View v) {
      activity.callService();

    }
  }
}
