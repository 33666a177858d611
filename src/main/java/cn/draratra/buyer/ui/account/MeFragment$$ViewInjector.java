/*
 * Binds MeFragment's views and clicks: inject looks up each view by id in source through
 * ButterKnife's Finder, keeps three of them in the fragment's public fields, and gives every
 * clickable view its own listener. Each listener is a small nested class that holds the fragment
 * and forwards onClick to one fragment method. reset clears only the three stored fields, so those
 * fields are null again until the next inject, while the listeners stay attached to their views.
 */
package cn.draratra.buyer.ui.account;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

public class MeFragment$$ViewInjector
{
    /**
     * findRequiredView fails with an exception when an id is missing from source, using the
     * description string in its message, so every id here must exist in the layout that source
     * holds.
     */
    public static void inject(ButterKnife.Finder finder, final MeFragment target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.bt_login, "field 'bt_login' and method 'toLogin'");
        // The cast requires bt_login to be a Button in the layout, and et_username and
        // tv_wallet_account below to be TextViews or subclasses.
        target.bt_login = (Button) view;
        // bt_login and iv_avatar both lead to openLogin, through LoginButtonClick and AvatarClick.
        view.setOnClickListener(new LoginButtonClick(target));

        view = finder.findRequiredView(source, R.id.et_username, "field 'et_username'");
        target.et_username = (TextView) view;

        view = finder.findRequiredView(source, R.id.tv_wallet_account, "field 'tv_wallet_account'");
        target.tv_wallet_account = (TextView) view;

        // Views that only take a click are not stored in the fragment, so reset has nothing to
        // clear for them.
        finder.findRequiredView(source, R.id.llyt_addr, "method 'toAddrListActivity'")
                .setOnClickListener(new AddressListClick(target));

        finder.findRequiredView(source, R.id.llyt_wallet, "method 'toWallet'")
                .setOnClickListener(new WalletClick(target));

        finder.findRequiredView(source, R.id.order_topay, "method 'order_topay'")
                .setOnClickListener(new OrderToPayClick(target));

        finder.findRequiredView(source, R.id.order_toreceive, "method 'order_toreceive'")
                .setOnClickListener(new OrderToReceiveClick(target));

        finder.findRequiredView(source, R.id.order_toreturn, "method 'order_toreturn'")
                .setOnClickListener(new OrderToReturnClick(target));

        finder.findRequiredView(source, R.id.order_toevaluate, "method 'order_toevaluate'")
                .setOnClickListener(new OrderToEvaluateClick(target));

        finder.findRequiredView(source, R.id.llyt_order, "method 'llyt_order'")
                .setOnClickListener(new AllOrdersClick(target));

        finder.findRequiredView(source, R.id.llyt_coupon, "method 'toCouponList'")
                .setOnClickListener(new CouponListClick(target));

        finder.findRequiredView(source, R.id.servicephone, "method 'servicephone'")
                .setOnClickListener(new ServicePhoneClick(target));

        finder.findRequiredView(source, R.id.iv_setting, "method 'setting'")
                .setOnClickListener(new SettingClick(target));

        finder.findRequiredView(source, R.id.feedback, "method 'toFeedBack'")
                .setOnClickListener(new FeedbackClick(target));

        finder.findRequiredView(source, R.id.iv_avatar, "method 'toLogin'")
                .setOnClickListener(new AvatarClick(target));

        finder.findRequiredView(source, R.id.llyt_shell, "method 'toShell'")
                .setOnClickListener(new ShellClick(target));

