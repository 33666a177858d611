package cn.draratra.buyer.ui.order;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class OrderTypeListActivity$$ViewInjector {

	/**
	 * Binds the empty view, the list and the go-shopping click. These fields are null until this
	 * runs, and initView and initData use them.
	 */
	public static void inject(ButterKnife.Finder paramFinder,
			OrderTypeListActivity paramOrderListActivity, Object paramObject) {
		paramOrderListActivity.emptyView = paramFinder.findRequiredView(paramObject,
				R.id.empty, "field 'emptyView'");
		paramOrderListActivity.mListview = ((PullToRefreshListView) paramFinder
				.findRequiredView(paramObject, R.id.listview, "field 'mListview'"));
		paramFinder.findRequiredView(paramObject, R.id.bt_goshopping, "method 'goshopping'")
				.setOnClickListener(
						new OrderTypeListActivity$$ViewInjector$1(paramOrderListActivity));
	}

	/**
	 * Clears the view references, after which any access to them throws NullPointerException.
	 */
	public static void reset(OrderTypeListActivity paramOrderListActivity) {
		paramOrderListActivity.emptyView = null;
		paramOrderListActivity.mListview = null;
	}
}
