package cn.draratra.buyer.ui.account;

import android.view.View;

final class MeFragment$$ViewInjector$15 implements android.view.View.OnClickListener
{
    final MeFragment fragment;

    MeFragment$$ViewInjector$15(MeFragment meFragment)
    {
        fragment = meFragment;
    }

    @Override
    public void onClick(View view)
    {
        // Runs openJoinPage for the join entry.
        fragment.openJoinPage();
    }
}
