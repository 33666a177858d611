package cn.draratra.buyer.ui.account;

import android.view.View;

final class MeFragment$$ViewInjector$9 implements android.view.View.OnClickListener
{
    final MeFragment fragment;

    MeFragment$$ViewInjector$9(MeFragment meFragment)
    {
        fragment = meFragment;
    }

    @Override
    public void onClick(View view)
    {
        // Runs openCouponList for the coupon row.
        fragment.openCouponList();
    }
}
