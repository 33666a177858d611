/*
 * A popup with a title, optional left and right text buttons, and a list of menu entries,
 * configured through chained setters that each return this. setMenuItems installs an adapter that
 * highlights the row at selectedIndex. A row click passes the row position to the caller's
 * listener, redraws the rows, and may dismiss the popup. Construction dims the host activity
 * window, and onDismiss restores full opacity before calling the optional dismiss listener.
 */
package cn.draratra.buyer.view.wheelview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.adapter.ArrayListAdapter;

import java.util.List;

/**
 * 类似于发起选项菜单Popupwindow
 * 
 */
public class MenuListPopupWindow extends PopupWindow implements
		PopupWindow.OnDismissListener {
	/**
	 * Used for inflating views, as the adapter's context, and for the window attributes changed on
	 * show and dismiss.
	 */
	private Activity activity;
	private OnMenuItemSelectedListener menuItemListener;
	private TextView leftView;
	private TextView rightView;
	private LinearLayout popupLayout;
	private ListView listView;
	private TextView titleView;
	/**
	 * A value of -1 means no row is highlighted; getView reads it every time a row is drawn.
	 */
	private int selectedIndex = -1;

	public MenuListPopupWindow(Activity activity) {
		this.activity = activity;
		LayoutInflater layoutInflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		final View mMenuView = layoutInflater.inflate(R.layout.popup_common,
				null);
		popupLayout = (LinearLayout) mMenuView.findViewById(R.id.pop_layout);
		titleView = (TextView) mMenuView.findViewById(R.id.title);
		leftView = (TextView) mMenuView.findViewById(R.id.left);
		rightView = (TextView) mMenuView.findViewById(R.id.right);
		listView = (ListView) mMenuView.findViewById(R.id.listview);
		// 设置弹框的View
		this.setContentView(mMenuView);
		// 设置弹框弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹框弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹框弹出窗体可点击
		this.setFocusable(true);
		// 设置弹框弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimPupu);
		// 实例化一个ColorDrawable颜色为全透明
		ColorDrawable dw = new ColorDrawable(
				android.graphics.Color.TRANSPARENT);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 弹出时将所在窗口变暗
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// The dimming is applied to the activity window as soon as the popup is constructed, not
		// when it is shown.
		lp.alpha = 0.4f;
		activity.getWindow().setAttributes(lp);
		// 注册 Popupwindoe dismiss 事件
		this.setOnDismissListener(this);
	}

	/**
	 * May stay null, because onDismiss checks it before calling.
	 */
	onPwDissmissListener dismissListener;

	public MenuListPopupWindow setDismissListener(
			onPwDissmissListener dismissListener) {
		this.dismissListener = dismissListener;
		return this;
	}

	@Override
	public void onDismiss() {
		// 设置外部的背景效果
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// Brings the host window back to full opacity, undoing the 0.4 set in the constructor.
		lp.alpha = 1f;
		activity.getWindow().setAttributes(lp);
		// 会调外部的监听事件
		if (dismissListener != null)
			dismissListener.onPopupDismissed();
	}

	/**
	 * Nothing is bound when the text is empty, so the view keeps its layout-defined state.
	 */
	public MenuListPopupWindow setLeftButton(String text,
			View.OnClickListener onClickListener) {
		// 设置提示信息
		return this.bindText(leftView, text, onClickListener);
	}

	public MenuListPopupWindow setTitleButton(String text,
			View.OnClickListener onClickListener) {
		// 设置提示信息
		return this.bindText(titleView, text, onClickListener);
	}

	/**
	 * If no listener is given, the right button defaults to dismissing the popup; it is still
	 * bound only when the text is non-empty.
	 */
	public MenuListPopupWindow setRightButton(String text,
			View.OnClickListener onClickListener) {
		// 设置提示信息
		if (onClickListener == null) {
			onClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MenuListPopupWindow.this.dismiss();
				}
			};
		}
		return this.bindText(rightView, text, onClickListener);
	}

	/**
	 * Takes effect the next time rows are drawn; it does not refresh the list itself.
	 */
	public MenuListPopupWindow setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		return this;
	}

	/**
	 * Convenience overload that dismisses the popup after a row is clicked.
	 */
	public MenuListPopupWindow setMenuItems(List<MenuListItem> menuItems,
			int selectedIndex, OnMenuItemSelectedListener onItemSelectedListener) {
		return setMenuItems(menuItems, selectedIndex, true,
				onItemSelectedListener);
	}

	/**
	 * 设置列表项
	 * 
	 */
	public MenuListPopupWindow setMenuItems(List<MenuListItem> menuItems,
			int selectedIndex, final boolean dismissOnClick,
			final OnMenuItemSelectedListener listener) {
		// 设置选中的项目
		this.setSelectedIndex(selectedIndex);
		// Each call creates a new adapter, replacing any items set earlier.
		final MenuItemsAdapter adapter = new MenuItemsAdapter(this.activity);
		adapter.addItems(menuItems);
		listView.setAdapter(adapter);
		// The position argument is named id and is passed to the listener as-is; the listener is
		// called without a null check, so it must be non-null.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int id,
					long itemid) {
				// 会调外部的监听事件
				listener.onItemSelected(id);
				// Redraws the rows, but a click does not change selectedIndex, so the highlight
				// moves only if the listener calls setSelectedIndex.
				adapter.notifyDataSetChanged();
				if (dismissOnClick)
					MenuListPopupWindow.this.dismiss();
			}
		});
		return this;
	}

	/**
	 * The single-argument constructor leaves code at 0; tag is free for caller data.
	 */
	public static class MenuListItem {
		public MenuListItem(String text, int code) {
			this.text = text;
			this.code = code;
		}

		public MenuListItem(String text) {
			this.text = text;
		}

		public String text;
		public int code;
		public Object tag;
	}

	public class MenuItemsAdapter extends ArrayListAdapter<MenuListItem> {

		public MenuItemsAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, so every field set below must be set on every call.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.popup_item, null);
			}
			// For example, with selectedIndex 2 only the third row gets the highlight color and a
			// visible arrow; with -1 no row does.
			boolean selected = selectedIndex != -1
					&& selectedIndex == position ? true : false;
			MenuListItem item = (MenuListItem) this.getItem(position);
			TextView titleView = (TextView) convertView.findViewById(R.id.text);
			titleView.setText(item.text);
			titleView.setTextColor(selected ? 0xff43a139 : 0xff4a4d52);
			convertView.findViewById(R.id.arrow).setVisibility(
					selected ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}

	/**
	 * 设置选项中的文字及事件监听
	 * 
	 */
	public MenuListPopupWindow bindText(TextView textView, String text,
			View.OnClickListener onClickListener) {
		// Null or empty text, or a null view, makes this a no-op apart from returning this.
		if (!TextUtils.isEmpty(text) && textView != null) {
			textView.setText(text);
			textView.setOnClickListener(onClickListener);
			textView.setVisibility(View.VISIBLE);
		}
		return this;
	}

	/**
	 * Adds 0.5 before truncating to round positive values; for example, 15 dip at density 1.5
	 * gives 22.5 + 0.5 = 23 px.
	 */
	public static int dipToPx(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	// Popupwindoe dismiss 事件监听
	public interface onPwDissmissListener {
		public void onPopupDismissed();
	}

	/**
	 * 菜单选项的选中事件
	 * 
	 */
	public interface OnMenuItemSelectedListener {
		void onItemSelected(int id);
	}
}
