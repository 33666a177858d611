/*
 * Binds SearchAreaActivity's views and click handlers from a ButterKnife finder source. inject
 * looks up each required view by id, casts it into the matching activity field, and attaches
 * listeners that call the activity's title, location, back and search methods. reset nulls the
 * five view fields again.
 */
package cn.draratra.buyer.ui.address;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

public class SearchAreaActivity$$ViewInjector {
    /**
     * Uses one reusable view variable for the lookups that need a click listener.
     */
    public static void inject(ButterKnife.Finder finder, final SearchAreaActivity target, Object source) {
        View view;
        // The title view is both stored in a field and given a click listener, so one lookup
        // serves both. The description string is what findRequiredView reports when the id is
        // absent from the layout.
        view = finder.findRequiredView(source, R.id.title, "field 'title' and method 'changeCity'");
        target.title = (TextView) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.changeCity();
            }
        });
        target.tv_addr = (TextView) finder.findRequiredView(source, R.id.tv_addr, "field 'tv_addr'");
        target.et_search = (EditText) finder.findRequiredView(source, R.id.et_search, "field 'et_search'");
        target.listview = (ListView) finder.findRequiredView(source, R.id.listview, "field 'listview'");
        target.listview_addr = (ListView) finder.findRequiredView(source, R.id.listview_addr, "field 'listview_addr'");
        // The location, back and search buttons are only wired to clicks and kept in no field, so
        // reset has nothing to clear for them.
        view = finder.findRequiredView(source, R.id.location, "method 'localStore'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.localStore();
            }
        });
        view = finder.findRequiredView(source, R.id.bt_back, "method 'back'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.back();
            }
        });
        view = finder.findRequiredView(source, R.id.bt_search, "method 'search'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.search();
            }
        });
    }

    /**
     * Clears only the field references. The click listeners set in inject stay attached to their
     * views.
     */
    public static void reset(SearchAreaActivity target) {
        target.title = null;
        target.tv_addr = null;
        target.et_search = null;
        target.listview = null;
        target.listview_addr = null;
    }
}
