package cn.draratra.buyer.ui.account;

import android.view.View;

final class MeFragment$$ViewInjector$11 implements android.view.View.OnClickListener
{
    final MeFragment fragment;

    MeFragment$$ViewInjector$11(MeFragment meFragment)
    {
        fragment = meFragment;
    }

    @Override
    public void onClick(View view)
    {
        // Runs openSetting for the settings icon.
        fragment.openSetting();
    }
}
