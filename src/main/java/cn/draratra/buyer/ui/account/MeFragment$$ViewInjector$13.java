package cn.draratra.buyer.ui.account;

import android.view.View;

final class MeFragment$$ViewInjector$13 implements android.view.View.OnClickListener
{
    final MeFragment fragment;

    MeFragment$$ViewInjector$13(MeFragment meFragment)
    {
        fragment = meFragment;
    }

    @Override
    public void onClick(View view)
    {
        // Runs openLogin for the avatar, the same handler as bt_login.
        fragment.openLogin();
    }
}
