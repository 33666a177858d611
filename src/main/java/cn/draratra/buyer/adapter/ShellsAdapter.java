/*
 * Shows ShellLog entries, one row each with the update time and the description followed by a
 * space and the value.
 */
package cn.draratra.buyer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.bean.ShellLog;

public class ShellsAdapter extends ArrayListAdapter<ShellLog>{

	public ShellsAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are reused, but with no holder both text views are looked up again on
		// every call.
		if (convertView == null)
			convertView = View.inflate(context, R.layout.listitem_shell, null);

		TextView timeView = (TextView) convertView.findViewById(R.id.time);
		TextView desView = (TextView) convertView.findViewById(R.id.des);

		ShellLog log = getItem(position);
		
		timeView.setText(log.getUpdateTime());
		desView.setText(log.desc + " " + log.value);

		return convertView;
	}

}
