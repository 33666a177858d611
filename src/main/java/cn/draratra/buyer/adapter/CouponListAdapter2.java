/*
 * Renders coupons into rows inflated from listitem_coupon2, reusing rows through a ViewHolder
 * stored as the row's tag. Each row shows the value, end time, remark and a minimum-amount rule
 * built from an HTML string resource. In checkbox mode the icon shows whether the coupon's serial
 * appears in the map given to setSelectedCoupons. Otherwise every row gets a grey icon and grey
 * text. Selection can also be kept by position or by the coupon's own selected flag, and both of
 * those setters redraw the list.
 */
package cn.draratra.buyer.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.bean.Coupon;

import java.util.List;
import java.util.Map;

public class CouponListAdapter2 extends ArrayListAdapter<Coupon> {
	/**
	 * -1 means nothing is selected. It is only stored and returned here; getView does not read it.
	 */
	int selectedPosition = -1;

	boolean showCheckbox = false;
	Map<Integer, Coupon> selectedCoupons;

	/**
	 * Set only by the sized constructor. When it is non-null it becomes the layout of v_item in
	 * each newly inflated row.
	 */
	LinearLayout.LayoutParams itemLayoutParams;

	public CouponListAdapter2(Context context) {
		super(context);
	}

	public CouponListAdapter2(Context context, List<Coupon> coupons, int itemWidth, int itemHeight) {
		super(context);
		this.items = coupons;
		itemLayoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
	}

	public CouponListAdapter2(Context context, boolean showCheckbox, List<Coupon> items) {
		super(context);
		this.items = items;
		this.showCheckbox = showCheckbox;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}

	/**
	 * Writes the flag onto the Coupon object inside the list, so the state lives with the data and
	 * is seen by anyone else holding that list.
	 */
	public void setItemSelected(int position, boolean selected) {
		Coupon coupon = getItem(position);
		coupon.selected = selected;
		notifyDataSetChanged();
	}

	public boolean isItemSelected(int position) {
		Coupon coupon = getItem(position);
		return coupon.selected;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CouponListAdapter2.ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.listitem_coupon2, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
			// Applied only at inflation, because a recycled row already carries these params from
			// its first bind.
			if(itemLayoutParams != null){
				holder.v_item.setLayoutParams(itemLayoutParams);
			}
		} else {
			holder = (CouponListAdapter2.ViewHolder) convertView.getTag();
		}
		Coupon item = getItem(position);
		holder.coupon_value.setText(item.coupon_value);

		holder.time.setText("有效期至: " + item.getEndTimeV2());
		// coupon_usedes2 is formatted with min_amount and the result is parsed as HTML, so markup
		// in the resource styles the text.
		holder.tv_ruledesc.setText(Html.fromHtml(context.getResources().getString(R.string.coupon_usedes2, item.min_amount)));
		holder.remark.setText(item.remark);

		// showCheckbox is fixed at construction, so all rows of one adapter take the same branch.
		// In this branch containsCoupon iterates selectedCoupons, which must have been set
		// non-null first.
		if (showCheckbox) {
			boolean contains = containsCoupon(selectedCoupons, item);
			holder.icon.setImageResource(contains ? R.drawable.icon_chk_confirm : R.drawable.icon_chk_circle);
		} else {
			holder.icon.setImageResource(R.drawable.icon_circle_grey);
			holder.time.setTextColor(0xffacb6bf);
			holder.remark.setTextColor(0xffacb6bf);
			holder.tv_ruledesc.setTextColor(0xffacb6bf);
			holder.coupon_value.setTextColor(0xffacb6bf);
			holder.tv_money_label.setTextColor(0xffacb6bf);
		}
		return convertView;
	}

	public void setSelectedCoupons(Map<Integer, Coupon> selectedCoupons) {
		this.selectedCoupons = selectedCoupons;
	}

	/**
	 * Linear scan that ignores the map keys and compares coupon_sn with equals. It returns true on
	 * the first match and false for an empty map. Example: values with serials A and B and a
	 * coupon with serial B give true.
	 */
	public static boolean containsCoupon(Map<Integer, Coupon> selectedCoupons, Coupon coupon) {
		boolean contains = false;
		for (Map.Entry<Integer, Coupon> entry : selectedCoupons.entrySet()) {
			if (entry.getValue().coupon_sn.equals(coupon.coupon_sn)) {
				contains = true;
				break;
			}
		}
		return contains;
	}

	/**
	 * Fields are filled by the generated injector when ButterKnife.inject runs in the constructor.
	 */
	static class ViewHolder {
		@InjectView(R.id.time) TextView time;
		@InjectView(R.id.icon) ImageView icon;
		@InjectView(R.id.coupon_value) TextView coupon_value;
		@InjectView(R.id.remark) TextView remark;
		@InjectView(R.id.tv_ruledesc) TextView tv_ruledesc;
		@InjectView(R.id.tv_money_label) TextView tv_money_label;
		@InjectView(R.id.v_item) View v_item;
		public ViewHolder(View convertView) {
			ButterKnife.inject(this, convertView);
		}

	}
}
