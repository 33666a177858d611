package cn.draratra.buyer.ui.account;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

/**
 * Binds MeFragment's fields and click listeners. findRequiredView fails at inject time if an id is
 * missing from the layout.
 */
public class MeFragment$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, final MeFragment target, Object source)
    {
        View view;
        // The quoted text only appears in the missing-view error. The listener class, not this
        // text, decides which method a click runs.
        view = finder.findRequiredView(source, R.id.bt_login, "field 'bt_login' and method 'toLogin'");
        target.bt_login = (Button) view;
        // bt_login and iv_avatar both lead to openLogin, through $1 and $13.
        view.setOnClickListener(new MeFragment$$ViewInjector$1(target));

        view = finder.findRequiredView(source, R.id.et_username, "field 'et_username'");
        target.et_username = (TextView) view;

        view = finder.findRequiredView(source, R.id.tv_wallet_account, "field 'tv_wallet_account'");
        target.tv_wallet_account = (TextView) view;

        // Views with no field only get a listener. No reference to them is kept.
        finder.findRequiredView(source, R.id.llyt_addr, "method 'toAddrListActivity'")
                .setOnClickListener(new MeFragment$$ViewInjector$2(target));

        finder.findRequiredView(source, R.id.llyt_wallet, "method 'toWallet'")
                .setOnClickListener(new MeFragment$$ViewInjector$3(target));

        finder.findRequiredView(source, R.id.order_topay, "method 'order_topay'")
                .setOnClickListener(new MeFragment$$ViewInjector$4(target));

        finder.findRequiredView(source, R.id.order_toreceive, "method 'order_toreceive'")
                .setOnClickListener(new MeFragment$$ViewInjector$5(target));

        finder.findRequiredView(source, R.id.order_toreturn, "method 'order_toreturn'")
                .setOnClickListener(new MeFragment$$ViewInjector$6(target));

        finder.findRequiredView(source, R.id.order_toevaluate, "method 'order_toevaluate'")
                .setOnClickListener(new MeFragment$$ViewInjector$7(target));

        finder.findRequiredView(source, R.id.llyt_order, "method 'llyt_order'")
                .setOnClickListener(new MeFragment$$ViewInjector$8(target));

        finder.findRequiredView(source, R.id.llyt_coupon, "method 'toCouponList'")
                .setOnClickListener(new MeFragment$$ViewInjector$9(target));

        finder.findRequiredView(source, R.id.servicephone, "method 'servicephone'")
                .setOnClickListener(new MeFragment$$ViewInjector$10(target));

        finder.findRequiredView(source, R.id.iv_setting, "method 'setting'")
                .setOnClickListener(new MeFragment$$ViewInjector$11(target));

        finder.findRequiredView(source, R.id.feedback, "method 'toFeedBack'")
                .setOnClickListener(new MeFragment$$ViewInjector$12(target));

        finder.findRequiredView(source, R.id.iv_avatar, "method 'toLogin'")
                .setOnClickListener(new MeFragment$$ViewInjector$13(target));

        finder.findRequiredView(source, R.id.llyt_shell, "method 'toShell'")
                .setOnClickListener(new MeFragment$$ViewInjector$14(target));

        finder.findRequiredView(source, R.id.join, "method 'joinIn'")
                .setOnClickListener(new MeFragment$$ViewInjector$15(target));

    }

    /**
     * Only the three field references are cleared. Listeners stay attached to their views.
     */
    public static void reset(MeFragment target)
    {
        target.bt_login = null;
        target.et_username = null;
        target.tv_wallet_account = null;
    }
}
