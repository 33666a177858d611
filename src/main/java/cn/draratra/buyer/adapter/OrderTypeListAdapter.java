/*
 * Shows orders as list rows and sends taps on each row's buttons and areas to one
 * OrderDetailClickListener, identified by list position. getView reuses rows through a ViewHolder
 * kept in the row's tag and fills in the status, order number, goods and price. It then tags every
 * clickable view with the row position and makes the adapter their click listener. onClick reads
 * that tag back and picks the callback from the clicked view's id. The orderType given at
 * construction adds rules for showing the buy and return buttons.
 */
package cn.draratra.buyer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.bean.Order;
import cn.draratra.buyer.bean.Product;
import cn.draratra.buyer.util.BQImageLoader;
import cn.draratra.buyer.util.DensityUtil;
import cn.draratra.buyer.util.NumberUtil;
import cn.draratra.buyer.view.ProductsView;

import java.util.List;

public class OrderTypeListAdapter extends ArrayListAdapter<Order> implements View.OnClickListener {
    /**
     * Stays 0 with the one-argument constructor, so no case of the switch in getView matches.
     */
    private int orderType;

    public void setOrderDetailClickListener(OrderListAdapter.OrderDetailClickListener orderDetailClickListener) {
        this.orderDetailClickListener = orderDetailClickListener;
    }

    private OrderListAdapter.OrderDetailClickListener orderDetailClickListener;

    public OrderTypeListAdapter(Context context) {
        super(context);
    }

    public OrderTypeListAdapter(Context ctx, int orderType) {
        super(ctx);
        this.orderType = orderType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        // holder stays null on the reuse path, so the check below reads it from the recycled
        // view's tag, which the inflate path set.
        ViewHolder holder = null;

        if (convertView == null) {
            view = View.inflate(context, R.layout.listview_item_order, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
        }
        if (holder == null) {
            holder = (ViewHolder) view.getTag();
        }

        Order order = getItem(position);

        holder.tv_status.setText(order.title);
        // A non-empty order_fd is shown under a fixed label; otherwise order_sn is shown with the
        // string-resource label, and appending "" hands setText its string form.
        if (!TextUtils.isEmpty(order.order_fd)) {
            holder.tv_orderid.setText(order.order_fd);
            holder.label_orderid.setText("交易单号:");
        } else {
            holder.tv_orderid.setText(order.order_sn + "");
            holder.label_orderid.setText(R.string.list_orderid_label);
        }

        // Rows are recycled, so the old goods must be removed or they would pile up under this
        // order. A null orders_goods leaves the area empty.
        holder.v_goods.removeAllViews();
        if (order.orders_goods != null) {
            ProductsView productsView = new ProductsView(context);
            productsView.setEditable(false);
            productsView.setProducts(order.orders_goods);
            productsView.setEnabled(false);
            holder.v_goods.addView(productsView);
        }

        holder.tv_price.setText(NumberUtil.formatPrice(context, order.order_amount));

        // The tag is set again on every bind, so a recycled row reports its current position and
        // not the one it was built for.
        holder.v_detail.setTag(Integer.valueOf(position));
        holder.v_detail.setOnClickListener(this);

        holder.bt_cancel.setTag(Integer.valueOf(position));
        // The order's own state picks the starting visibility of cancel, buy and sure, and the
        // switch below may override it.
        holder.bt_cancel.setVisibility(order.canCancel() ? View.VISIBLE
                : View.GONE);
        holder.bt_cancel.setOnClickListener(this);

        holder.bt_buy.setTag(Integer.valueOf(position));
        holder.bt_buy.setVisibility(order.notpay() ? View.VISIBLE : View.GONE);
        holder.bt_buy.setOnClickListener(this);

        holder.bt_sure.setTag(Integer.valueOf(position));
        holder.bt_sure.setVisibility(order.canSure() ? View.VISIBLE : View.GONE);
        holder.bt_sure.setOnClickListener(this);

        holder.bt_return.setTag(Integer.valueOf(position));
        holder.bt_return.setOnClickListener(this);

        // extra button visibility depends on the order type this list shows
        switch (orderType) {
            // Type 1 shows buy whatever notpay() returned, types 2 and 3 keep the state-based
            // choices, and type 4 is the only case that sets the return button's visibility, from
            // canReturned().
            case 1:
                holder.bt_buy.setVisibility(View.VISIBLE);
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                holder.bt_return.setVisibility(order.canReturned() ? View.VISIBLE : View.GONE);
                break;
        }

        holder.v_goods.setTag(Integer.valueOf(position));
        holder.v_goods.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // Every view given this listener carries an Integer position tag from getView. A tap while
        // no listener is set does nothing.
        int position = (Integer) v.getTag();

        if (orderDetailClickListener != null)

            switch (v.getId()) {
                case R.id.bt_return:
                    orderDetailClickListener.onReturnClick(position);
                    break;
                case R.id.bt_sure:
                    orderDetailClickListener.onSureClick(position);
                    break;
                case R.id.bt_cancel:
                    orderDetailClickListener.onCancelClick(position);
                    break;
                case R.id.bt_buy:
                    orderDetailClickListener.onBuyClick(position);
                    break;
                // A tap on either the goods area or the detail view opens the order's details.
                case R.id.v_goods:
                case R.id.v_detail:
                    orderDetailClickListener.onDetailClick(position);
                    break;
            }

    }

    /**
     * Shows product images in square cells whose side is 45 dp converted to pixels. The list
     * passed to the constructor is stored as the items.
     */
    static class ImageGridAdapter extends ArrayListAdapter<Product> {

        private int imageSize;

        public ImageGridAdapter(Context context, List<Product> items) {
            super(context);
            imageSize = DensityUtil.dpToPx(context, 45.0F);
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ImageView imageView;
            if (convertView == null) {
                imageView = new ImageView(context);
                view = imageView;
            } else {
                imageView = (ImageView) convertView;
                view = convertView;
            }

            // Size, padding and scaling are set again on each bind, so new and recycled cells look
            // the same before goods_image loads over the placeholder.
            imageView.setPadding(4, 4, 4, 4);
            imageView.setAdjustViewBounds(true);
            imageView.setLayoutParams(new AbsListView.LayoutParams(imageSize, imageSize));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            Product product = getItem(position);

            String url = product.goods_image;

            BQImageLoader.loadImageWithPlaceholder(context, url, imageView, R.drawable.bg_holder_fang);
            return view;
        }
    }

    static class ViewHolder {

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }

        @InjectView(R.id.tv_status)
        TextView tv_status;

        @InjectView(R.id.label_orderid)
        TextView label_orderid;

        @InjectView(R.id.v_detail)
        View v_detail;
        @InjectView(R.id.tv_orderid)
        TextView tv_orderid;
        @InjectView(R.id.tv_price)
        TextView tv_price;
        @InjectView(R.id.bt_buy)
        TextView bt_buy;
        @InjectView(R.id.bt_cancel)
        TextView bt_cancel;

        @InjectView(R.id.v_goods)
        LinearLayout v_goods;

        @InjectView(R.id.bt_sure)
        View bt_sure;

        @InjectView(R.id.bt_return)
        View bt_return;
    }
}
