/*
 * Banner carousel: a ViewPager with a row of indicator dots beneath it, inflated from a layout.
 * The pager starts near Integer.MAX_VALUE / 2, and each page position is mapped back to a dot by
 * taking it modulo the adapter's real count. A Handler loop advances the pager one page every
 * interval milliseconds. Touching the pager stops that loop, and lifting or cancelling restarts
 * it. While a finger is down, the optional SwipeRefreshLayout is disabled and parents are asked
 * not to intercept, so horizontal swipes stay with the pager.
 */
package cn.draratra.buyer.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.draratra.buyer.R;
import cn.draratra.buyer.adapter.BannerAdapter;
import cn.draratra.buyer.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动自动播放时，需要调用 {@link #startAutoSlide}, 不需要自动播放时，调用{@link #stopAutoSlide}<br>
 * 默认定时为 3000 ms, 如果需要设置其他时间间隔，请调 用{@link #setInterval}
 */
public class AutoSlideView extends RelativeLayout implements ViewPager.OnPageChangeListener, View.OnTouchListener {

    ViewPager viewPager;
    /**
     * Delay in milliseconds between automatic advances; setInterval affects only ticks scheduled
     * after the change, since an already queued message keeps its delay.
     */
    int interval = 3000;
    private Context context;
    /**
     * Indicator dots, one per real banner, rebuilt by initPoints and recoloured by selectPoint.
     */
    List<ImageView> pointViews = new ArrayList<ImageView>();

    public AutoSlideView(Context context) {
        super(context);
        init(context);
    }

    public AutoSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AutoSlideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.home_header_slide_layout, this);
        viewPager = (ViewPager) findViewById(R.id.autoSlide_vp_images);
        viewPager.setOnPageChangeListener(this);
        this.viewPager.setOnTouchListener(this);
    }

    /**
     * Sets the adapter, builds one dot per adapter.getRealCount(), positions the pager and starts
     * the timer, so this call alone begins auto-play.
     */
    public void setAdapter(BannerAdapter adapter) {
        viewPager.setAdapter(adapter);
        initPoints(adapter.getRealCount());
        startAutoSlide();
    }

    private void initPoints(int pointCount) {
        pageCount = pointCount;
        LinearLayout pointGroup = (LinearLayout) findViewById(R.id.autoSlide_ll_points);
        pointGroup.removeAllViews();
        pointViews.clear();
        for (int i = 0; i < pointCount; i++) {
            ImageView point = new ImageView(context);
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 0, 5, 0);
            point.setLayoutParams(params);
            pointGroup.addView(point);
            pointViews.add(point);
        }
        // Aligns the start to a multiple of the real count so the first page maps to dot 0: with 4
        // banners, 1073741823 % 4 = 3, giving 1073741820. pointCount must be above zero, as it is
        // the modulus here and pageCount is the modulus in onPageSelected.
        int startPos = Integer.MAX_VALUE / 2;
        startPos = startPos - startPos % pointCount;
        viewPager.setCurrentItem(startPos);
        selectPoint(0);
    }

    /**
     * Highlights exactly one dot; an index outside the list leaves every dot unselected.
     */
    private void selectPoint(int selectedIndex) {
        for (int i = 0; i < pointViews.size(); ++i) {
            if (i == selectedIndex) {
                pointViews.get(i).setBackgroundResource(R.drawable.point_selected);
            } else {
                pointViews.get(i).setBackgroundResource(R.drawable.point_unselected);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    private int pageCount = 0;

    @Override
    public void onPageSelected(int position) {
        // Maps the large pager position back to a banner index, e.g. position 1073741825 with 4
        // banners gives 5 % 4 = dot 1.
        position = position % pageCount;
        selectPoint(position);
    }

    /**
     * Auto-play loop on message 0: advance one page while dots exist, then schedule the next tick.
     * Removing queued 0 messages first leaves a single pending tick even if startAutoSlide was
     * called more than once.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (pointViews.size() != 0) {
                    int currItem = viewPager.getCurrentItem();
                    ++currItem;
                    viewPager.setCurrentItem(currItem);
                }
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, interval);
            }
        }
    };
    /**
     * Optional pull-to-refresh container, disabled while the pager is touched so its vertical
     * gesture does not take over a horizontal swipe.
     */
    SwipeRefreshLayout refreshLayout;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Down and move pause auto-play and block parent interception; up and cancel undo both and
        // restart the timer. Returning false leaves the event to the ViewPager's own handling, so
        // swiping still works.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (refreshLayout != null) {
                    refreshLayout.setEnabled(false);
                }
                viewPager.requestDisallowInterceptTouchEvent(true);
                stopAutoSlide();
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (refreshLayout != null) {
                    refreshLayout.setEnabled(true);
                }
                viewPager.requestDisallowInterceptTouchEvent(false);
                startAutoSlide();
                // Runs the pager's click handling on every lift or cancel, including after a drag.
                v.performClick();
                break;
        }
        return false;
    }

    /**
     * 开始自动播放
     */
    public void startAutoSlide() {
        // Queues the first tick; the handler then reschedules itself each interval until
        // stopAutoSlide removes the pending message.
        handler.sendEmptyMessageDelayed(0, interval);
    }

    /**
     * 停止自动播放
     */
    public void stopAutoSlide() {
        handler.removeMessages(0);
    }

    /**
     * 广告高度：259 乘以按 720 宽度计算的缩放比例
     */

    public static int getBannerHeight(Activity activity) {
        return (int) (259 * DensityUtil.getScale720(activity));
    }

    public void setRefreshLayout(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Requested for each dispatched event, so ancestors do not intercept touches that reach
        // the banner.
        this.getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }
}
