/*
 * Rebuilds its children from a product list on each setProducts call. It adds one fixed-size
 * square image per product up to the cap, then a trailing ellipsis text when the list is longer.
 * Subclasses can call dp to size any views they append after super.setProducts.
 */
package cn.draratra.buyer.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.bean.Product;
import cn.draratra.buyer.ui.product.ProductActivity;
import cn.draratra.buyer.util.BQImageLoader;

import java.util.List;

/**
 * A row of goods thumbnails, at most MAX_THUMBNAILS, then "…" when there are more. While editable
 * (the default) a tap on a thumbnail opens that product; when not, the thumbnails take no taps,
 * so a tap reaches the view that holds this row.
 */
public class ProductsView extends LinearLayout {
	protected static final int MAX_THUMBNAILS = 4;

	/**
	 * Read only inside setProducts, so it must be set before the products are given; changing it
	 * later leaves the current thumbnails as they are.
	 */
	private boolean editable = true;

	public ProductsView(Context context) {
		this(context, null);
	}

	public ProductsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public void setProducts(List<Product> products) {
		// Old children are dropped first, so each call replaces the row; a null list leaves it
		// empty.
		removeAllViews();
		if (products == null) {
			return;
		}
		// The images are 60 dp squares with 5 dp on every side; at density 2 that is 120 px
		// images, each taking 140 px of the row's width.
		int size = dp(60);
		int margin = dp(5);
		for (int i = 0; i < products.size() && i < MAX_THUMBNAILS; i++) {
			final Product product = products.get(i);
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LayoutParams params = new LayoutParams(size, size);
			params.setMargins(margin, margin, margin, margin);
			image.setLayoutParams(params);
			// goods_image wins unless it is empty, in which case default_image is used.
			String url = TextUtils.isEmpty(product.goods_image) ? product.default_image : product.goods_image;
			BQImageLoader.loadImageWithPlaceholder(getContext(), url, image, R.drawable.bg_holder_fang);
			if (editable) {
				image.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// product is a final local per iteration, so each listener opens its own
						// spec_id, turned into a String by concatenation.
						ProductActivity.startWithSpec(getContext(), "" + product.spec_id);
					}
				});
			}
			addView(image);
		}
		if (products.size() > MAX_THUMBNAILS) {
			TextView more = new TextView(getContext());
			more.setText("…");
			more.setTextSize(18);
			more.setPadding(margin, 0, margin, 0);
			addView(more);
		}
	}

	protected int dp(float value) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 5 dp at density 1.5 gives 7.5
		// + 0.5 = 8 px.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
