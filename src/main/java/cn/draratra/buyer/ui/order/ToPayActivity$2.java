package cn.draratra.buyer.ui.order;

import android.app.Dialog;

import cn.draratra.buyer.bean.PayOrder;
import cn.draratra.buyer.util.PayUtil;
import cn.draratra.buyer.view.wheelview.MenuListPopupWindow;

import java.util.List;

/**
 * Starts payment with the agent picked from the popup menu. It uses the user id, order id and amount
 * captured when the menu was shown.
 */
class ToPayActivity$2 implements MenuListPopupWindow.OnMenuItemSelectedListener {
    final List payAgents;
    final PayUtil payUtil;
    final Dialog dialog;
    final String token;
    final String orderFd;
    final float orderAmount;
    final PayUtil.OnPayResultHandler resultHandler;
    final ToPayActivity activity;

    ToPayActivity$2(ToPayActivity toPayActivity, List  list, PayUtil payUtil, Dialog dialog, String token, String orderFd, float orderAmount, PayUtil.OnPayResultHandler onPayResultHandler) {
        this.activity = toPayActivity;
        this.payAgents = list;
        this.payUtil = payUtil;
        this.dialog = dialog;
        this.token = token;
        this.orderFd = orderFd;
        this.orderAmount = orderAmount;
        this.resultHandler = onPayResultHandler;
    }

    @Override
    public void onItemSelected(int position) {
        // position indexes payAgents, so the menu must list the agents in the same order.
        PayOrder.Payagent payagent = (PayOrder.Payagent) this.payAgents.get(position);
        this.payUtil.requestPayment(this.dialog, this.token, payagent.payment_code, payagent.agent_name, this.orderFd, this.orderAmount, this.resultHandler);
    }
}