        finder.findRequiredView(source, R.id.join, "method 'joinIn'")
                .setOnClickListener(new JoinClick(target));

    }

    /**
     * Only the three bound fields are cleared; the click listeners set in inject still refer to
     * target.
     */
    public static void reset(MeFragment target)
    {
        target.bt_login = null;
        target.et_username = null;
        target.tv_wallet_account = null;
    }

    /**
     * Like every listener class below, it keeps the fragment passed to inject in a final field and
     * calls one fragment method on each click, whichever view was clicked.
     */
    static final class LoginButtonClick implements View.OnClickListener
    {
        final MeFragment fragment;

        LoginButtonClick(MeFragment meFragment)
        {
            fragment = meFragment;
        }

        @Override
        public void onClick(View view)
        {
            // openLogin starts the login screen only when no user is logged in, so clicks while
            // logged in do nothing.
            fragment.openLogin();
        }
    }

    static final class AddressListClick implements View.OnClickListener
    {
        final MeFragment fragment;

        AddressListClick(MeFragment meFragment)
        {
            fragment = meFragment;
        }

        @Override
        public void onClick(View view)
        {
            // openAddressList and most other targets below act only when checkLogin passes.
            fragment.openAddressList();
        }
    }

    static final class WalletClick implements View.OnClickListener
    {
        final MeFragment fragment;

        WalletClick(MeFragment meFragment)
        {
            fragment = meFragment;
        }

        @Override
        public void onClick(View view)
        {
            fragment.openWallet();
        }
    }

    static final class OrderToPayClick implements View.OnClickListener
    {
        final MeFragment fragment;

        OrderToPayClick(MeFragment meFragment)
        {
            fragment = meFragment;
        }

        @Override
        public void onClick(View view)
        {
            // Opens the order list with type 1.
            fragment.openOrderToPay();
        }
    }

    static final class OrderToReceiveClick implements View.OnClickListener
    {
        final MeFragment fragment;

        OrderToReceiveClick(MeFragment meFragment)
        {
            fragment = meFragment;
        }

        @Override
        public void onClick(View view)
        {
            // Opens the order list with type 2.
            fragment.openOrderToReceive();
        }
    }

    static final class OrderToReturnClick implements View.OnClickListener
    {
        final MeFragment fragment;

        OrderToReturnClick(MeFragment meFragment)
        {
            fragment = meFragment;
        }

        @Override
        public void onClick(View view)
        {
            // Opens the order list with type 4, although this view is bound before the evaluate
            // view, which uses type 3.
            fragment.openOrderToReturn();
        }
    }

    static final class OrderToEvaluateClick implements View.OnClickListener
    {
        final MeFragment fragment;

        OrderToEvaluateClick(MeFragment meFragment)
        {
            fragment = meFragment;
        }

        @Override
        public void onClick(View view)
        {
            // Opens the order list with type 3.
            fragment.openOrderToEvaluate();
        }
    }

    static final class AllOrdersClick implements View.OnClickListener
    {
        final MeFragment fragment;

        AllOrdersClick(MeFragment meFragment)
        {
            fragment = meFragment;
        }

        @Override
        public void onClick(View view)
        {
            // Type 0 is the value for the whole order list.
            fragment.openAllOrders();
        }
    }

    static final class CouponListClick implements View.OnClickListener
    {
        final MeFragment fragment;

        CouponListClick(MeFragment meFragment)
        {
            fragment = meFragment;
        }

        @Override
        public void onClick(View view)
        {
            fragment.openCouponList();
        }
    }

    static final class ServicePhoneClick implements View.OnClickListener
    {
        final MeFragment fragment;

        ServicePhoneClick(MeFragment meFragment)
        {
            fragment = meFragment;
        }

        @Override
        public void onClick(View view)
        {
            // callService places the call at once and has no login check.
            fragment.callService();
        }
    }

    static final class SettingClick implements View.OnClickListener
    {
        final MeFragment fragment;

        SettingClick(MeFragment meFragment)
        {
            fragment = meFragment;
        }

        @Override
        public void onClick(View view)
        {
            // The settings screen opens whether or not a user is logged in.
            fragment.openSetting();
        }
    }

    static final class FeedbackClick implements View.OnClickListener
    {
        final MeFragment fragment;

        FeedbackClick(MeFragment meFragment)
        {
            fragment = meFragment;
        }

        @Override
        public void onClick(View view)
        {
            // Feedback is a web page opened through IntentUtil, not an activity.
            fragment.openFeedback();
        }
    }

    static final class AvatarClick implements View.OnClickListener
    {
        final MeFragment fragment;

        AvatarClick(MeFragment meFragment)
        {
            fragment = meFragment;
        }

        @Override
        public void onClick(View view)
        {
            // Same target as LoginButtonClick, so the avatar and the login button act the same.
            fragment.openLogin();
        }
    }

    static final class ShellClick implements View.OnClickListener
    {
        final MeFragment fragment;

        ShellClick(MeFragment meFragment)
        {
            fragment = meFragment;
        }

        @Override
        public void onClick(View view)
        {
            // Opens the shell screen only when checkLogin passes.
            fragment.openShell();
        }
    }

    static final class JoinClick implements View.OnClickListener
    {
        final MeFragment fragment;

        JoinClick(MeFragment meFragment)
        {
            fragment = meFragment;
        }

        @Override
        public void onClick(View view)
        {
            // Opens a fixed web page without any login check.
            fragment.openJoinPage();
        }
    }
}
