/*
 * Shows an order's line items with the name, price times quantity, and a computed subtotal. Row
 * views are recycled through a ViewHolder kept as the view's tag.
 */
package cn.draratra.buyer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.bean.Product;
import cn.draratra.buyer.util.NumberUtil;

public class OrderGoodsAdapter extends ArrayListAdapter<Product>{

    public OrderGoodsAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView==null){
            convertView=View.inflate(context, R.layout.listitem_ordergoods,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        Product product = getItem(position);
        holder.tv_name.setText(product.goods_name);
        // Displays the raw price field and quantity; for example, price 12.5 and quantity 3 shows
        // "12.5*3".
        holder.tv_quantity.setText(product.price + "*" + product.quantity);
        float count = product.quantity;
        // The subtotal uses getPrice() rather than the price field and is computed in float. For
        // example, 12.5 × 3 gives 37.5 before NumberUtil.format.
        float subtotal = product.getPrice() * count;
        holder.tv_subtotal.setText("￥" + NumberUtil.format(subtotal));
        return convertView;
    }
    /**
     * Construction is delegated to BaseViewHolder with the row view.
     */
    static class ViewHolder extends BaseViewHolder{
        @InjectView(R.id.tv_name) TextView tv_name;
        @InjectView(R.id.tv_quantity) TextView tv_quantity;
        @InjectView(R.id.tv_subtotal) TextView tv_subtotal;

        public ViewHolder(View view) {
            super(view);
        }
    }
}
