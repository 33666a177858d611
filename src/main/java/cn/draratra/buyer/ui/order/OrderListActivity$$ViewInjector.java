package cn.draratra.buyer.ui.order;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class OrderListActivity$$ViewInjector
{

  /**
   * Binds the empty view, the list and the go-shopping click. These fields stay null until this
   * runs, and initView and initData dereference them.
   */
  public static void inject(ButterKnife.Finder paramFinder, OrderListActivity paramOrderListActivity, Object paramObject)
  {
    paramOrderListActivity.emptyView = paramFinder.findRequiredView(paramObject, R.id.empty, "field 'emptyView'");
    paramOrderListActivity.mListview = ((PullToRefreshListView)paramFinder.findRequiredView(paramObject, R.id.listview, "field 'mListview'"));
    paramFinder.findRequiredView(paramObject, R.id.bt_goshopping, "method 'goshopping'").setOnClickListener(new OrderListActivity$$ViewInjector$1(paramOrderListActivity));
  }

  /**
   * Clears the view references; any later access to emptyView or mListview throws
   * NullPointerException.
   */
  public static void reset(OrderListActivity paramOrderListActivity)
  {
    paramOrderListActivity.emptyView = null;
    paramOrderListActivity.mListview = null;
  }
}
