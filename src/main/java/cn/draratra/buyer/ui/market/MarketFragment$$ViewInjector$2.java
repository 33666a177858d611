package cn.draratra.buyer.ui.market;

import android.view.View;

/**
 * Forwards a click on the join-in button to joinIn.
 */
final class MarketFragment$$ViewInjector$2 implements View.OnClickListener {
	final MarketFragment fragment;

	MarketFragment$$ViewInjector$2(MarketFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.joinIn();
	}
}
