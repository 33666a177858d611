package cn.draratra.buyer.ui.account;

import android.view.View;

final class MeFragment$$ViewInjector$3 implements android.view.View.OnClickListener
{
    final MeFragment fragment;

    MeFragment$$ViewInjector$3(MeFragment meFragment)
    {
        fragment = meFragment;
    }

    @Override
    public void onClick(View view)
    {
        // Runs openWallet for the wallet row.
        fragment.openWallet();
    }
}
