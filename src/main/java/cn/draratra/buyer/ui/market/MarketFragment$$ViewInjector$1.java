package cn.draratra.buyer.ui.market;

import android.view.View;

/**
 * Forwards a click on the location row to changeDestination.
 */
final class MarketFragment$$ViewInjector$1 implements View.OnClickListener {
	final MarketFragment fragment;

	MarketFragment$$ViewInjector$1(MarketFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.changeDestination();
	}
}
