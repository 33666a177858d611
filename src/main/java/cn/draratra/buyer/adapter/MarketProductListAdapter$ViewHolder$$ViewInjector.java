/*
 * Binds the nine row views of a MarketProductListAdapter.ViewHolder from a source view and clears
 * them again. inject looks up each field by its resource id through the given finder and casts it
 * to the field's widget type. reset nulls the same fields, so the holder no longer holds the
 * views.
 */
package cn.draratra.buyer.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

public class MarketProductListAdapter$ViewHolder$$ViewInjector {
	/**
	 * Every lookup is required, so a layout without one of these ids makes the finder fail instead
	 * of leaving a field null. bt_add and flag2 are stored as plain Views without a cast.
	 */
	public static void inject(ButterKnife.Finder finder, MarketProductListAdapter.ViewHolder target, Object source) {
		target.tv_name = (TextView) finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
		target.tv_originalprice = (TextView) finder.findRequiredView(source, R.id.tv_originalprice, "field 'tv_originalprice'");
		target.tv_mallprice = (TextView) finder.findRequiredView(source, R.id.tv_mallprice, "field 'tv_mallprice'");
		target.iv_icon = (ImageView) finder.findRequiredView(source, R.id.iv_icon, "field 'iv_icon'");
		target.bt_add = finder.findRequiredView(source, R.id.bt_add, "field 'bt_add'");
		target.tv_count = (TextView) finder.findRequiredView(source, R.id.tv_count, "field 'tv_count'");
		target.flag = (ImageView) finder.findRequiredView(source, R.id.flag, "field 'flag'");
		target.icon_add = (ImageView) finder.findRequiredView(source, R.id.icon_add, "field 'icon_add'");
		target.flag2 = finder.findRequiredView(source, R.id.flag2, "field 'flag2'");
	}

	public static void reset(MarketProductListAdapter.ViewHolder target) {
		target.tv_name = null;
		target.tv_originalprice = null;
		target.tv_mallprice = null;
		target.iv_icon = null;
		target.bt_add = null;
		target.tv_count = null;
		target.flag = null;
		target.icon_add = null;
		target.flag2 = null;
	}
}
