/*
 * Binds the order list screen's empty view and pull-to-refresh list into its fields and routes
 * clicks on the go-shopping button to its goshopping method. reset sets both bound fields back to
 * null.
 */
package cn.draratra.buyer.ui.order;

import android.view.View;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class OrderListActivity$$ViewInjector
{

  public static void inject(ButterKnife.Finder finder, OrderListActivity target, Object source)
  {
    target.emptyView = finder.findRequiredView(source, R.id.empty, "field 'emptyView'");
    target.mListview = ((PullToRefreshListView)finder.findRequiredView(source, R.id.listview, "field 'mListview'"));
    // The button is not kept in a field. It stays wired only through this listener, which holds
    // the activity.
    finder.findRequiredView(source, R.id.bt_goshopping, "method 'goshopping'").setOnClickListener(new GoShoppingClick(target));
  }

  public static void reset(OrderListActivity target)
  {
    target.emptyView = null;
    target.mListview = null;
  }

  static final class GoShoppingClick
    implements View.OnClickListener
  {
    final OrderListActivity activity;

    GoShoppingClick(OrderListActivity activity)
    {
      this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
      this.activity.goshopping();
    }
  }
}
