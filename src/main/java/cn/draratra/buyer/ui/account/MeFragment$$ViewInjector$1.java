package cn.draratra.buyer.ui.account;

import android.view.View;

final class MeFragment$$ViewInjector$1 implements android.view.View.OnClickListener
{
    final MeFragment fragment;

    MeFragment$$ViewInjector$1(MeFragment meFragment)
    {
        fragment = meFragment;
    }

    @Override
    public void onClick(View view)
    {
        // Runs openLogin for the bt_login button.
        fragment.openLogin();
    }
}
