/*
 * Lists payment agents, each with an icon, a title and a check mark, and tracks one selected
 * position. paymentIcons maps payment_code to an icon. A code missing from the map leaves the
 * layout's own icon. setSelectedPosition redraws the list so the check moves, and
 * getSelectedPayagent returns the item at that position.
 */
package cn.draratra.buyer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.bean.PayOrder;

import java.util.HashMap;
import java.util.Map;

public class PayAgentsAdapter extends ArrayListAdapter<PayOrder.Payagent> {

    public PayAgentsAdapter(Context context) {
        super(context);
    }

    static public Map<Integer, Integer> paymentIcons = new HashMap<Integer, Integer>();

    static {

        paymentIcons.put(5, R.drawable.ic_left_weixin); //微信
        paymentIcons.put(6, R.drawable.ic_left_alpay); //支付宝
        paymentIcons.put(8, R.drawable.icon_left_pay_bq); //余额
        paymentIcons.put(9, R.drawable.ic_left_bestpay); //翼支付
    }

    /**
     * Starts at 0, so the first item counts as selected until setSelectedPosition is called.
     * Nothing here adjusts it when the items change.
     */
    public int selectedPosition = 0;

    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
        notifyDataSetChanged();
    }

    public PayOrder.Payagent getSelectedPayagent() {
        return getItem(selectedPosition);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        PayOrder.Payagent payment = getItem(position);

        // A fresh row is inflated on every call, so each row starts from the layout and the check
        // icon is set on both branches below.
        view = View.inflate(context, R.layout.listitem_payagents, null);

        TextView name = (TextView) view.findViewById(R.id.text);
        name.setText(payment.title);

        ImageView imageView = (ImageView) view.findViewById(R.id.icon);
        if (paymentIcons.containsKey(payment.payment_code))
            imageView.setImageResource(paymentIcons.get(payment.payment_code));

        ImageView ivCheck = (ImageView) view.findViewById(R.id.check);
        if (selectedPosition == position) {
            ivCheck.setImageResource(R.drawable.icon_chk_confirm);
        } else {
            ivCheck.setImageResource(R.drawable.icon_chk_circle);
        }

        return view;
    }
}
