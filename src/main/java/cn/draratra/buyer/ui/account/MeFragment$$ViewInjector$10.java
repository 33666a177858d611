package cn.draratra.buyer.ui.account;

import android.view.View;

final class MeFragment$$ViewInjector$10 implements android.view.View.OnClickListener
{
    final MeFragment fragment;

    MeFragment$$ViewInjector$10(MeFragment meFragment)
    {
        fragment = meFragment;
    }

    @Override
    public void onClick(View view)
    {
        // Runs callService for the service phone view.
        fragment.callService();
    }
}
