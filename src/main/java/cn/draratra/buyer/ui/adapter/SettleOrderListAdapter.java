/*
 * Shows one row per store cart at checkout, with the store alias and a summary of its checked
 * products. Before each row's text is built, getTotalPrice recomputes the adapter-wide count and
 * totalPrice fields for that cart, and the text reads them at once. reservationFlag, fixed at
 * construction, picks an estimated-cost wording over a plain total.
 */
package cn.draratra.buyer.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.bean.BQStoreCart;
import cn.draratra.buyer.bean.Product;
import cn.draratra.buyer.ui.adapter.base.BaseRecyclerViewAdapter;
import cn.draratra.buyer.util.FormatUtils;

public class SettleOrderListAdapter extends BaseRecyclerViewAdapter<BQStoreCart> {

    private boolean editable = false;
    private float totalPrice = 0;
    private int count = 0;
    /**
     * True shows "预估费用" (estimated cost); false shows "合计" (total).
     */
    private boolean reservationFlag;

    public SettleOrderListAdapter(Context context, boolean flag) {
        super(context);
        this.reservationFlag = flag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_settle, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        BQStoreCart storeCart = mList.get(position);
        // Must run before the text is built: count and totalPrice are shared fields and would
        // otherwise still hold the previously bound cart's values.
        getTotalPrice(storeCart);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.tv_name.setText(storeCart.store.store_alias);

        if (reservationFlag) {
            viewHolder.tv_content.setText("共" + count + "件商品，预估费用￥" + FormatUtils.formatNumber(FormatUtils.formatFloat(totalPrice)));
        } else {
            viewHolder.tv_content.setText("共" + count + "件商品，合计￥" + FormatUtils.formatNumber(FormatUtils.formatFloat(totalPrice)));
        }
    }

    /**
     * Counts checked products only. Example: a checked product with quantity 2 and total price
     * 10.0 and an unchecked one with quantity 5 give count 2 and totalPrice 10.0. Both fields
     * restart at zero, so an empty or all-unchecked cart shows 0 items and 0 cost.
     */
    private void getTotalPrice(BQStoreCart storeCart) {
        count = 0;
        totalPrice = 0;
        for (Product product : storeCart.products) {
            if (product.isChecked()) {
                count += product.quantity;
                totalPrice += product.getTotalPrice();
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_name;
        public TextView tv_content;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
        }

    }
}
