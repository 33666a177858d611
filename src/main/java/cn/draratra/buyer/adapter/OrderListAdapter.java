/*
 * Renders the order list: status title, order number, a read-only product strip, the amount, and
 * action buttons whose visibility follows the order's state. Each clickable part is tagged with
 * its row position and uses the adapter as its click listener. onClick maps the clicked view id to
 * a method of OrderDetailClickListener and passes only the position, so the receiver must look up
 * the order itself. A nested adapter shows product thumbnails in fixed-size squares.
 */
package cn.draratra.buyer.adapter;

import android.content.Context;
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

public class OrderListAdapter extends ArrayListAdapter<Order> implements View.OnClickListener {

    public OrderListAdapter(Context context) {
        super(context);
    }

    public void setClickListener(OrderDetailClickListener clickListener) {
        this.clickListener = clickListener;
    }
    /**
     * While this is null, onClick ignores all taps.
     */
    private OrderDetailClickListener clickListener;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.listview_item_order, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Order order = getItem(position);
        holder.tv_status.setText(order.title);
        holder.tv_orderid.setText(order.order_sn + "");
        // Cleared first because a recycled row still holds the previous order's ProductsView. A
        // new ProductsView is built on each bind, and a null orders_goods leaves the area empty.
        holder.v_goods.removeAllViews();
        if (order.orders_goods != null) {
            ProductsView productsView = new ProductsView(context);
            productsView.setEditable(false);
            productsView.setProducts(order.orders_goods);
            productsView.setEnabled(false);
            holder.v_goods.addView(productsView);
        }
        holder.tv_price.setText(NumberUtil.formatPrice(context, order.order_amount));
        // Tags are boxed row positions that onClick reads back. They refer to the item list as it
        // is at bind time.
        holder.v_detail.setTag(position);
        holder.v_detail.setOnClickListener(this);
        holder.bt_cancel.setTag(position);
        // Visibility is recomputed on every bind from the order's predicates, so a recycled row
        // never keeps a button from another order's state.
        holder.bt_cancel.setVisibility(order.canCancel() ? View.VISIBLE : View.GONE);
        holder.bt_cancel.setOnClickListener(this);
        holder.bt_buy.setTag(position);
        holder.bt_buy.setVisibility(order.notpay() ? View.VISIBLE : View.GONE);
        holder.bt_buy.setOnClickListener(this);
        holder.bt_sure.setTag(position);
        holder.bt_sure.setVisibility(order.canSure() ? View.VISIBLE : View.GONE);
        holder.bt_sure.setOnClickListener(this);
        holder.v_goods.setTag(position);
        holder.v_goods.setOnClickListener(this);
        return convertView;
    }

    static class ViewHolder {
        @InjectView(R.id.tv_status)
        TextView tv_status;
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

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    @Override
    public void onClick(View v) {
        // Unboxes the Integer position tag set in getView.
        int position = (Integer) v.getTag();
        if (clickListener != null) {
            switch (v.getId()) {
                case R.id.bt_buy:
                    clickListener.onBuyClick(position);
                    break;
                case R.id.bt_cancel:
                    clickListener.onCancelClick(position);
                    break;
                case R.id.bt_return:
                    clickListener.onReturnClick(position);
                    break;
                // Taps on the detail area and on the goods strip both open the order detail.
                case R.id.v_detail:
                case R.id.v_goods:
                    clickListener.onDetailClick(position);
                    break;
                case R.id.bt_sure:
                    clickListener.onSureClick(position);
                    break;

            }
        }
    }

    /**
     * Callbacks receive the adapter position of the tapped row, not the Order.
     */
    public interface OrderDetailClickListener {
        void onDetailClick(int position);

        void onCancelClick(int position);

        void onSureClick(int position);

        void onReturnClick(int position);

        void onBuyClick(int position);
    }


    /**
     * Shows product thumbnails as square ImageViews 45 dp on each side. It uses the given list
     * object directly as its items.
     */
    static class ImageGridAdapter extends ArrayListAdapter<Product> {
        private int imageSize;

        public ImageGridAdapter(Context context, List<Product> products) {
            super(context);
            imageSize = DensityUtil.dpToPx(context, 45);
            this.items = products;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            // Reuses convertView as an ImageView when one is supplied.
            if (convertView == null) {
                imageView = new ImageView(context);
            } else {
                imageView = (ImageView) convertView;
            }
            // Padding is 4 raw pixels, not dp. Padding, layout params and scale type are reapplied
            // on every bind, so reused and new views look the same.
            imageView.setPadding(4, 4, 4, 4);
            imageView.setAdjustViewBounds(true);
            imageView.setLayoutParams(new AbsListView.LayoutParams(imageSize, imageSize));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            Product product = getItem(position);
            String image = product.goods_image;
            // Loads goods_image with the square placeholder shown until the image arrives.
            BQImageLoader.loadImageWithPlaceholder(context, image, imageView, R.drawable.bg_holder_fang);
            return imageView;
        }


    }
}
