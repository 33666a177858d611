/*
 * Shows the user's saved addresses as list rows with name, phone, and region plus street, and
 * colours a row differently when its useable flag is not 1. The row whose addr_id equals
 * selectedAddrId shows a check image. Edit mode shows or hides the delete and edit controls on
 * every row together. Taps on those controls carry the row position in the view tag and go to the
 * AddressEditListener. Changing edit mode or the selected id calls notifyDataSetChanged so every
 * visible row is rebound.
 */
package cn.draratra.buyer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.bean.UserAddress;

public class AddrListAdapter extends ArrayListAdapter<UserAddress> implements View.OnClickListener {
    /**
     * Starts at 0, so until setSelectedAddrId is called only an address whose addr_id is 0 shows
     * the check image.
     */
    private int selectedAddrId = 0;

    /**
     * Each callback receives the adapter position of the tapped row, not the address id, so the
     * receiver looks the item up with getItem.
     */
    public static interface AddressEditListener {
        public void onDelete(int pos);
        public void onEdit(int pos);
        public void onSetDefault(int pos);
    }

    /**
     * Stays null when the one-argument constructor is used, and onClick then ignores delete and
     * edit taps.
     */
    AddressEditListener listener;

    boolean editMode = false;

    public AddrListAdapter(Context context, AddressEditListener listener) {
        super(context);
        this.listener = listener;
    }

    public AddrListAdapter(Context context) {
        super(context);
    }

    /**
     * Rebinds every row because getView reads editMode for each row's control visibility.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * Rebinds every row so the old row's check image is hidden and the new one is shown.
     */
    public void setSelectedAddrId(int selectedAddrId){
        this.selectedAddrId = selectedAddrId;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return this.editMode;
    }

    public void toggleEditMode() {
        setEditMode(!editMode);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder in its tag, which avoids repeated
        // findViewById calls.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.listitem_address, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        UserAddress userAddress = getItem(position);
        // The position tags are reset on every bind because a recycled row moves between
        // positions, and onClick would otherwise report the row's previous position.
        holder.deleteView.setTag(position);
        holder.deleteView.setOnClickListener(this);

        holder.editView.setTag(position);
        holder.editView.setOnClickListener(this);

        holder.editLine.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.editView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.deleteView.setVisibility(editMode ? View.VISIBLE : View.GONE);

        // Rows with useable equal to 1 are white, and any other value uses item_unuseable.
        int color = userAddress.useable == 1 ? R.color.white : R.color.item_unuseable;
        convertView.setBackgroundColor(context.getResources().getColor(color));

        holder.nameView.setText(userAddress.consignee);
        holder.phoneView.setText(userAddress.phone_mob);
        holder.detailView.setText(userAddress.region_name + "  " + userAddress.address);

        // The difference is zero only when the ids are equal. For example, with selected id 12,
        // address 12 shows the check and address 13 hides it.
        holder.checkBox.setVisibility(this.selectedAddrId - userAddress.addr_id == 0 ? View.VISIBLE : View.GONE);

        return convertView;
    }


    class ViewHolder {
        public TextView nameView;
        public TextView phoneView;
        public TextView detailView;
        public ImageView checkBox;
        public View deleteView;
        public View editView;
        public View editLine;

        public ViewHolder(View v) {
            checkBox = (ImageView) v.findViewById(R.id.chk);
            deleteView = v.findViewById(R.id.delete);
            editView = v.findViewById(R.id.edit);
            nameView = (TextView) v.findViewById(R.id.name);
            phoneView = (TextView) v.findViewById(R.id.phone);
            editLine = v.findViewById(R.id.editline);
            detailView = (TextView) v.findViewById(R.id.detail);
        }
    }

    @Override
    public void onClick(View v) {
        // Reads the position stored by getView; only the delete and edit views get this listener
        // and a tag.
        int pos = (Integer) v.getTag();
        // Only the delete and edit ids are handled; any other id does nothing.
        switch (v.getId()) {
            case R.id.delete:
                if (listener != null) {
                    listener.onDelete(pos);
                }
                break;
            case R.id.edit:
                if (listener != null) {
                    listener.onEdit(pos);
                }
                break;
        }
    }
}
