/*
 * Shows brand names as single text rows and colours the row at selectedPosition with actionbar_bg
 * and every other row with text_orderid.
 */
package cn.draratra.buyer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.bean.Brand;

import java.util.List;

/**
 * 品牌列表的adapter
 */
public class BrandsAdapter extends ArrayListAdapter<Brand> {
    /**
     * Starts at 0, so the first brand is shown as selected until setSelectedPosition is called.
     */
    private int selectedPosition = 0;

    public BrandsAdapter(Context context, List<Brand> list) {
        super(context);
        this.setItems2(list);
    }

    public BrandsAdapter(Context context) {
        super(context);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            // The root of textview_simple must itself be a TextView, because it is cast directly
            // and there is no holder.
            textView = (TextView) View.inflate(context, R.layout.textview_simple, null);
        } else {
            textView = (TextView) convertView;
        }

        Brand brand = this.getItem(position);
        // Surrounding whitespace is trimmed from the brand name before it is shown.
        textView.setText(brand.brand.trim());

        boolean selected = selectedPosition == position;
        int color = selected ? R.color.actionbar_bg : R.color.text_orderid;
        textView.setTextColor(context.getResources().getColor(color));

        return textView;
    }


}
