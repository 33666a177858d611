/*
 * Lists shipping methods as selectable buttons. selectedIndex starts at 0, so the first method
 * counts as chosen by default. It decides which row gets the selected background, text color and a
 * left-hand check drawable, and getSelectedMethod returns that entry. Each setter redraws the
 * list.
 */
package cn.draratra.buyer.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.bean.PayOrder;

public class ShipMethodAdapter2 extends ArrayListAdapter<PayOrder.ShippingMethod> {

	private int selectedIndex = 0;
	private int highlightIndex;

	public ShipMethodAdapter2(Context context) {
		super(context);
	}
	
	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
		notifyDataSetChanged();
	}
	
	public void setHighlightIndex(int index) {
		this.highlightIndex = index;
		notifyDataSetChanged();
	}
	
	public PayOrder.ShippingMethod getSelectedMethod() {
		return getItem(selectedIndex);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.listitem_payment2,
					null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		PayOrder.ShippingMethod method = getItem(position);
		holder.name.setText(method.shipping_name);

		boolean selected = selectedIndex == position;
		int resId = selected ? R.drawable.shape_button_ship_selected
				: R.drawable.shape_button_ship_normal;
		holder.content.setBackgroundResource(resId);

		// Two fixed ARGB colors, the first for the selected row and the second for all others.
		int color = selected ? 0xff43a139 : 0xff686868;
		holder.name.setTextColor(color);

		// setCompoundDrawables uses the drawable's own bounds, so the bounds are set to its
		// minimum size first or it would not show at a usable size.
		Drawable drawable = context.getResources().getDrawable(
				R.drawable.select_window);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		// Unselected rows clear the drawable because a recycled view may still carry it from a
		// selected row.
		if (selected)
			holder.name.setCompoundDrawables(drawable, null, null, null);
		else
			holder.name.setCompoundDrawables(null, null, null, null);

		return convertView;
	}
	
	static class ViewHolder extends BaseViewHolder {

		@InjectView(R.id.name)
		TextView name;

		@InjectView(R.id.content)
		View content;

		public ViewHolder(View view) {
			super(view);
		}

	}
}
