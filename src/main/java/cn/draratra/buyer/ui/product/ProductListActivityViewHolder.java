package cn.draratra.buyer.ui.product;

import android.app.Activity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.util.BQImageLoader;
import cn.draratra.buyer.util.DensityUtil;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

/**
 * Holds the grid and the header views. Every field except gridView stays null until
 * createHeaderViews has run.
 */
public class ProductListActivityViewHolder {
	public TextView brandView;
	public RadioGroup sortGroup;
	public RadioButton defaultSortButton;
	public RadioButton priceSortButton;
	public RadioButton salesSortButton;

	public LinearLayout subCategoryContainer;
	public GridView gridView;
	private Activity activity;
	private View rootView;

	public ProductListActivityViewHolder(Activity activity, View rootView) {
		super();
		this.activity = activity;
		this.rootView = rootView;
		// The grid is looked up on the activity, not rootView; the header views come from layouts
		// inflated separately.
		gridView = (GridView) activity.findViewById(R.id.asset_grid);
		((StickyGridHeadersGridView) gridView).setAreHeadersSticky(false);
		HeaderTouch headerTouch = new HeaderTouch();
		gridView.setOnHierarchyChangeListener(headerTouch);
		gridView.setOnTouchListener(headerTouch);
	}

	/**
	 * The grid measures, places and draws its header views itself but hands them no touch. Each
	 * header view is kept in the window, in a holder put into the cell that holds its place, and a
	 * touch on its row that no cell takes goes to it, placed as the grid draws it: from the grid's
	 * left padding and the cell's top. The headers scroll with the grid: a stuck copy would be a
	 * picture over other cells, out of reach.
	 */
	private class HeaderTouch implements ViewGroup.OnHierarchyChangeListener, View.OnTouchListener {
		@Override
		public void onChildViewAdded(View parent, View child) {
			if (parent == gridView) {
				((ViewGroup) child).setOnHierarchyChangeListener(this);
				onChildViewAdded(child, ((ViewGroup) child).getChildAt(0));
			} else if (child.getTag() instanceof View) {
				((ViewGroup) parent).addView(new HeaderHolder((View) child.getTag()));
			}
		}

		@Override
		public void onChildViewRemoved(View parent, View child) {
		}

		@Override
		public boolean onTouch(View grid, MotionEvent event) {
			for (int i = 0; i < gridView.getChildCount(); i++) {
				View cell = gridView.getChildAt(i);
				if (cell.getTag() instanceof View && event.getY() >= cell.getTop() && event.getY() < cell.getBottom()) {
					MotionEvent inHeader = MotionEvent.obtain(event);
					inHeader.offsetLocation(-gridView.getPaddingLeft(), -cell.getTop());
					return ((View) cell.getTag()).dispatchTouchEvent(inHeader);
				}
			}
			return false;
		}
	}

	/**
	 * Holds a header view in its grid cell, which takes the header's height, and redraws the
	 * grid's rows when that height changes.
	 */
	private class HeaderHolder extends ViewGroup {
		private final View header;

		HeaderHolder(View header) {
			super(activity);
			this.header = header;
			if (header.getParent() != null) {
				((ViewGroup) header.getParent()).removeView(header);
			}
			addView(header);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			header.measure(MeasureSpec.makeMeasureSpec(gridView.getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			setMeasuredDimension(0, header.getMeasuredHeight());
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			if (oldh != 0) {
				gridView.post(new Runnable() {
					@Override
					public void run() {
						gridView.invalidateViews();
					}
				});
			}
		}
	}

	public View[] createHeaderViews(String banner) {
		// Slot 0 is the banner and slot 1 is the sort header. The adapter shows both in this
		// order.
		View[] headerViews = new View[2];

		headerViews[0] = createBannerView(banner);
		headerViews[1] = createSortHeader();

		return headerViews;
	}

	private View createBannerView(String banner) {
		// With no banner URL, an empty View keeps the array at two entries.
		if (TextUtils.isEmpty(banner)) {
			return new View(activity);
		}

		View view = View.inflate(activity, R.layout.a_productlist_header0, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.image);
		// The image spans the full screen width at a fixed scaled height.
		int width = DensityUtil.getScreenWidth(activity);
		int height = DensityUtil.getScaled260();

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
		imageView.setLayoutParams(layoutParams);

		BQImageLoader.loadImageWithPlaceholder(activity, banner, imageView,
				R.drawable.bg_holder_big);
		return view;
	}

	private View createSortHeader() {
		View view = View.inflate(activity, R.layout.a_productlist_header1, null);

		subCategoryContainer = (LinearLayout) view.findViewById(R.id.v_childcategory);
		sortGroup = (RadioGroup) view.findViewById(R.id.rg_sort);

		brandView = (TextView) view.findViewById(R.id.tv_brand);

		defaultSortButton = (RadioButton) view.findViewById(R.id.rb_default);
		priceSortButton = (RadioButton) view.findViewById(R.id.rb_price);
		salesSortButton = (RadioButton) view.findViewById(R.id.rb_sales);
		// Matches the activity's initial sortType of SORT_DEFAULT.
		defaultSortButton.setChecked(true);
		return view;
	}
}
