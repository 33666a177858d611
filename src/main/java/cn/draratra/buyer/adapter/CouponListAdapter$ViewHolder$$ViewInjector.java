/*
 * Fills CouponListAdapter.ViewHolder's five text fields from a row view through ButterKnife's
 * Finder, which fails if a view is missing. The minicount field is bound to the remain_times view.
 * reset sets all five fields back to null.
 */
package cn.draratra.buyer.adapter;

import android.widget.TextView;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

public class CouponListAdapter$ViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final CouponListAdapter.ViewHolder target, Object source) {
        target.time = (TextView) finder.findRequiredView(source, R.id.time, "field 'time'");
        target.coupon_value = (TextView) finder.findRequiredView(source, R.id.coupon_value, "field 'coupon_value'");
        target.remark = (TextView) finder.findRequiredView(source, R.id.remark, "field 'remark'");
        target.minicount = (TextView) finder.findRequiredView(source, R.id.remain_times, "field 'minicount'");
        target.tv_ruledesc = (TextView) finder.findRequiredView(source, R.id.tv_ruledesc, "field 'tv_ruledesc'");
    }

    public static void reset(CouponListAdapter.ViewHolder target) {
        target.time = null;
        target.coupon_value = null;
        target.remark = null;
        target.minicount = null;
        target.tv_ruledesc = null;
    }
}
