package cn.draratra.buyer.ui.order;

import cn.draratra.buyer.util.PayUtil;

/**
 * Converts a payment result into onPayFinished.
 */
class OrderTypeListActivity$3 implements PayUtil.OnPayResultHandler {
  final OrderTypeListActivity activity;

  OrderTypeListActivity$3(OrderTypeListActivity paramOrderTypeListActivity) {
    this.activity = paramOrderTypeListActivity;
  }

  @Override
  public void onPayResult(int paramInt, String paramString)
  {
    // Only code 0 counts as success, and the message string is ignored.
    this.activity.onPayFinished(paramInt == 0);
  }
}
