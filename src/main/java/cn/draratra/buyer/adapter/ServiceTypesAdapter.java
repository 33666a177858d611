/*
 * Lists service tags and lets one of them be selected. setSelectedIndex stores the position and
 * redraws the list. getView gives the selected row its own background and text color, and
 * getSelectedTag returns the item at the stored position. The initial -1 matches no row, so
 * nothing is highlighted until an index is set.
 */
package cn.draratra.buyer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.bean.ServiceTag;

public class ServiceTypesAdapter extends ArrayListAdapter<ServiceTag> {

	int selectedIndex = -1;

	static class ViewHolder extends BaseViewHolder {

		@InjectView(R.id.name)
		TextView name;

		@InjectView(R.id.content)
		View content;

		public ViewHolder(View view) {
			super(view);
		}

	}

	public ServiceTypesAdapter(Context context) {
		super(context);
	}

	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
		notifyDataSetChanged();
	}

	public ServiceTag getSelectedTag() {
		return getItem(selectedIndex);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled, and the holder is kept in the view tag so the injected views are
		// found only once.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.listitem_payment2,
					null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		ServiceTag tag = getItem(position);
		holder.name.setText(tag.tag_name);

		// Selection is matched by position, so it follows the row index rather than the tag itself
		// if the items change.
		boolean selected = selectedIndex == position;
		int resId = selected ? R.drawable.shape_bg_servicetag_selected
				: R.drawable.shape_bg_servicetag_unselected;
		holder.content.setBackgroundResource(resId);

		int colorId = selected ? R.color.text_service_selected
				: R.color.text_service_unselected;

		holder.name.setTextColor(context.getResources().getColor(colorId));

		return convertView;
	}
}
