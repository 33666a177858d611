package cn.draratra.buyer.ui.product;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.util.BQImageLoader;
import cn.draratra.buyer.util.DensityUtil;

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
