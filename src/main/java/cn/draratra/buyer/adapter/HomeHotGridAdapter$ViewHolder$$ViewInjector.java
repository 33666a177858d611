/*
 * Binds and unbinds the twelve view fields of the product grid cell holder. inject fetches each
 * required view by id from source through the ButterKnife finder. It casts the views to TextView
 * or ImageView where the field needs it, and assigns bt_add, v_op, vleft and vright as plain View.
 * reset returns every field to null.
 */
package cn.draratra.buyer.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

public class HomeHotGridAdapter$ViewHolder$$ViewInjector
{
  /**
   * Each description string labels the error ButterKnife raises when that id is absent from
   * source. Binding therefore stops at the first missing view instead of leaving a null field.
   */
  public static void inject(ButterKnife.Finder finder, final HomeHotGridAdapter.ViewHolder target, Object source)
  {
    target.tv_name = ((TextView)finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'"));
    target.tv_originalprice = ((TextView)finder.findRequiredView(source, R.id.tv_originalprice, "field 'tv_originalprice'"));
    target.tv_mallprice = ((TextView)finder.findRequiredView(source, R.id.tv_mallprice, "field 'tv_mallprice'"));
    target.iv_icon = ((ImageView)finder.findRequiredView(source, R.id.iv_icon, "field 'iv_icon'"));
    target.bt_add = finder.findRequiredView(source, R.id.bt_add, "field 'bt_add'");
    target.tv_count = ((TextView)finder.findRequiredView(source, R.id.tv_count, "field 'tv_count'"));
    target.v_op = finder.findRequiredView(source, R.id.v_op, "field 'v_op'");
    target.flag = ((ImageView)finder.findRequiredView(source, R.id.flag, "field 'flag'"));
    target.icon_add = ((ImageView)finder.findRequiredView(source, R.id.icon_add, "field 'icon_add'"));
    target.flag2 = ((ImageView)finder.findRequiredView(source, R.id.flag2, "field 'flag2'"));
    target.vleft = finder.findRequiredView(source, R.id.vleft, "field 'vleft'");
    target.vright = finder.findRequiredView(source, R.id.vright, "field 'vright'");
  }

  /**
   * Drops every reference to the cell's views so the holder no longer points at them.
   */
  public static void reset(HomeHotGridAdapter.ViewHolder target)
  {
    target.tv_name = null;
    target.tv_originalprice = null;
    target.tv_mallprice = null;
    target.iv_icon = null;
    target.bt_add = null;
    target.tv_count = null;
    target.v_op = null;
    target.flag = null;
    target.icon_add = null;
    target.flag2 = null;
    target.vleft = null;
    target.vright = null;
  }
}
