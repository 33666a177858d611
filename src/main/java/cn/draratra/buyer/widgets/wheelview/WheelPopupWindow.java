package cn.draratra.buyer.widgets.wheelview;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.draratra.buyer.R;
import cn.draratra.buyer.view.wheelview.CityPicker;

import java.util.List;
import java.util.Map;

/**
 * A popup with two linked wheels (a CityPicker) and cancel/ok buttons. The first wheel lists the
 * map's keys, the second the values under the picked key; null data leaves both wheels empty.
 * Ok tells the WheelListener the picked entries; both buttons close the popup.
 */
public class WheelPopupWindow extends PopupWindow implements View.OnClickListener {
	private final CityPicker picker;
	private final WheelListener listener;

	public WheelPopupWindow(Activity activity, Map<String, List<String>> data, WheelListener listener) {
		super(activity);
		this.listener = listener;
		View content = View.inflate(activity, R.layout.popup_wheel_widgets, null);
		content.findViewById(R.id.wheel_cancel).setOnClickListener(this);
		content.findViewById(R.id.wheel_ok).setOnClickListener(this);

		picker = new CityPicker(activity, null);
		int height = (int) (150 * activity.getResources().getDisplayMetrics().density + 0.5f);
		picker.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
		if (data != null) {
			picker.setAreaData(data);
		}
		((ViewGroup) content.findViewById(R.id.wheel_layout)).addView(picker);

		setContentView(content);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.wheel_ok && listener != null) {
			listener.onPicked(picker.getProvinceIndex(), picker.getProvince(), picker.getCityIndex(), picker.getCity());
		}
		dismiss();
	}
}
