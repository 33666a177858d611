package cn.draratra.buyer.ui.market;

import android.view.View;

/**
 * Forwards a click on the scan button to bt_scan.
 */
final class MarketFragment$$ViewInjector$4 implements View.OnClickListener {
	final MarketFragment fragment;

	MarketFragment$$ViewInjector$4(MarketFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.bt_scan();
	}
}
