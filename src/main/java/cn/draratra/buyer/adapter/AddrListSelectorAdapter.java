/*
 * Lists receiver addresses in rows showing consignee, phone and address, with a check icon marking
 * the one row that matches a selected address. That selection is read once, when the adapter is
 * built, from ReceiverAddressHelper's default address, and getView reuses recycled rows through a
 * ViewHolder kept in the row's tag.
 */
package cn.draratra.buyer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.bean.ReceiverAddress;
import cn.draratra.buyer.core.db.helper.ReceiverAddressHelper;

public class AddrListSelectorAdapter extends ArrayListAdapter<ReceiverAddress>{
    /**
     * Field initializers run after the superclass constructor, so context here is whatever that
     * constructor stored; a null result leaves every row unselected.
     */
    private ReceiverAddress selectedAddress = ReceiverAddressHelper.getDefaultAddress(context);


    public AddrListSelectorAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.listitem_addressselector, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else{
            holder=(ViewHolder)convertView.getTag();
        }
        ReceiverAddress addr = getItem(position);
        holder.nameView.setText(addr.consignee);
        holder.phoneView.setText(addr.phone_mob);
        holder.addressView.setText(addr.address);
        // Rows match by addr_id rather than by object, so the row holding the same id as the
        // stored address gets the selected icon.
        int resid = (selectedAddress !=null && selectedAddress.addr_id == addr.addr_id) ? R.drawable.ic_chb_selected : R.drawable.ic_chb_unselected;
        holder.checkView.setImageResource(resid);

        return convertView;
    }

    class ViewHolder {
        TextView nameView;
        TextView phoneView;
        TextView addressView;
        ImageView checkView;

        public ViewHolder(View v){
            nameView = (TextView) v.findViewById(R.id.name);
            phoneView = (TextView) v.findViewById(R.id.phone);
            addressView = (TextView) v.findViewById(R.id.detail);
            checkView = (ImageView) v.findViewById(R.id.chk);
        }
    }

}
