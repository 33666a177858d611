/*
 * Shows a full-screen list of five fixed labels (name, phone, district, address, note), built
 * entirely in code. It does not use a layout resource. The inner adapter creates a new padded,
 * 20dip TextView for each row.
 */
package cn.draratra.buyer.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.draratra.buyer.adapter.ArrayListAdapter;
import cn.draratra.buyer.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class LocationActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView listview = new ListView(this);
		// The ListView itself becomes the content view, which is why getLayoutId can return 0.
		setContentView(listview);
		MAdapter adapter = new MAdapter(this);
		List<String> list = new ArrayList<String>();
		list.add("姓名");
		list.add("电话");
		list.add("城区");
		list.add("地址");
		list.add("备注");
		adapter.setItems2(list);
		listview.setAdapter(adapter);

	};

	class MAdapter extends ArrayListAdapter<String> {
	
		public MAdapter(Context context) {
			super(context);
		}

		

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored, so each call builds a fresh TextView for the row at that
			// position.
			TextView textview = new TextView(mContext);
			textview.setText(items.get(position));
			textview.setPadding(10, 10, 10, 10);
			textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			return textview;

		}
	}

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected void initView() {
		
	}

	@Override
	protected void initData() {
		
	}

}
