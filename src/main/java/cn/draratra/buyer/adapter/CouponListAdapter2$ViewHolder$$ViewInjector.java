/*
 * Binds and unbinds the view fields of the coupon row holder. inject looks up each required view
 * by id in source through the ButterKnife finder, casts it to the field's type and assigns it.
 * reset sets all seven fields back to null.
 */
package cn.draratra.buyer.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

public class CouponListAdapter2$ViewHolder$$ViewInjector
{
  /**
   * The quoted field description is what ButterKnife puts in its error when a required id is not
   * found in source, so a missing view fails here at bind time rather than later as a null field.
   */
  public static void inject(ButterKnife.Finder finder, final CouponListAdapter2.ViewHolder target, Object source)
  {
    target.time = (TextView)finder.findRequiredView(source, R.id.time, "field 'time'");
    target.icon = ((ImageView)finder.findRequiredView(source, R.id.icon, "field 'icon'"));
    target.coupon_value = ((TextView)finder.findRequiredView(source, R.id.coupon_value, "field 'coupon_value'"));
    target.remark = ((TextView)finder.findRequiredView(source, R.id.remark, "field 'remark'"));
    target.tv_ruledesc = ((TextView)finder.findRequiredView(source, R.id.tv_ruledesc, "field 'tv_ruledesc'"));
    target.tv_money_label = ((TextView)finder.findRequiredView(source, R.id.tv_money_label, "field 'tv_money_label'"));
    target.v_item = finder.findRequiredView(source, R.id.v_item, "field 'v_item'");
  }

  /**
   * Clears every injected reference so the holder stops pointing at the views it was bound to.
   */
  public static void reset(CouponListAdapter2.ViewHolder target)
  {
    target.time = null;
    target.icon = null;
    target.coupon_value = null;
    target.remark = null;
    target.tv_ruledesc = null;
    target.tv_money_label = null;
    target.v_item = null;
  }
}
