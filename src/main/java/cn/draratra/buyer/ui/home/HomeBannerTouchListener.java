/*
 * Touch listener that stops a SwipeRefreshLayout from taking over while the touched view is being
 * dragged. It re-enables pull-to-refresh as soon as the gesture ends or is cancelled.
 */
package cn.draratra.buyer.ui.home;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;

public class HomeBannerTouchListener implements View.OnTouchListener{
    private SwipeRefreshLayout swipeRefreshLayout;
    public HomeBannerTouchListener(SwipeRefreshLayout swipeRefreshLayout){

        this.swipeRefreshLayout=swipeRefreshLayout;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Raw getAction values are compared, so multi-pointer actions fall through to default and
        // leave the refresh state unchanged.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                swipeRefreshLayout.setEnabled(true);
                break;
            case MotionEvent.ACTION_MOVE:
                swipeRefreshLayout.setEnabled(false);
                break;
            default:
        }
        // Returning false leaves the event unconsumed, so the attached view still handles its own
        // scrolling.
        return false;
    }
}
