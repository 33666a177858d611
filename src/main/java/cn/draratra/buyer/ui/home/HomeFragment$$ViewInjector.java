/*
 * Connects four clickable views in HomeFragment's layout to its handler methods. inject looks up
 * each view by id in source and attaches a listener that calls the matching fragment method. reset
 * does nothing, because no view references are kept on the target.
 */
package cn.draratra.buyer.ui.home;

import android.view.View;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

// Generated code from Butter Knife. Do not modify!
public class HomeFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final cn.draratra.buyer.ui.home.HomeFragment target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from source, so every id listed here must
    // exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.bt_scan, "method 'bt_scan'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(android.view.View v) {
          target.onScanClick();
        }
      });
    view = finder.findRequiredView(source, R.id.llyt_location, "method 'changeDestination'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(android.view.View v) {
          target.onChangeDestinationClick();
        }
      });
    view = finder.findRequiredView(source, R.id.bt_search, "method 'bt_search'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(android.view.View v) {
          target.onSearchClick();
        }
      });
    // The R.id.refresh view serves as the retry control and is routed to onRetryClick.
    view = finder.findRequiredView(source, R.id.refresh, "method 'refresh'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(android.view.View v) {
          target.onRetryClick();
        }
      });
  }

  public static void reset(cn.draratra.buyer.ui.home.HomeFragment target) {
  }
}
