/*
 * Shows one row per store order during reservation checkout: the store alias, a product strip, a
 * time-type label and the chosen service time. Tapping the product strip opens
 * ShoppingcartInfoActivity with that single order. Tapping the time opens ChooseTimeActivity, but
 * only when the order has service time slots. Chosen times live in chooseDate, keyed by row
 * position, and onBindViewHolder reads that map to show the date and time description, so the map
 * must be filled or replaced before the list is refreshed. choosedDateFlag is rewritten on every
 * bind, so it holds the result for whichever row was bound last.
 */
package cn.draratra.buyer.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.bean.DeliveryTime;
import cn.draratra.buyer.bean.FoldOrder;
import cn.draratra.buyer.ui.activity.ShoppingcartInfoActivity;
import cn.draratra.buyer.ui.activity.order.ChooseTimeActivity;
import cn.draratra.buyer.ui.adapter.base.BaseRecyclerViewAdapter;
import cn.draratra.buyer.util.FormatUtils;
import cn.draratra.buyer.util.log.LogUtil;
import cn.draratra.buyer.widgets.ProductsView2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReservationOrderListAdapter extends BaseRecyclerViewAdapter<FoldOrder.CartsGoods> {

    private boolean choosedDateFlag = false;
    /**
     * Read and written only through their getters and setters; onBindViewHolder uses final locals
     * with the same names instead.
     */
    private int setlectedData = 0;
    private int setlectedTime = 0;
    private int cartIndex = 0;// 当前的订单索引号
    public DeliveryTime setlectedDeliveryTime;
    private Map<Integer, DeliveryTime> chooseDate = new HashMap<Integer, DeliveryTime>();//存放每一个订单预约的时间，key是当前点击的订单索引号

    public Map<Integer, DeliveryTime> getChooseDate() {
        return chooseDate;
    }

    public ReservationOrderListAdapter(Context context) {
        super(context);
    }

    public int getCartIndex() {
        return cartIndex;
    }

    public void setCartIndex(int cartIndex) {
        this.cartIndex = cartIndex;
    }

    public DeliveryTime getSetlectedDeliveryTime() {
        return setlectedDeliveryTime;
    }

    public void setSetlectedDeliveryTime(DeliveryTime setlectedDeliveryTime) {
        this.setlectedDeliveryTime = setlectedDeliveryTime;
    }

    public boolean isChoosedDateFlag() {
        return choosedDateFlag;
    }

    public void setChoosedDateFlag(boolean choosedDateFlag) {
        this.choosedDateFlag = choosedDateFlag;
    }

    /**
     * Replaces the whole map, so the adapter reads the caller's map object from then on, and
     * entries added to it appear on the next bind.
     */
    public void setChooseDate(Map<Integer, DeliveryTime> chooseDate) {
        this.chooseDate = chooseDate;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_reservation_order, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Stays 0 unless a saved choice is found for this row; it picks the date shown and is sent
        // to ChooseTimeActivity.
        int dataIndex = 0;
        LogUtil.debug("tag", "******************** onBindViewHolder   ******************   " + String.valueOf(position));
        final FoldOrder.CartsGoods cartsGoods = mList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.tv_name.setText(cartsGoods.getStore_alias());
        viewHolder.v_products.setProducts(cartsGoods.goods);
        viewHolder.v_products.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ShoppingcartInfoActivity.class);
                // Only the tapped row's order is sent, as a one-item list under "CARTS".
                List<FoldOrder.CartsGoods> list = new ArrayList<FoldOrder.CartsGoods>();
                list.add(cartsGoods);
                intent.putExtra("CARTS", (Serializable) list);
                mContext.startActivity(intent);
            }
        });

        // A vas_type of "2" gets the service-time label and "1" gets the pickup label. Any other
        // or empty value gets the text the layout gave the view.
        if (!TextUtils.isEmpty(cartsGoods.vas_type) && "2".equals(FormatUtils.formatNumber(cartsGoods.vas_type))) {
            viewHolder.tv_time_type.setText(mContext.getResources().getString(R.string.service_time));
        } else if (!TextUtils.isEmpty(cartsGoods.vas_type) && "1".equals(FormatUtils.formatNumber(cartsGoods.vas_type))) {
            viewHolder.tv_time_type.setText(mContext.getResources().getString(R.string.pickup_time));
        } else {
            viewHolder.tv_time_type.setText(viewHolder.defaultTimeType);
        }

        // Rows with slots start as "请选择" (please choose) and count as not yet chosen. Rows with no
        // slots show "及时服务" (immediate service) and count as chosen. A saved choice found below
        // overrides the first case.
        if (cartsGoods.serviceStoreTime != null && cartsGoods.serviceStoreTime.size() != 0) {
            viewHolder.tv_time.setText("请选择");
            this.setChoosedDateFlag(false);
        } else {
            viewHolder.tv_time.setText("及时服务");
            this.setChoosedDateFlag(true);
        }

        int timeIndex = 0;
        try {
            // The map is looked up by adapter position, the same number sent as "cartIndex" below.
            // Example: an entry with setlectedData 1 and a non-empty total description shows
            // serviceStoreTime.get(1).date, a space, then that description. An entry with an empty
            // description counts as no choice.
            DeliveryTime itemDate = this.getChooseDate().get(position);
            getCartIndex();
            if (getChooseDate() != null && itemDate != null && !TextUtils.isEmpty(itemDate.getTotalDesc())) {
                LogUtil.debug("tag", "+++++++  getChooseDate() is   +++++++++   " + itemDate.getTimeselected() + "  " + itemDate.getTimesString());
                dataIndex = itemDate.getSetlectedData();
                timeIndex = itemDate.getSetlectedTime();
                viewHolder.tv_time.setText(cartsGoods.serviceStoreTime.get(dataIndex).date + " " + itemDate.getTotalDesc());
                this.setChoosedDateFlag(true);
            } else {
                LogUtil.debug("tag", "+++++++  itemDate == null   +++++++++   " + String.valueOf(position));
                timeIndex = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        // Final copies capture this row's saved indices (0 and 0 when nothing is saved) for the
        // click listener below.
        final int setlectedData = dataIndex;
        final int setlectedTime = timeIndex;
        viewHolder.tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored for rows without slots, which show "及时服务".
                if (cartsGoods.serviceStoreTime != null && cartsGoods.serviceStoreTime.size() != 0) {
                    Intent intent = new Intent(mContext, ChooseTimeActivity.class);
                    // The row position travels as "cartIndex", matching the key onBindViewHolder
                    // uses to read chooseDate.
                    intent.putExtra("cartIndex", position);
                    intent.putExtra("setlectedData", setlectedData);
                    intent.putExtra("setlectedTime", setlectedTime);
                    intent.putExtra("serviceStoreTime", (Serializable) cartsGoods.serviceStoreTime);
                    mContext.startActivity(intent);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_name;
        public TextView tv_time;
        public TextView tv_time_type;
        public ProductsView2 v_products;
        private CharSequence defaultTimeType;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_time_type = (TextView) itemView.findViewById(R.id.tv_time_type);
            // Read from the inflated layout before any setText, so a recycled holder can still
            // restore the layout's own text when vas_type matches neither case.
            defaultTimeType = tv_time_type.getText();
            v_products = (ProductsView2) itemView.findViewById(R.id.v_products);
        }

    }

    public int getSetlectedData() {
        return setlectedData;
    }

    public void setSetlectedData(int setlectedData) {
        this.setlectedData = setlectedData;
    }

    public int getSetlectedTime() {
        return setlectedTime;
    }

    public void setSetlectedTime(int setlectedTime) {
        this.setlectedTime = setlectedTime;
    }
}
