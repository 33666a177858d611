/*
 * Wires PayResultActivity's fields and click handlers to views found in source, and clears those
 * fields again on reset. Each lookup goes through findRequiredView, so a missing id fails with the
 * quoted description rather than leaving a null field.
 */
package cn.draratra.buyer.ui.pay;

import android.view.View;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

public class PayResultActivity$$ViewInjector {
    /**
     * Binds the five text views and the back view, then attaches three click listeners. Each
     * listener forwards to a method on the captured target.
     */
    public static void inject(ButterKnife.Finder finder, final cn.draratra.buyer.ui.pay.PayResultActivity target, Object source) {
        target.title = (android.widget.TextView) finder.findRequiredView(source, R.id.title, "field 'title'");
        target.tv_result = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_result, "field 'tv_result'");
        target.tv_hint = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_hint, "field 'tv_hint'");
        target.tv_cheap = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_cheap, "field 'tv_cheap'");
        target.tv_goshopping = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_goshopping, "field 'tv_goshopping'");
        android.view.View view;
        // The back view is both stored in bt_back and given a listener. A click calls goToOrders,
        // whatever the description string names.
        view = finder.findRequiredView(source, R.id.bt_back, "field 'bt_back' and method 'back'");
        target.bt_back = view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            android.view.View view
                    ) {
                        target.goToOrders();
                    }
                });
        // The order-detail view is not kept in a field. Only its listener is set, and it opens the
        // order list through openOrderList.
        finder.findRequiredView(source, R.id.bt_orderdetail, "method 'orderDetailAction'")
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override public void onClick(
                                    android.view.View v
                            ) {
                                target.openOrderList();
                            }
                        });
        // The shopping row likewise only gets a listener, which calls goShopping.
        finder.findRequiredView(source, R.id.llyt_shopping, "method 'goShopping'")
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override public void onClick(
                                    android.view.View v
                            ) {
                                target.goShopping();
                            }
                        });
    }

    /**
     * Nulls exactly the six fields set by inject. The click listeners attached there are left on
     * their views.
     */
    public static void reset(cn.draratra.buyer.ui.pay.PayResultActivity target) {
        target.title = null;
        target.tv_result = null;
        target.tv_hint = null;
        target.tv_cheap = null;
        target.tv_goshopping = null;
        target.bt_back = null;
    }
}
