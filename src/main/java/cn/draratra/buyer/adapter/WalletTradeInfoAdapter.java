/*
 * Lists balance changes, one row each. The item's description, time and amount are put into the
 * row's three TextViews as they are, with no formatting.
 */
package cn.draratra.buyer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.bean.WalletInfoItem;

import java.util.List;

/**
 * Balance details: what, when, and the amount of each change.
 */
public class WalletTradeInfoAdapter extends ArrayListAdapter<WalletInfoItem> {

    public WalletTradeInfoAdapter(Context context) {
        super(context);
    }

    /**
     * Hands the list to setItems2, as the other adapters' setData does.
     */
    public void setData(List<WalletInfoItem> list) {
        setItems2(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when there is none to reuse.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_wallettrade_widgets, null);
        }
        WalletInfoItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_trade_title)).setText(item.desc);
        ((TextView) convertView.findViewById(R.id.tv_trade_time)).setText(item.add_time);
        ((TextView) convertView.findViewById(R.id.tv_trade_amount)).setText(item.amount);
        return convertView;
    }
}
