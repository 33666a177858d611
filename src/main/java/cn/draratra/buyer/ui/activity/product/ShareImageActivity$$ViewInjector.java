/*
 * Routes clicks on the v_share view to directShare, and findRequiredView fails if that view is
 * missing. No fields are bound, so reset has nothing to clear.
 */
package cn.draratra.buyer.ui.activity.product;

import android.view.View;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

public class ShareImageActivity$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, final cn.draratra.buyer.ui.activity.product.ShareImageActivity target, Object source) {
		finder.findRequiredView(source, R.id.v_share, "method \'directShare\'").setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(
					View view
				) {
					target.directShare();
				}
			});
	}

	public static void reset(cn.draratra.buyer.ui.activity.product.ShareImageActivity target) {
	}
}
