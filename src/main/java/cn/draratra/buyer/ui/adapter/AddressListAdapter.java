/*
 * Binds a list of UserAddress records to address rows in a RecyclerView and sends taps back to an
 * AddressItemListener. One shared editable flag decides whether each row shows its edit line, edit
 * button and delete button. Changing the flag through setEdiable or toggle rebinds every row.
 * Button taps go through the adapter's own onClick, which reads the row position from the button's
 * tag. A tap on the row itself calls clickItem with the position captured when the row was bound.
 */
package cn.draratra.buyer.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.bean.UserAddress;
import cn.draratra.buyer.ui.adapter.base.BaseRecyclerViewAdapter;

public class AddressListAdapter extends
		BaseRecyclerViewAdapter<UserAddress> implements OnClickListener {

	/**
	 * Receives the clickItem, edit and delete callbacks; when it is null, every tap is ignored.
	 */
	AddressItemListener mEditListener;
	/**
	 * Starts false, so rows bind without edit controls until setEdiable(true) or toggle is called.
	 */
	private boolean editable = false;

	public AddressListAdapter(Context context, AddressItemListener l) {
		super(context);
		this.mEditListener = l;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = mLayoutInflater.inflate(R.layout.listitem_address, parent,
				false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		UserAddress mAddress = mList.get(position);
		ViewHolder viewHolder = (ViewHolder) holder;

		// The position is stored as a tag on both buttons so the single shared listener can tell
		// which row was tapped; it is set again on every bind because holders are reused for other
		// rows.
		viewHolder.bt_delete.setTag(position);
		viewHolder.bt_delete.setOnClickListener(this);
		viewHolder.bt_edit.setTag(position);
		viewHolder.bt_edit.setOnClickListener(this);
		viewHolder.editline.setVisibility(editable ? View.VISIBLE : View.GONE);
		viewHolder.bt_edit.setVisibility(editable ? View.VISIBLE : View.GONE);
		viewHolder.bt_delete.setVisibility(editable ? View.VISIBLE : View.GONE);

		// A useable value of 1 gives a white background; any other value gives the item_unuseable
		// color.
		int colorRes = mAddress.useable == 1 ? R.color.white : R.color.item_unuseable;
		viewHolder.itemView.setBackgroundColor(mContext.getResources().getColor(colorRes));
		viewHolder.name.setText(mAddress.consignee);
		viewHolder.phone.setText(mAddress.phone_mob);
		// Region and street address are joined by two spaces, so region "A" and address "B" show
		// as "A  B".
		viewHolder.detail.setText(mAddress.region_name + "  " + mAddress.address);
		// A fresh listener is set on each bind, capturing the position of this bind.
		viewHolder.itemView.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if(mEditListener!=null)mEditListener.clickItem(position);
			}
		});
	}

	class ViewHolder extends RecyclerView.ViewHolder {

		public View editline;

		public TextView name;

		public TextView phone;

		public TextView detail;

		public View bt_delete;

		public ImageView iv_chk;

		public View bt_edit;

		public ViewHolder(View view) {
			super(view);
			this.iv_chk = (ImageView) view.findViewById(R.id.chk);
			this.bt_delete = view.findViewById(R.id.delete);
			this.bt_edit = view.findViewById(R.id.edit);
			name = (TextView) view.findViewById(R.id.name);
			phone = (TextView) view.findViewById(R.id.phone);
			editline = view.findViewById(R.id.editline);
			detail = (TextView) view.findViewById(R.id.detail);
		}
	}

	@Override
	public int getItemCount() {
		// Returns 0 when no list has been set.
		return mList != null ? mList.size() : 0;
	}

	public void onClick(View v) {
		// Unboxes the Integer tag set in onBindViewHolder, then the view id picks the delete or
		// edit callback.
		int position = (Integer) v.getTag();
		switch (v.getId()) {
		case R.id.delete:
			if (mEditListener != null)
				mEditListener.delete(position);
			break;
		case R.id.edit:
			if (mEditListener != null)
				mEditListener.edit(position);
			break;
		default:
			break;
		}

	}

	public void setEdiable(boolean ediable) {
		this.editable = ediable;
		// Rebinds all rows so the visibility of the edit controls follows the new flag.
		notifyDataSetChanged();
	}

	public boolean getEdiable() {
		return editable;
	}

	public void toggle(){
		setEdiable(!editable);
	}
}
