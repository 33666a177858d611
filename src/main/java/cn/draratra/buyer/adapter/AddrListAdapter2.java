/*
 * Shows a read-only list of user addresses, with name, phone, and region plus street in each row.
 * It has no edit controls, selection or click handling.
 */
package cn.draratra.buyer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.bean.UserAddress;

public class AddrListAdapter2 extends ArrayListAdapter<UserAddress> {
    public AddrListAdapter2(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no view to recycle, and its ViewHolder is kept
        // in the tag for later reuse.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.listitem_address2, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        UserAddress userAddress = getItem(position);

        holder.nameView.setText(userAddress.consignee);
        holder.phoneView.setText(userAddress.phone_mob);
        // Region and street are joined with two spaces, as in the editable address list.
        holder.detailView.setText(userAddress.region_name + "  " + userAddress.address);

        return convertView;
    }

    /**
     * Caches the three text views of one row so that rebinding does not search the view tree
     * again.
     */
    class ViewHolder {
        public TextView nameView;
        public TextView phoneView;
        public TextView detailView;

        public ViewHolder(View v) {
            nameView = (TextView) v.findViewById(R.id.name);
            phoneView = (TextView) v.findViewById(R.id.phone);
            detailView = (TextView) v.findViewById(R.id.detail);
        }
    }
}
