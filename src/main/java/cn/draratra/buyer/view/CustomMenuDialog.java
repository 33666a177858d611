/*
 * Dialog pinned to the bottom of the screen at full display width, holding a title, left and right
 * text buttons and a list of menu items. Views are looked up in onCreate, so the chained setters
 * only take effect once the dialog has been created, normally by show(). Picking a row reports its
 * position to an OnMenuItemSelectedListener, redraws the list and, by default, dismisses the
 * dialog. The row at selectedIndex is drawn highlighted with an arrow.
 */
package cn.draratra.buyer.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.draratra.buyer.R;

import java.util.List;

public class CustomMenuDialog extends Dialog {
	public CustomMenuDialog(Context context) {
		this(context, R.style.Theme_Dialog_From_Bottom);
	}

	

	public CustomMenuDialog(Context context, int theme) {
		super(context, theme);
		
		this.context = context;

		configure();
	}



	private void configure() 
	{
		// The back key and touches outside the window both cancel the dialog.
		setCanceledOnTouchOutside(true);
		setCancelable(true);
	}

	private Context context;
	private int selectedIndex = -1;

	private TextView titleView;
	private TextView leftView;
	private TextView rightView;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.popup_common);
		
		bindViews();
		
		configureWindow();
	}

	private void bindViews() 
	{
		titleView = (TextView)findViewById(R.id.title);
		leftView = (TextView)findViewById(R.id.left);
		rightView = (TextView)findViewById(R.id.right);
		listView = (ListView)findViewById(R.id.listview);

	}
	
	private void configureWindow() 
	{
		Window win = getWindow();
		WindowManager.LayoutParams params = win.getAttributes();

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Stretches the window to the display's full pixel width and anchors it at the bottom.
		params.width = dm.widthPixels;
		params.gravity = Gravity.BOTTOM;
		win.setAttributes(params);
	}

	public CustomMenuDialog setLeftButton(String text, View.OnClickListener listener)
	{
		return setButton(leftView, text, listener);
	}
	
	public CustomMenuDialog setTitleText(String text, View.OnClickListener listener) 
	{
		return setButton(titleView, text, listener);
	}

	public CustomMenuDialog setRightButton(String text, View.OnClickListener listener)
	{
		// Without a listener, the right button just dismisses the dialog.
		if (listener == null)
		{
			listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			};
		}
		return setButton(rightView, text, listener);
	}
	
	public CustomMenuDialog setSelectedIndex(int selectedIndex) 
	{
		// Read only when rows are drawn; -1 means no row is highlighted.
		this.selectedIndex = selectedIndex;
		return this;
	}

	public CustomMenuDialog setMenuItems(List<MenuListItem> items, int selectedIndex, OnMenuItemSelectedListener listener) 
	{
		return setMenuItems(items, selectedIndex, true, listener);
	}

	/**
	 * listView must already be bound and listener must be non-null. The click handler does not
	 * change selectedIndex, so the listener must call setSelectedIndex for notifyDataSetChanged to
	 * move the highlight.
	 */
	public CustomMenuDialog setMenuItems(List<MenuListItem> items, int selectedIndex, final boolean dismissOnSelect, final OnMenuItemSelectedListener listener) 
	{
		setSelectedIndex(selectedIndex);
		final MenuItemsAdapter adapter = new MenuItemsAdapter(context, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				listener.onItemSelected(position);
				adapter.notifyDataSetChanged();
				if (dismissOnSelect)
				{
					dismiss();
				}
			}
		});
		return this;
	}
	
	private CustomMenuDialog setButton(TextView btn, String name, View.OnClickListener listener)
	{
		// Empty or null text, or a view not yet bound, leaves the button unchanged, with whatever
		// visibility the layout gave it.
		if (!TextUtils.isEmpty(name) && btn != null)
		{
			btn.setText(name);
			btn.setOnClickListener(listener);
			btn.setVisibility(View.VISIBLE);
		}
		return this;
	}
	
	public interface OnMenuItemSelectedListener 
	{
		void onItemSelected(int index);
	}


	/**
	 * One menu row: its text and an optional icon resource, where 0 hides the icon.
	 */
	public static class MenuListItem {
		public MenuListItem(String text, int iconRes)
		{
			this.text = text;
			this.iconRes = iconRes;
		}
		public MenuListItem(String text)
		{
			this.text = text;
		}
		public String text;
		public int iconRes;
		public Object tag;
	}

	/**
	 * Inner class, so rows can read the dialog's selectedIndex and context.
	 */
	public class MenuItemsAdapter extends BaseAdapter {
		List<MenuListItem> items;

		@Override
		public Object getItem(int position) {
			return getItemAt(position);
		}
		
		public MenuItemsAdapter(Context context, List<MenuListItem> items)
		{
			this.items = items;
		}
		
		@Override
		public int getCount() 
		{
			return items.size();
		}
		
		public MenuListItem getItemAt(int index)
		{
			return items.get(index);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View view = convertView;
			// Reuses convertView when given and inflates a new row otherwise.
			if (view == null) 
			{
				view = View.inflate(context, R.layout.popup_item, null);
			}
			
			boolean isSelected = false;
			if (selectedIndex != -1 && selectedIndex == position) 
			{
				isSelected = true;
			}
			
			MenuListItem item = getItemAt(position);
			TextView textTV = (TextView) view.findViewById(R.id.text);
			textTV.setText(item.text);
			
			// The selected row uses the first colour and shows the arrow; other rows use the
			// second colour and hide it.
			textTV.setTextColor(isSelected ? 0xff43a139 : 0xff4a4d52);
			
			ImageView imageView = (ImageView)view.findViewById(R.id.image);
			if (item.iconRes != 0)
			{
				imageView.setImageResource(item.iconRes);
				imageView.setVisibility(View.VISIBLE);
			}
			else
			{
				imageView.setVisibility(View.GONE);
			}
			
			View arrowView = view.findViewById(R.id.arrow);
			arrowView.setVisibility(isSelected ? View.VISIBLE : View.GONE);

			return view;
		}

	}
}
