package cn.draratra.buyer.ui.market;

import android.view.View;
import android.widget.AdapterView;

import cn.draratra.buyer.bean.Category;
import cn.draratra.buyer.util.UmengHelper;

/**
 * Category taps change the category and restart paging at page 1.
 */
class MarketFragment$2 implements AdapterView.OnItemClickListener {
	final MarketFragment fragment;

	MarketFragment$2(MarketFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// Tapping the current category scrolls its products back to the top
		if (fragment.categoryIndex == i) {
			fragment.mProductListView.setSelection(0);
			return;
		}
		fragment.categoryAdapter.setSelectedPosition(i);
		fragment.page = 1;
		// Must be set here because later pages and pull-to-refresh reload whatever category this
		// points to.
		fragment.categoryIndex = i;
		fragment.selectCategory(MarketFragment.storeId, fragment.categoryIndex, fragment.page);
		UmengHelper.recordEventWithName(fragment.context, "s_category", ((Category.CategoryCS) fragment.categoryAdapter.getItem(i)).cate_name);
	}
}
