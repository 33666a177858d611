/*
 * Lists the payment agents of a pay order as rows with a title and an icon. The icon is looked up
 * in a static map keyed by payment_code.
 */
package cn.draratra.buyer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.bean.PayOrder;

import java.util.HashMap;
import java.util.Map;

public class MethodAdapter extends ArrayListAdapter<PayOrder.Payagent> {
	public MethodAdapter(Context context) {
		super(context);
	}

	/**
	 * Maps payment_code to a drawable for codes 5, 6 and 8 only. The map is public, static and
	 * mutable, so it is shared by every instance.
	 */
	public static Map<Integer, Integer> paymentIcons = new HashMap<Integer, Integer>();

	static {
		paymentIcons.put(5, R.drawable.ic_left_weixin);
		paymentIcons.put(6, R.drawable.ic_left_alpay);
		paymentIcons.put(8, R.drawable.icon_left_pay_bq);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PayOrder.Payagent payagent = getItem(position);
		// Inflates a fresh row on every call and ignores convertView. Because of this, an agent
		// whose code is not in the map never inherits another row's icon.
		convertView = View.inflate(context, R.layout.listview_item_icontext, null);
		TextView tv = (TextView) convertView.findViewById(R.id.text);
		tv.setText(payagent.title);
		ImageView iv = (ImageView) convertView.findViewById(R.id.icon);
		// Codes without an entry leave the icon as the layout defines it.
		if(paymentIcons.containsKey(payagent.payment_code)){
			iv.setImageResource(paymentIcons.get(payagent.payment_code));
		}
		return convertView;
	}
}
