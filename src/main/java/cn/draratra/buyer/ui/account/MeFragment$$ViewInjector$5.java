package cn.draratra.buyer.ui.account;

import android.view.View;

final class MeFragment$$ViewInjector$5 implements android.view.View.OnClickListener
{
    final MeFragment fragment;

    MeFragment$$ViewInjector$5(MeFragment meFragment)
    {
        fragment = meFragment;
    }

    @Override
    public void onClick(View view)
    {
        // Runs openOrderToReceive, which opens order type 2.
        fragment.openOrderToReceive();
    }
}
