/*
 * Fills HeaderFragment's view fields from views found in source through ButterKnife's Finder and
 * sends clicks on the back button to target.back; reset clears the same fields.
 */
package cn.draratra.buyer.ui.fragment;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

public class HeaderFragment$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, final HeaderFragment target,
			Object source) {
		// The description string names the field in the error raised when a required view is
		// missing.
		target.tv_title = ((TextView) finder.findRequiredView(source,
				R.id.title, "field 'tv_title'"));
		// One lookup serves both the bt_back field and the listener that forwards clicks to
		// back(v).
		View backView = finder.findRequiredView(source, R.id.bt_back,
				"field 'bt_back' and method 'back'");
		target.bt_back = backView;
		backView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				target.back(v);
			}
		});

		target.v_cart = finder.findRequiredView(source, R.id.v_cart,
				"field 'v_cart'");
		target.v_share = finder.findRequiredView(source, R.id.v_share,
				"field 'v_share'");
		target.tv_count = ((TextView) finder.findRequiredView(source,
				R.id.tv_count, "field 'tv_count'"));
	}

	/**
	 * Sets the fields to null so the fragment stops holding the views.
	 */
	public static void reset(HeaderFragment target) {
		target.tv_title = null;
		target.bt_back = null;

		target.v_cart = null;
		target.v_share = null;
		target.tv_count = null;
	}
}
