/*
 * Binds the order list fragment's views. inject assigns the list and empty views to the fragment
 * and routes clicks on bt_goshopping to goshopping. reset nulls the two fields. findRequiredView
 * fails if any of the three ids is missing from the layout.
 */
package cn.draratra.buyer.ui.activity.order;

import android.view.View;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class OrderFragment$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, final cn.draratra.buyer.ui.activity.order.OrderFragment target, Object source) {
		target.mListview = (PullToRefreshListView)finder.findRequiredView(source, R.id.listview, "field \'mListview\'");
		target.emptyView = finder.findRequiredView(source, R.id.empty, "field \'emptyView\'");
		finder.findRequiredView(source, R.id.bt_goshopping, "method \'goshopping\'").setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(
					View view
				) {
					target.goshopping();
				}
			});
	}

	public static void reset(cn.draratra.buyer.ui.activity.order.OrderFragment target) {
		target.mListview = null;
		target.emptyView = null;
	}
}
