package cn.draratra.buyer.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A Scroller whose scrolls always take the same time, whatever the distance. Set into
 * ViewPager.mScroller by reflection, it makes a jump across several pages as quick as one page.
 */
public class FixedSpeedScroller extends Scroller {
	/** Duration of every scroll, in milliseconds. */
	private static final int DURATION = 300;

	public FixedSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, DURATION);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, DURATION);
	}
}
