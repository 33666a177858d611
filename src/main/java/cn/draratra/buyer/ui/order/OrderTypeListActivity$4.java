package cn.draratra.buyer.ui.order;

import android.app.Dialog;

import cn.draratra.buyer.bean.PayOrder;
import cn.draratra.buyer.util.PayUtil;
import cn.draratra.buyer.view.wheelview.MenuListPopupWindow;

import java.util.List;

/**
 * Pays with the payment agent picked from the menu, using the user, order_fd and amount fixed when
 * the menu was built.
 */
class OrderTypeListActivity$4 implements MenuListPopupWindow.OnMenuItemSelectedListener {
  final OrderTypeListActivity activity;
  final List payagents;
  final PayUtil payUtil;
  final Dialog dialog;
  final String userId;
  final String orderFd;
  final float orderAmount;
  final PayUtil.OnPayResultHandler handler;

  OrderTypeListActivity$4(OrderTypeListActivity paramOrderTypeListActivity, List paramList, PayUtil paramPayUtil, Dialog paramDialog, String paramString1, String paramString2, float paramFloat, PayUtil.OnPayResultHandler paramOnPayResultHandler) {
    this.activity = paramOrderTypeListActivity;
    this.payagents = paramList;
    this.payUtil = paramPayUtil;
    this.dialog = paramDialog;
    this.userId = paramString1;
    this.orderFd = paramString2;
    this.orderAmount = paramFloat;
    this.handler = paramOnPayResultHandler;
  }

  @Override
  public void onItemSelected(int paramInt)
  {
    // The menu index is taken as an index into payagents, so the menu must list them in the same
    // order. An index out of range throws IndexOutOfBoundsException.
    PayOrder.Payagent localPayagent = (PayOrder.Payagent)this.payagents.get(paramInt);
    // The loading dialog and the result handler are passed on, and the handler reports back
    // through onPayFinished.
    this.payUtil.requestPayment(this.dialog, this.userId, localPayagent.payment_code, localPayagent.agent_name, this.orderFd, this.orderAmount, this.handler);
  }
}
