package cn.draratra.buyer.ui.account;

import android.view.View;

final class MeFragment$$ViewInjector$4 implements android.view.View.OnClickListener
{
    final MeFragment fragment;

    MeFragment$$ViewInjector$4(MeFragment meFragment)
    {
        fragment = meFragment;
    }

    @Override
    public void onClick(View view)
    {
        // Runs openOrderToPay, which opens order type 1.
        fragment.openOrderToPay();
    }
}
