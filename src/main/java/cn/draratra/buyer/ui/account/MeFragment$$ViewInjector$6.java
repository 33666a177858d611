package cn.draratra.buyer.ui.account;

import android.view.View;

final class MeFragment$$ViewInjector$6 implements android.view.View.OnClickListener
{
    final MeFragment fragment;

    MeFragment$$ViewInjector$6(MeFragment meFragment)
    {
        fragment = meFragment;
    }

    @Override
    public void onClick(View view)
    {
        // Runs openOrderToReturn, which opens order type 4.
        fragment.openOrderToReturn();
    }
}
