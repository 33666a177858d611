/*
 * Wires the views of one order list row into an OrderTypeListAdapter.ViewHolder and can clear them
 * again: inject looks up ten ids in the row and casts each to its field's type, and reset nulls
 * the same ten fields.
 */
package cn.draratra.buyer.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

public class OrderTypeListAdapter$ViewHolder$$ViewInjector {
  /**
   * Each lookup uses findRequiredView, so the row layout must contain every id here, and the
   * quoted field name describes the missing view if one is absent. v_detail, bt_sure and bt_return
   * stay plain View, while the rest are cast.
   */
  public static void inject(ButterKnife.Finder finder, OrderTypeListAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_status, "field 'tv_status'");
    target.tv_status = (TextView) view;
    view = finder.findRequiredView(source, R.id.label_orderid, "field 'label_orderid'");
    target.label_orderid = (TextView) view;
    view = finder.findRequiredView(source, R.id.v_detail, "field 'v_detail'");
    target.v_detail = view;
    view = finder.findRequiredView(source, R.id.tv_orderid, "field 'tv_orderid'");
    target.tv_orderid = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_price, "field 'tv_price'");
    target.tv_price = (TextView) view;
    view = finder.findRequiredView(source, R.id.bt_buy, "field 'bt_buy'");
    target.bt_buy = (TextView) view;
    view = finder.findRequiredView(source, R.id.bt_cancel, "field 'bt_cancel'");
    target.bt_cancel = (TextView) view;
    view = finder.findRequiredView(source, R.id.v_goods, "field 'v_goods'");
    target.v_goods = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.bt_sure, "field 'bt_sure'");
    target.bt_sure = view;
    view = finder.findRequiredView(source, R.id.bt_return, "field 'bt_return'");
    target.bt_return = view;
  }

  /**
   * Clears exactly the fields inject set, so the holder no longer refers to the row's views.
   */
  public static void reset(OrderTypeListAdapter.ViewHolder target) {
    target.tv_status = null;
    target.label_orderid = null;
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
