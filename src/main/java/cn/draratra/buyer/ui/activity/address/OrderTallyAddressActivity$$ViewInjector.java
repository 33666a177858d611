/*
 * Binds OrderTallyAddressActivity's list view and empty-address panel from the given source, and
 * routes clicks on the v_add view to the activity's iv_addAddress method.
 */
package cn.draratra.buyer.ui.activity.address;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

public class OrderTallyAddressActivity$$ViewInjector {
	/**
	 * Each binding passes a description of the target field or method, which findRequiredView uses
	 * when the view is missing.
	 */
	public static void inject(ButterKnife.Finder finder, final OrderTallyAddressActivity target, Object source) {
		target.mListview = (ListView) finder.findRequiredView(source, R.id.listview, "field 'mListview'");
		target.rl_noAddress = finder.findRequiredView(source, R.id.rl_noAddress, "field 'rl_noAddress'");
		View view;
		view = finder.findRequiredView(source, R.id.v_add, "method 'iv_addAddress'");
		view.setOnClickListener(
			new View.OnClickListener() {
				@Override public void onClick(
					android.view.View p0
				) {
					target.iv_addAddress();
				}
			});
	}

	/**
	 * Only the two field references are cleared; the click listener attached in inject stays on
	 * its view.
	 */
	public static void reset(OrderTallyAddressActivity target) {
		target.mListview = null;
		target.rl_noAddress = null;
	}
}
