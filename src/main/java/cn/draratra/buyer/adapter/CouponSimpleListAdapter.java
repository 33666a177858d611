/*
 * Shows coupons in rows with their value, code, validity period and a description built from the
 * minimum order amount, reusing recycled rows through a holder filled by ButterKnife.
 */
package cn.draratra.buyer.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.bean.Coupon;

import java.util.List;

public class CouponSimpleListAdapter extends ArrayListAdapter<Coupon> {
	public CouponSimpleListAdapter(Context context) {
		super(context);
	}

	public CouponSimpleListAdapter(Context context, List<Coupon> coupons) {
		super(context);
		items = coupons;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.listitem_simplecoupon, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}

        Coupon bqcoupon = getItem(position);
		// Concatenating with an empty string turns the value into text for setText, whose only
		// plain-number overload takes an int resource id.
		holder.coupon_value.setText(bqcoupon.getValue() + "");
		holder.coupon_sn.setText("优惠码: " + bqcoupon.coupon_sn);
		holder.time.setText("有效期" + bqcoupon.getTime());

		// The coupon_simpledes string is filled with min_amount and then parsed as HTML, so markup
		// in that resource styles the text.
		holder.remain_times
				.setText(Html.fromHtml(context.getResources().getString(
                        R.string.coupon_simpledes,bqcoupon.min_amount)));
		return convertView;
	}

	static class ViewHolder {
        @InjectView(R.id.coupon_value)
		TextView coupon_value;
        @InjectView(R.id.time)
		TextView time;
        @InjectView(R.id.sn)
		TextView coupon_sn;
        @InjectView(R.id.remain_times)
		TextView remain_times;

		public ViewHolder(View v) {
            ButterKnife.inject(this,v);
		}
	}

}
