/*
 * A two-wheel picker in which the left wheel lists the keys of a map and the right wheel lists the
 * strings mapped to the selected key. setAreaData hands the map to AreaDataUtil, takes its key
 * list, and fills both wheels, starting with the list for the first key. Picking a left entry
 * reloads the right wheel with that entry's list. The getters read the selection straight from the
 * wheels, not from the cached index fields.
 */
package cn.draratra.buyer.view.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import cn.draratra.buyer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CityPicker extends LinearLayout {
	/**
	 * Null until setAreaData runs, which builds a new instance on each call so earlier data is
	 * dropped.
	 */
	AreaDataUtil areaData;

	WheelView provinceWheel;
	WheelView cityWheel;

	/**
	 * Last index each listener acted on. The start value of -1 means the first selection, even of
	 * index 0, is handled, while repeated events for the same index are ignored.
	 */
	int provinceIndex = -1;
	int cityIndex = -1;

	/**
	 * Empty until setAreaData runs, so setupWheels has nothing to show before then.
	 */
	ArrayList<String> provinces = new ArrayList<String>();

	public CityPicker(Context context) {
		this(context, null);
	}

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The wheels are found by the ids text and text1 in the inflated timepicker layout.
		LayoutInflater.from(getContext()).inflate(R.layout.timepicker, this);
		provinceWheel = (WheelView) findViewById(R.id.text);
		cityWheel = (WheelView) findViewById(R.id.text1);
	}

	/**
	 * With more than one entry the second one starts selected; for example, 11 time slots select
	 * index 1, while a single slot falls back to index 0.
	 */
	private static final int DEFAULT_SELECTION = 1;

	public void setAreaData(Map<String, List<String>> map) {
		areaData = new AreaDataUtil();
		areaData.setCityMap(map);
		provinces = areaData.getProvinces();
		setupWheels();
	}

	public int getProvinceIndex() {
		return provinceWheel.getSelected();
	}

	public int getCityIndex() {
		return cityWheel.getSelected();
	}

	public String getProvince() {
		return provinceWheel.getSelectedText();
	}

	public String getCity() {
		return cityWheel.getSelectedText();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	private void setupWheels() {
		// With no keys the wheels keep their old content and no selection listeners are
		// registered.
		if (provinces.isEmpty()) {
			return;
		}
		provinceWheel.refreshData(provinces);
		provinceWheel.setDefault(0);
		String province = provinces.get(0);
		ArrayList<String> cities = areaData.getCities(province);
		cityWheel.setData(cities);
		// 设置默认选中项
		cityWheel.setDefault((cities.size() > 1 ? DEFAULT_SELECTION : 0));

		provinceWheel.setOnSelectListener(new WheelView.OnSelectListener() {
			@Override
			public void onItemSelected(int id, String text) {
				if (text.equals("") || text == null)
					return;
				if (provinceIndex == id)
					return;
				provinceIndex = id;

				String province = provinceWheel.getSelectedText();
				if (province == null || province.equals("")) {
					return;
				}

				// Looks up the list by position in provinces, which relies on the wheel order
				// matching that list.
				ArrayList<String> cities = areaData.getCities(provinces
						.get(id));

				// An empty list leaves the right wheel showing the previous entry's items.
				if (cities.size() != 0) {
					cityWheel.refreshData(cities);
					if (cities.size() > 1) {
						cityWheel.setDefault(DEFAULT_SELECTION);
					} else {
						cityWheel.setDefault(0);
					}
				}
			}

			@Override
			public void onItemScrolled(int index, String text) {
			}
		});

		cityWheel.setOnSelectListener(new WheelView.OnSelectListener() {
			@Override
			public void onItemSelected(int index, String text) {
				if (text.equals("") || text == null)
					return;
				if (cityIndex == index)
					return;
				cityIndex = index;

				String city = cityWheel.getSelectedText();
				if (city == null || city.equals("")) {
					return;
				}

				int max = Integer.valueOf(cityWheel.getListSize());
				if (index > max)
					cityWheel.setDefault(max-1);
			}

			@Override
			public void onItemScrolled(int index, String text) {
			}
		});

	}
}
