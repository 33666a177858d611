package cn.draratra.buyer.ui.account;

import android.view.View;

final class MeFragment$$ViewInjector$14 implements android.view.View.OnClickListener
{
    final MeFragment fragment;

    MeFragment$$ViewInjector$14(MeFragment meFragment)
    {
        fragment = meFragment;
    }

    @Override
    public void onClick(View view)
    {
        // Runs openShell for the shell (credit) entry.
        fragment.openShell();
    }
}
