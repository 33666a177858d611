package cn.draratra.buyer.ui.account;

import android.view.View;

final class MeFragment$$ViewInjector$8 implements android.view.View.OnClickListener
{
    final MeFragment fragment;

    MeFragment$$ViewInjector$8(MeFragment meFragment)
    {
        fragment = meFragment;
    }

    @Override
    public void onClick(View view)
    {
        // Runs openAllOrders, which opens order type 0.
        fragment.openAllOrders();
    }
}
