/*
 * Binds WalletTradeInfoActivity's list view field from the given source, and reset sets it back to
 * null.
 */
package cn.draratra.buyer.ui.account;

import android.widget.ListView;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

public class WalletTradeInfoActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final WalletTradeInfoActivity target, Object source) {
    target.listview = (ListView) finder.findRequiredView(source, R.id.listview, "field 'listview'");
  }

  public static void reset(WalletTradeInfoActivity target) {
    target.listview = null;
  }
}
