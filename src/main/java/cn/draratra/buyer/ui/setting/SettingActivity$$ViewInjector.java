/*
 * Binds SettingActivity's views for ButterKnife. inject finds the required llyt_feedback view in
 * source and forwards its clicks to target.toFeedBack(). reset has nothing to clear because no
 * view fields are stored.
 */
package cn.draratra.buyer.ui.setting;

import android.view.View;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

public class SettingActivity$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, final SettingActivity target, Object source)
    {

        View view;

        view = finder.findRequiredView(source, R.id.llyt_feedback, "method 'toFeedBack'");
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                target.toFeedBack();
            }
        });
    }

    public static void reset(SettingActivity target)
    {
    }
}
