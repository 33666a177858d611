/*
 * Binds OrderFragment's pull-to-refresh list and empty view into its fields and routes taps on the
 * go-shopping button to onGoShoppingClick; reset nulls both fields.
 */
package cn.draratra.buyer.ui.order;

import android.view.View;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class OrderFragment$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, final OrderFragment target, Object source)
    {
        target.mListview = ((PullToRefreshListView)finder.findRequiredView(source, R.id.listview, "field 'mListview'"));
        target.emptyView = finder.findRequiredView(source, R.id.empty, "field 'emptyView'");
        finder.findRequiredView(source, R.id.bt_goshopping, "method 'goshopping'").setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                target.onGoShoppingClick();
            }
        });
    }

    /**
     * Clears both view references so the fragment stops holding views it no longer shows.
     */
    public static void reset(OrderFragment target)
    {
        target.mListview = null;
        target.emptyView = null;
    }
}
