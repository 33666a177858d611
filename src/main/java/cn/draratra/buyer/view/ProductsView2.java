package cn.draratra.buyer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.draratra.buyer.bean.Product;

import java.util.List;

/**
 * The goods thumbnails of ProductsView, which take no taps, followed by the count of goods
 * ("共N件") at the right end.
 */
public class ProductsView2 extends ProductsView {

	public ProductsView2(Context context) {
		this(context, null);
	}

	public ProductsView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		setEditable(false);
	}

	@Override
	public void setProducts(List<Product> products) {
		super.setProducts(products);
		int count = products == null ? 0 : products.size();
		TextView countView = new TextView(getContext());
		countView.setText("共" + count + "件");
		countView.setTextSize(14);
		countView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		countView.setPadding(dp(5), 0, dp(10), 0);
		addView(countView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}
}
