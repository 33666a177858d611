package cn.draratra.buyer.ui.account;

import android.view.View;

final class MeFragment$$ViewInjector$7 implements android.view.View.OnClickListener
{
    final MeFragment fragment;

    MeFragment$$ViewInjector$7(MeFragment meFragment)
    {
        fragment = meFragment;
    }

    @Override
    public void onClick(View view)
    {
        // Runs openOrderToEvaluate, which opens order type 3.
        fragment.openOrderToEvaluate();
    }
}
