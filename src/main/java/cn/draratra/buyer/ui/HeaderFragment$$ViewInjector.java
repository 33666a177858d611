/*
 * Binds HeaderFragment's header views by id. inject assigns the title, back button, cart, share
 * and count views, and sends back-button clicks to onBackClick with the clicked view. reset sets
 * those five fields back to null. Each lookup is required, so a layout without any of these ids
 * makes inject fail.
 */
package cn.draratra.buyer.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

public class HeaderFragment$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final HeaderFragment target, Object source) {
    target.tv_title = (TextView) finder.findRequiredView(source, R.id.title, "field 'tv_title'");
    View view;
    view = finder.findRequiredView(source, R.id.bt_back, "field 'bt_back' and method 'back'");
    target.bt_back = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View view
        ) {
          target.onBackClick(view);
        }
      }
    );
    target.v_cart = (View) finder.findRequiredView(source, R.id.v_cart, "field 'v_cart'");
    target.v_share = (View) finder.findRequiredView(source, R.id.v_share, "field 'v_share'");
    target.tv_count = (TextView) finder.findRequiredView(source, R.id.tv_count, "field 'tv_count'");
  }

  public static void reset(HeaderFragment target) {
    target.tv_title = null;
    target.bt_back = null;
    target.v_cart = null;
    target.v_share = null;
    target.tv_count = null;
  }
}
