/*
 * Binds the share button of a TopicActivity: inject finds the required v_share view in the source
 * and sends each click to onShareClick, which opens the image-or-link share menu, and reset does
 * nothing.
 */
package cn.draratra.buyer.ui.product;

import android.view.View;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

public class TopicActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final cn.draratra.buyer.ui.product.TopicActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.v_share, "method 'shareProduct'");
    ((android.view.View) view).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(android.view.View v) {
        target.onShareClick();
      }
    });
  }

  public static void reset(cn.draratra.buyer.ui.product.TopicActivity target) {
  }
}
