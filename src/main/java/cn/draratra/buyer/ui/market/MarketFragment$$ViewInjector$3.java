package cn.draratra.buyer.ui.market;

import android.view.View;

/**
 * Forwards a click on the search button to bt_search.
 */
final class MarketFragment$$ViewInjector$3 implements View.OnClickListener {
	final MarketFragment fragment;

	MarketFragment$$ViewInjector$3(MarketFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.bt_search();
	}
}
