/*
 * A popup for choosing a delivery day and time slot, built on CityPicker. Each DeliveryTime's
 * description becomes a left-wheel entry, and its time strings form that entry's right-wheel list.
 * The ok button reports both selected indexes and texts to the listener and then dismisses; cancel
 * only dismisses. The host window is dimmed on construction and restored in onDismiss.
 * buildDeliveryTimes supplies a fixed two-day list.
 */
package cn.draratra.buyer.view.wheelview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.draratra.buyer.R;
import cn.draratra.buyer.bean.DeliveryTime;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择配送时间的PopupWindow
 * 
 */
public class SelectTimePopupWindow extends PopupWindow implements
		View.OnClickListener, PopupWindow.OnDismissListener {

	private Activity activity;
	private OnTimeSelectedListener listener;

	private CityPicker cityPicker;

	public SelectTimePopupWindow(Activity context, List<DeliveryTime> list,
			OnTimeSelectedListener listener) {

		activity = context;

		// LinkedHashMap keeps the order of the list for the left wheel; a repeated description
		// overwrites the earlier value but keeps the first position.
		Map<String, List<String>> map = new LinkedHashMap<String, List<String>>();
		for (DeliveryTime deliveryTime : list) {
			map.put(deliveryTime.getDesc(), deliveryTime.getTimesString());
		}

		this.listener = listener;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		final View mMenuView = inflater.inflate(R.layout.popup_time, null);
		LinearLayout layout = (LinearLayout) mMenuView
				.findViewById(R.id.pop_layout);

		View cancel = mMenuView.findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		View ok = mMenuView.findViewById(R.id.ok);
		ok.setOnClickListener(this);

		cityPicker = new CityPicker(context);
		// Used as the picker's height, not as padding: 150 dip, which is 300 px at density 2.
		int padding = dipToPx(context, 150);
		cityPicker.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, padding));
		// Fills the wheels before the picker is added to the popup layout.
		cityPicker.setAreaData(map);
		layout.addView(cityPicker);

		PopupWindow pwMyPopWindow = new PopupWindow(mMenuView,
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);

		// 设置弹框的View
		this.setContentView(mMenuView);
		// 设置弹框弹出窗体的宽
		this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		// 设置弹框弹出窗体的高
		this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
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
		// Dims the host window at construction; onDismiss sets alpha back to 1.
		lp.alpha = 0.4f;
		activity.getWindow().setAttributes(lp);
		setOnDismissListener(this);

	}

	@Override
	public void onDismiss() {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 1f;
		activity.getWindow().setAttributes(lp);
	}

	public static int dipToPx(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	@Override
	public void onClick(View v) {
		// Any other view, and ok with a null listener, only dismisses.
		if (v.getId() == R.id.ok && listener != null) {
			listener.onTimeSelected(cityPicker.getProvinceIndex(),
					cityPicker.getProvince(),
					cityPicker.getCityIndex(), cityPicker.getCity());
		}
		this.dismiss();
	}

	/**
	 * The loop runs i from 9 to 19, giving 11 start/end pairs from {"9","10"} to {"19","20"}.
	 */
	public static List<DeliveryTime> buildDeliveryTimes() {
		List<DeliveryTime> list = new ArrayList<DeliveryTime>();

		DeliveryTime deliveryTime = new DeliveryTime();
		deliveryTime.setDate_id(1);
		deliveryTime.setDesc("明天");
		List<String[]> time = new ArrayList<String[]>();

		for (int i = 9; i < 20; i++) {
			String start = i + "";
			String end = (i + 1) + "";
			time.add(new String[] { start, end });
		}
		deliveryTime.setTime(time);
		list.add(deliveryTime);

		deliveryTime = new DeliveryTime();
		deliveryTime.setDate_id(2);
		deliveryTime.setDesc("后天");
		// Hands the same list object to both days.
		deliveryTime.setTime(time);
		list.add(deliveryTime);

		return list;
	}

	public interface OnTimeSelectedListener {
		/**
		 * picked1 is the left-wheel text and picked2 is the right-wheel text, each paired with its
		 * index.
		 */
		void onTimeSelected(int provinceIndex, String picked1,
				int cityIndex, String picked2);
	}

}
