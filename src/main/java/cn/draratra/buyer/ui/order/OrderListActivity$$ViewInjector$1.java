package cn.draratra.buyer.ui.order;

import android.view.View;

/**
 * Click listener for bt_goshopping that forwards to goshopping() on the held activity.
 */
final class OrderListActivity$$ViewInjector$1
  implements View.OnClickListener
{
  final OrderListActivity activity;

  OrderListActivity$$ViewInjector$1(OrderListActivity paramOrderListActivity)
  {
    this.activity = paramOrderListActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    this.activity.goshopping();
  }
}
