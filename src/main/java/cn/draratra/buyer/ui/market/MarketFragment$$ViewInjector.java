/*
 * Binds MarketFragment's views and click handlers from a layout, and unbinds them again. inject
 * looks up each view by id through ButterKnife's Finder, casts it and stores it in the fragment's
 * package-private fields. It then attaches one small listener class per clickable view, which
 * forwards taps to a fragment method. The description strings passed to findRequiredView name the
 * field or method in the error raised when a view is missing. reset clears the view fields but
 * leaves the listeners on the views, and those listeners still hold the fragment.
 */
package cn.draratra.buyer.ui.market;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

public class MarketFragment$$ViewInjector {
    /**
     * Every view here is required, so a layout that lacks any of these ids fails the whole
     * injection.
     */
    public static void inject(ButterKnife.Finder finder, MarketFragment target, Object source) {
        target.tv_addr = (TextView) finder.findRequiredView(source, R.id.tv_addr, "field 'tv_addr'");
        target.cate_name = (TextView) finder.findRequiredView(source, R.id.cate_name, "field 'cate_name'");
        target.mCatgoryListView = (ListView) finder.findRequiredView(source, R.id.listview_category, "field 'mCatgoryListView'");
        target.mProductListView = (ListView) finder.findRequiredView(source, R.id.listview_product, "field 'mProductListView'");
        target.storeerror = finder.findRequiredView(source, R.id.storeerror, "field 'storeerror'");
        target.mSwipeLayout = (SwipeRefreshLayout) finder.findRequiredView(source, R.id.swipe_ly, "field 'mSwipeLayout'");
        // The four clickable views are looked up only to attach listeners; the fragment keeps no
        // field for them.
        finder.findRequiredView(source, R.id.llyt_location, "method 'changeDestination'")
                .setOnClickListener(new LocationClick(target));
        finder.findRequiredView(source, R.id.bt_joinIn, "method 'joinIn'")
                .setOnClickListener(new JoinInClick(target));
        finder.findRequiredView(source, R.id.bt_search, "method 'bt_search'")
                .setOnClickListener(new SearchClick(target));
        finder.findRequiredView(source, R.id.bt_scan, "method 'bt_scan'")
                .setOnClickListener(new ScanClick(target));
    }

    /**
     * Only the six view fields are nulled; the fragment must not use them again until inject runs.
     */
    public static void reset(MarketFragment target) {
        target.tv_addr = null;
        target.cate_name = null;
        target.mCatgoryListView = null;
        target.mProductListView = null;
        target.storeerror = null;
        target.mSwipeLayout = null;
    }

    /**
     * Each click class keeps a reference to the fragment and calls one method on it, ignoring
     * which view was clicked.
     */
    static final class LocationClick implements View.OnClickListener {
        final MarketFragment fragment;

        LocationClick(MarketFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view) {
            fragment.changeDestination();
        }
    }

    static final class JoinInClick implements View.OnClickListener {
        final MarketFragment fragment;

        JoinInClick(MarketFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view) {
            fragment.joinIn();
        }
    }

    static final class SearchClick implements View.OnClickListener {
        final MarketFragment fragment;

        SearchClick(MarketFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view) {
            fragment.bt_search();
        }
    }

    static final class ScanClick implements View.OnClickListener {
        final MarketFragment fragment;

        ScanClick(MarketFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view) {
            fragment.bt_scan();
        }
    }
}
