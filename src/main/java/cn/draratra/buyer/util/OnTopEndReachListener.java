package cn.draratra.buyer.util;

import android.widget.AbsListView;

/**
 * Scroll listener for paged lists: onEndReached when the last item comes into view (while
 * loading more is enabled), onTopReached when the list is scrolled back to its first item.
 */
public class OnTopEndReachListener implements AbsListView.OnScrollListener {

    private boolean loadMoreEnabled = true;

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void onEndReached() {
    }

    public void onTopReached() {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != SCROLL_STATE_IDLE || view.getCount() == 0) {
            return;
        }
        if (loadMoreEnabled && view.getLastVisiblePosition() >= view.getCount() - 1) {
            onEndReached();
        } else if (view.getFirstVisiblePosition() == 0) {
            onTopReached();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
