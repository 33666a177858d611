/*
 * Horizontal row holding one inflated item per day, each at the same fixed width and rebuilt from
 * scratch by setDayRange.
 */
package cn.draratra.buyer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.draratra.buyer.R;

public class DayRangeBar extends LinearLayout{

	public DayRangeBar(Context context) {
		super(context);
		init();
	}

	public DayRangeBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public DayRangeBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init()
	{
		setOrientation(HORIZONTAL);
	}
	
	/**
	 * v1 is hidden on the first item and v2 on the last. Days before currentMinDay and the last
	 * day get a day label, and day currentMinDay gets the pressed thumb image. With days 5 and
	 * currentMinDay 3, days 1, 2, 3 and 5 are labelled and day 3 gets the image; with
	 * currentMinDay 0 only the last day is labelled.
	 */
	public void setDayRange(int days, int currentMinDay, int itemWidth)
	{
		this.removeAllViews();
		// One LayoutParams object is shared by every item, fixing each at itemWidth.
		android.widget.LinearLayout.LayoutParams params = new LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < days; i++) 
		{
			View view = inflater.inflate(R.layout.rangeitem, null);
			if (i == 0) 
			{
				view.findViewById(R.id.v1).setVisibility(View.INVISIBLE);
			}
			if (i == days - 1) 
			{
				view.findViewById(R.id.v2).setVisibility(View.INVISIBLE);
			}
			if (i < currentMinDay || i == days - 1)
			{
				TextView textView = (TextView)view.findViewById(R.id.text);
				textView.setText("第" + (i + 1) + "天");
				textView.setVisibility(View.VISIBLE);
			}
			if (i == currentMinDay - 1)
			{
				ImageView imageView = (ImageView)view.findViewById(R.id.icon);
				imageView.setImageResource(R.drawable.seek_thumb_pressed);
			}
			
			addView(view, params);
		}
		invalidate();
		
	}
}
