/*
 * Binds the fourteen view fields of a product-list row holder to the views with matching ids
 * inside a row, and clears them again. inject looks up each required id in the source and stores
 * it in the holder, casting to TextView or ImageView where the field needs that type. reset sets
 * every one of those fields back to null.
 */
package cn.draratra.buyer.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

public class ProductListAdapter$ViewHolder$$ViewInjector {
  /**
   * ButterKnife's findRequiredView throws, with the quoted field description in its message, if
   * the id is absent from source. So a row layout missing any of these ids fails here rather than
   * leaving a null field behind.
   */
  public static void inject(ButterKnife.Finder finder, final ProductListAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_originalprice, "field 'tv_originalprice'");
    target.tv_originalprice = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_mallprice, "field 'tv_mallprice'");
    target.tv_mallprice = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_icon, "field 'iv_icon'");
    target.iv_icon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.bt_reduce, "field 'bt_reduce'");
    // bt_reduce, bt_add, v_count and line are declared as plain View, so they are stored without a
    // cast and may be any widget type in the layout.
    target.bt_reduce = view;
    view = finder.findRequiredView(source, R.id.bt_add, "field 'bt_add'");
    target.bt_add = view;
    view = finder.findRequiredView(source, R.id.tv_count, "field 'tv_count'");
    target.tv_count = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_errormsg, "field 'tv_errormsg'");
    target.tv_errormsg = (TextView) view;
    view = finder.findRequiredView(source, R.id.v_count, "field 'v_count'");
    target.v_count = view;
    view = finder.findRequiredView(source, R.id.flag, "field 'flag'");
    target.flag = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_delete, "field 'iv_delete'");
    target.iv_delete = (ImageView) view;
    view = finder.findRequiredView(source, R.id.icon_add, "field 'icon_add'");
    target.icon_add = (ImageView) view;
    // The layout id is chk but the holder field is named check, so both names must be changed
    // together.
    view = finder.findRequiredView(source, R.id.chk, "field 'check'");
    target.check = (ImageView) view;
    view = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.line = view;
  }

  /**
   * Nulls exactly the fields inject assigned, so the holder no longer holds references to the
   * row's views.
   */
  public static void reset(ProductListAdapter.ViewHolder target) {
    target.tv_name = null;
    target.tv_originalprice = null;
    target.tv_mallprice = null;
    target.iv_icon = null;
    target.bt_reduce = null;
    target.bt_add = null;
    target.tv_count = null;
    target.tv_errormsg = null;
    target.v_count = null;
    target.flag = null;
    target.iv_delete = null;
    target.icon_add = null;
    target.check = null;
    target.line = null;
  }
}
