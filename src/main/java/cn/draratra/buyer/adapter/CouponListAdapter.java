/*
 * Shows coupons as rows with value, expiry date, remark, minimum spend and rule description. A row
 * gets the normal background only when the coupon's status is 1 and it has not expired. An
 * optional width and height are applied to each newly inflated row. Row views are reused, with
 * their holder kept in the tag.
 */
package cn.draratra.buyer.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.bean.BaseCoupon;
import cn.draratra.buyer.bean.Coupon2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponListAdapter extends ArrayListAdapter<Coupon2> {
    /**
     * Maps coupon status codes 0, 1 and 2 to display labels, and is filled once when the class
     * loads.
     */
    static Map<Integer, String> statusNames = new HashMap<Integer, String>();

    static {
        statusNames.put(0, "未激活");
        statusNames.put(1, "未使用");
        statusNames.put(2, "已使用");
    }
    AbsListView.LayoutParams layoutParams;

    public CouponListAdapter(Context context, List<Coupon2> items) {
        super(context);
        this.items = items;
    }

    /**
     * Builds fixed row LayoutParams from the given width and height. getView applies them to each
     * row it inflates.
     */
    public CouponListAdapter(Context context, List<Coupon2> items, int width, int height) {
        super(context);
        this.items = items;
        layoutParams = new AbsListView.LayoutParams(width, height);
    }

    public CouponListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.listitem_coupon, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            // Only newly inflated rows get the LayoutParams; a recycled row already has them.
            if (layoutParams != null) {
                convertView.setLayoutParams(layoutParams);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The Coupon2 item is read through the BaseCoupon type, whose getters supply the value,
        // end time, minimum spend and status.
        BaseCoupon coupon = getItem(position);

        holder.coupon_value.setText("￥" + coupon.getStringValue());
        holder.time.setText("有效期至: " + coupon.getEndTime());
        holder.remark.setText(coupon.remark);
        String minCount = coupon.getMinCount();

        // The minimum-spend line is hidden when the value is empty or exactly "0.00". For example,
        // "50.00" is shown and "0.00" is hidden. INVISIBLE keeps the row height unchanged.
        if(!TextUtils.isEmpty(minCount) && !"0.00".equals(minCount)){
            holder.minicount.setVisibility(View.VISIBLE);
            // Puts the amount into the coupon_usedes2 string resource and parses the result as
            // HTML, so markup in the resource is applied.
            holder.minicount.setText(Html.fromHtml(context.getResources().getString(R.string.coupon_usedes2, minCount)));
        }else{
            holder.minicount.setVisibility(View.INVISIBLE);
        }
        holder.tv_ruledesc.setText(coupon.rule_desc);
        // For example, status 1 and not expired gives bg_coupon_normal, while status 2, or status
        // 1 but expired, gives bg_coupon_unselected.
        int drawable = coupon.getStatus() == 1 && !coupon.isOutOfDate() ? R.drawable.bg_coupon_normal : R.drawable.bg_coupon_unselected;
        convertView.setBackgroundResource(drawable);
        return convertView;
    }

    /**
     * Binds its annotated fields in its own constructor through ButterKnife.inject, instead of
     * going through BaseViewHolder.
     */
    static class ViewHolder {
        @InjectView(R.id.coupon_value)
        TextView coupon_value;
        @InjectView(R.id.time)
        TextView time;
        @InjectView(R.id.remark)
        TextView remark;
        @InjectView(R.id.remain_times)
        TextView minicount;
        @InjectView(R.id.tv_ruledesc)
        TextView tv_ruledesc;

        public ViewHolder(View v) {
            ButterKnife.inject(this, v);
        }
    }
}
