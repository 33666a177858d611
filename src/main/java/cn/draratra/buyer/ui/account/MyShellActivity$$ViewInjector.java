/*
 * Finds the tv_shell view in source through ButterKnife's Finder and stores it in the activity's
 * field; reset sets the field back to null.
 */
package cn.draratra.buyer.ui.account;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

public class MyShellActivity$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, MyShellActivity target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.tv_shell, "field 'tv_shell'");
        target.tv_shell = (TextView) view;

    }

    public static void reset(MyShellActivity target)
    {
        target.tv_shell = null;
    }
}
