/*
 * Shows payment methods as a list with one selected row. That row gets the selected background and
 * text colour and a visible check, and every other row gets the normal styling. Rows are recycled
 * through a tag-held ViewHolder. paymentIcons supplies a small icon drawn left of the name for
 * codes 5 and 6, and all other codes show no icon.
 */
package cn.draratra.buyer.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.bean.PayOrder;

import java.util.HashMap;
import java.util.Map;

public class PayTypesAdapter2 extends ArrayListAdapter<PayOrder.Wappayments> {

    public final static int PAYMENT_WEIXIN = 5;
    public final static int PAYMENT_ALIPAY = 6;


    public PayTypesAdapter2(Context context) {
        super(context);
    }
    static Map<Integer, Integer> paymentIcons = new HashMap<Integer, Integer>();
    static public final int maxCount = 100;

    static {
        paymentIcons.put(5, R.drawable.ic_left_weixin_small);
        paymentIcons.put(6, R.drawable.ic_left_alpay_small);
    }

    /**
     * setSelectedPosition is the only way to change this value, and it redraws the list so the
     * styling follows.
     */
    private int selectedPosition = 0;

    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
        notifyDataSetChanged();
    }

    public PayOrder.Wappayments getSelectedWappayment() {
        return getItem(selectedPosition);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;

        if (view == null) {
            view = View.inflate(context, R.layout.listitem_payment2, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        PayOrder.Wappayments payment = getItem(position);

        holder.name.setText(payment.payment_name);

        // Both outcomes of checked set every style, so a reused row drops the look of whatever row
        // it showed before.
        boolean checked = selectedPosition == position;

        // With INVISIBLE the check still takes its space, so the name does not move when selection
        // changes.
        holder.check.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);

        int backResId = checked ? R.drawable.shape_button_ship_selected : R.drawable.shape_button_ship_normal;
        holder.content.setBackgroundResource(backResId);

        int txtColorResId = checked ? R.color.listitem_shipmethod_selected : R.color.listitem_shipmethod_normal;

        holder.name.setTextColor(context.getResources().getColor(txtColorResId));

        int iconResId;

        // Missing codes map to 0, which means no icon. For example, code 5 gets its small icon,
        // and code 9 gets none.
        iconResId = paymentIcons.containsKey(payment.payment_code) ? paymentIcons.get(payment.payment_code) : 0;

        Drawable left = iconResId == 0 ? null : context.getResources().getDrawable(iconResId);// 得到该Drawable对象
        if (left != null) {
            // A compound drawable without bounds is not drawn, so its minimum width and height are
            // used. A null left removes an icon a recycled row may still show.
            left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
        }

        holder.name.setCompoundDrawables(left, null, null, null);   //设置左图标

        return view;
    }

    static class ViewHolder extends BaseViewHolder {
        @InjectView(R.id.name)
        TextView name;

        @InjectView(R.id.content)
        View content;

        @InjectView(R.id.check)
        View check;

        public ViewHolder(View view) {
            super(view);
        }
    }
}
