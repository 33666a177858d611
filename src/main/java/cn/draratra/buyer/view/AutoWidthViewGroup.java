/*
 * Flow layout that places children left to right and wraps to a new row when the next child would
 * pass the group's width. onMeasure and onLayout apply the same running-width rule, so the
 * measured row count matches the rows placed. Children come from a BaseAdapter; each is tagged
 * with its index, and clicks pass through onClick to an OnAutoItemClickListener.
 */
package cn.draratra.buyer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.draratra.buyer.util.DensityUtil;

public class AutoWidthViewGroup extends ViewGroup implements View.OnClickListener {
	private static final String TAG = "MyViewGroup";
	
	public AutoWidthViewGroup(Context context) {
		super(context);
		init(context);
	}

	public AutoWidthViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AutoWidthViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	
	public int lineCount;
	
	/**视图垂直方向间隙、水平方向间隙*/
	private int itemSpacing = 10;
	/**子视图高度*/
	private int childHeight;
	
	
	
	/**
	 * 初始化
	 */
	void init(Context context)
	{
		//把默认的间隙转换成实际屏幕的间隙
		itemSpacing = DensityUtil.dpToPx(getContext(), 0);
	}
	
	/**
	 * 设置间隙，固定为 12dp，参数不参与计算
	 */
	public void setItemSpacing(int itemSpacing) {
		this.itemSpacing = DensityUtil.dpToPx(getContext(),12);
		invalidate();//请求重绘
	}
	
	@Override
	/**
	 * 自定义布局属性实现
	 */
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		// Returns plain ViewGroup.LayoutParams built from XML, so children here keep only width
		// and height attributes.
		return new ViewGroup.LayoutParams(getContext(), attrs);
	}
	
	@Override
	/**
	 * 计算总布局总大小，由代码调用触发
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Log.d(TAG, "widthMeasureSpec = " + widthMeasureSpec +
				" heightMeasureSpec" + heightMeasureSpec);
		int width=0;
		int lWidth =MeasureSpec.getSize(widthMeasureSpec);//测量布局宽度		
		
		int count = getChildCount();
		int layoutWidth=lWidth;
		int lineCount=1;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// Each child is measured unconstrained, and its width plus one spacing is added to the
			// row; past the available width the child opens a new row. Width 300, spacing 10 and
			// three 100-wide children give totals 110, 220, then 330, so the third wraps and
			// lineCount becomes 2.
			child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			int child_width = child.getMeasuredWidth();
			int child_height = child.getMeasuredHeight();
			// Only the last child's height survives the loop, so the height assumes equal-height
			// children: two rows of 40 with spacing 10 give 2 * (40 + 10) = 100.
			childHeight = child_height;
			
			width +=child_width+itemSpacing;
			if(width>layoutWidth){
				width = child_width+itemSpacing;
				lineCount++;
			}
		}
		int height;
		if (lineCount>1) {
			height = lineCount * (childHeight+itemSpacing);
		}else {
			height = lineCount * (childHeight+itemSpacing);
		}
		
		setMeasuredDimension(layoutWidth,height);//设置自定义布局大小
		
	}
	
	@Override
	/**
	 * 计算子视图的布局
	 */
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
		int right = 0;
		int row = 0;
		int childCount=getChildCount();
		
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			int childWidth  =child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			// right is the running right edge, with one spacing before each child; with the
			// numbers above, children span 10–110 and 120–220, and the third wraps to 10–110 on
			// row 1 with top 60 and bottom 100.
			right += itemSpacing+childWidth;
			int bottom = (itemSpacing+childHeight) * row + itemSpacing + childHeight;
			
			if(right>getMeasuredWidth()){
				right = itemSpacing+childWidth+0;
				row++;
				bottom = (itemSpacing+childHeight) * row + itemSpacing + childHeight;
			}
			child.layout(right-childWidth, bottom-childHeight , right, bottom);

		}
	}

	
	OnAutoItemClickListener itemClickListener;
	BaseAdapter adapter;
	

	
	public void setAdapter(BaseAdapter adapter){
		// An empty adapter is ignored and the current children stay.
		if (adapter.getCount()==0) {
			return;
		}
		this.adapter =adapter;
		populateViews();
	}
	
	public void setOnItemClickListener(OnAutoItemClickListener listener){
		if (listener!=null) {
			this.itemClickListener =listener;
		}
	}
	
	@Override
	public void onClick(View v)
	{
		// The tag set in populateViews is the child's adapter position.
		int index = (Integer)v.getTag();
		if (itemClickListener!=null) {
			itemClickListener.onItemClick(index);
		}
	}
	
	public interface OnAutoItemClickListener{
		void onItemClick(int index);
	}
	
	public void populateViews(){
		// Needs a non-null adapter; every child is rebuilt from scratch, passing null as
		// convertView.
		this.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			View view= adapter.getView(i, null,null);
			view.setTag(i);
			addView(view);
			view.setOnClickListener(this);
		}
	}
}
