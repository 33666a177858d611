/*
 * Binds the nine row views of an OrderListAdapter.ViewHolder by resource id and clears them in
 * reset. tv_status, tv_orderid, tv_price, bt_buy and bt_cancel are cast to TextView and v_goods to
 * LinearLayout; the rest stay plain Views. Each lookup is required, so a layout missing one of
 * these ids fails instead of leaving a null field.
 */
package cn.draratra.buyer.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

public class OrderListAdapter$ViewHolder$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, OrderListAdapter.ViewHolder target, Object source) {
		target.tv_status = (TextView) finder.findRequiredView(source, R.id.tv_status, "field 'tv_status'");
		target.v_detail = finder.findRequiredView(source, R.id.v_detail, "field 'v_detail'");
		target.tv_orderid = (TextView) finder.findRequiredView(source, R.id.tv_orderid, "field 'tv_orderid'");
		target.tv_price = (TextView) finder.findRequiredView(source, R.id.tv_price, "field 'tv_price'");
		target.bt_buy = (TextView) finder.findRequiredView(source, R.id.bt_buy, "field 'bt_buy'");
		target.bt_cancel = (TextView) finder.findRequiredView(source, R.id.bt_cancel, "field 'bt_cancel'");
		target.v_goods = (LinearLayout) finder.findRequiredView(source, R.id.v_goods, "field 'v_goods'");
		target.bt_sure = finder.findRequiredView(source, R.id.bt_sure, "field 'bt_sure'");
		target.bt_return = finder.findRequiredView(source, R.id.bt_return, "field 'bt_return'");
	}

	public static void reset(OrderListAdapter.ViewHolder target) {
		target.tv_status = null;
		target.v_detail = null;
		target.tv_orderid = null;
		target.tv_price = null;
		target.bt_buy = null;
		target.bt_cancel = null;
		target.v_goods = null;
		target.bt_sure = null;
		target.bt_return = null;
	}
}
