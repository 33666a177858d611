package cn.draratra.buyer.ui.account;

import android.view.View;

final class MeFragment$$ViewInjector$12 implements android.view.View.OnClickListener
{
    final MeFragment fragment;

    MeFragment$$ViewInjector$12(MeFragment meFragment)
    {
        fragment = meFragment;
    }

    @Override
    public void onClick(View view)
    {
        // Runs openFeedback for the feedback entry.
        fragment.openFeedback();
    }
}
