/*
 * Fills the four text fields of a coupon row's holder from a row view by resource id, and clears
 * them in reset.
 */
package cn.draratra.buyer.adapter;

import android.widget.TextView;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

public class CouponSimpleListAdapter$ViewHolder$$ViewInjector {
  /**
   * A missing id makes the lookup fail, naming the field.
   */
  public static void inject(ButterKnife.Finder finder, final CouponSimpleListAdapter.ViewHolder target, Object source) {
    target.coupon_value = (TextView) finder.findRequiredView(source, R.id.coupon_value, "field 'coupon_value'");
    target.time = (TextView) finder.findRequiredView(source, R.id.time, "field 'time'");
    // The holder's coupon_sn field is bound to the view with id sn.
    target.coupon_sn = (TextView) finder.findRequiredView(source, R.id.sn, "field 'coupon_sn'");
    target.remain_times = (TextView) finder.findRequiredView(source, R.id.remain_times, "field 'remain_times'");
  }

  public static void reset(CouponSimpleListAdapter.ViewHolder target) {
    target.coupon_value = null;
    target.time = null;
    target.coupon_sn = null;
    target.remain_times = null;
  }
}
