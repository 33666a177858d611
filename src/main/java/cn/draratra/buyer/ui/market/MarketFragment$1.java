package cn.draratra.buyer.ui.market;

import android.widget.AbsListView;

/**
 * Loads the next page once scrolling stops with the last row visible.
 */
class MarketFragment$1 implements AbsListView.OnScrollListener {
	final MarketFragment fragment;

	MarketFragment$1(MarketFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// getCount includes the footer, so the footer itself has to be in view.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				fragment.loadNextPage();
			}
		}
	}
}
