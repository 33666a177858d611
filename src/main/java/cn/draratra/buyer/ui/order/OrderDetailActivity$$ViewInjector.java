/*
 * Binds OrderDetailActivity's views through a ButterKnife finder. It stores the refresh TextView
 * in the target's field and routes clicks on six views to the activity's handler methods. inject
 * must run before any of those listeners can fire or the refresh field is read, and reset drops
 * the stored view reference.
 */
package cn.draratra.buyer.ui.order;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

public class OrderDetailActivity$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, final OrderDetailActivity target, Object source)
    {
        // findRequiredView fails instead of returning null when the id is missing, so the layout
        // must contain every id bound here. The description string is only used in that failure
        // message.
        View view = finder.findRequiredView(source, R.id.refresh, "field 'refresh' and method 'refresh'");
        target.refresh = (TextView)view;
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                target.onRefreshClick();
            }
        });
        // The bt_sure button leads to the evaluation screen through onEvaluateClick.
        finder.findRequiredView(source, R.id.bt_sure, "method 'bt_action'").setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                target.onEvaluateClick();
            }
        });
        finder.findRequiredView(source, R.id.bt_return, "method 'goodsReturn'").setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                target.onGoodsReturnClick();
            }
        });
        finder.findRequiredView(source, R.id.bt_topay, "method 'doPay'").setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                target.onPayClick();
            }
        });
        finder.findRequiredView(source, R.id.tv_phone, "method 'call'").setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                target.onCallClick();
            }
        });
        finder.findRequiredView(source, R.id.bt_cancel, "method 'cancel'").setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                target.onCancelClick();
            }
        });
    }

    /**
     * refresh is the only stored field, so it is the only one cleared; the click listeners stay on
     * their views.
     */
    public static void reset(OrderDetailActivity target)
    {
        target.refresh = null;
    }
}
