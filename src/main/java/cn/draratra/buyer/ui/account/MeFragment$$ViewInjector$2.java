package cn.draratra.buyer.ui.account;

import android.view.View;

final class MeFragment$$ViewInjector$2 implements android.view.View.OnClickListener
{
    final MeFragment fragment;

    MeFragment$$ViewInjector$2(MeFragment meFragment)
    {
        fragment = meFragment;
    }

    @Override
    public void onClick(View view)
    {
        // Runs openAddressList for the address row.
        fragment.openAddressList();
    }
}
