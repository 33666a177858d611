/*
 * Converts between dp and pixels with the display density, reads screen width or height from an
 * activity's default display, and caches a view's measured height in a shared static field. The
 * width, height and 480-based scale helpers all go through getScreenValue. getViewMeasuredHeight
 * returns the cached height when it is nonzero; otherwise it registers a layout listener that
 * fills the cache later and returns 0 for now.
 */
package com.brareza.zxing.tools;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 类说明：单位转换，屏幕宽高
 */
public class DensityUtil {

	/**
	 * Shared cache for getViewMeasuredHeight; while it is nonzero, that method returns it without
	 * measuring, starting with 44.
	 */
	public static int sWheelView_item = 44;
	
	/**
	 * 根据手机的分辨率从dip或dp的单位转成为px(像素)
	 */
	public static int convertDIP2PX(Context context, int dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// The sign picks whether 0.5 is added or subtracted, so truncation rounds away from zero:
		// dp -3 at density 1.5 gives -4.5 - 0.5 = -5.
		int symbol = dp >= 0 ? 1 : -1;
		return (int) (symbol * 0.5f + dp * scale);
	}

	/**
	 * 根据手机的分辨率从px(像素)的单位转成为dp或dip
	 */
	public static int convertPX2DIP(Context context, int px) {
		final float scale = context.getResources().getDisplayMetrics().density;
		int symbol = px >= 0 ? 1 : -1;
		return (int) (symbol * 0.5f + px / scale);
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adds 0.5 before truncating to round, e.g. 10dp at density 1.55 gives 15.5 + 0.5 = 16.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从px(像素)的单位 转成为dp
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 获取屏幕信息
	 * 
	 * @param mActivity
	 *            activity
	 * @param i
	 *            0，获取屏幕宽度 1，获取屏幕高度
	 * @return 屏幕宽或高
	 */
	public static int getScreenValue(Activity mActivity, int i) {
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Any i other than 0 or 1 falls through to 0.
		if (1 == i) {
			return dm.heightPixels;
		} else if (i == 0) {
			return dm.widthPixels;
		} else {

			return 0;
		}

	}

	/**
	 * 屏幕宽度
	 * 
	 * @param mActivity
	 *            activity
	 * @return 屏幕宽度
	 */
	public static int getScreenWidth(Activity mActivity) {
		return getScreenValue(mActivity, 0);
	}

	public static int getStreenHight(Activity mActivity) {
		return getScreenValue(mActivity, 1);
	}

	/**
	 * 以480为基础宽度进行缩放值获取
	 * 
	 * @param mActivity
	 *            activity
	 * @return 缩放值
	 */
	public static float getScale(Activity mActivity) {
		// A 1080-pixel-wide screen gives 1080 / 480 = 2.25.
		return getScreenValue(mActivity, 0) / 480f;
	}

	/**
	 * 获得view的实际高度
	 */
	public static int getViewMeasuredHeight(final View view) {
		if (sWheelView_item != 0) {
			return sWheelView_item;
		}

		// The height only arrives after layout and goes into the static field, so this call still
		// returns 0.
		view.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					// Only the first layout pass records a height; the listener stays registered
					// afterwards.
					boolean isFirst = true;

					@Override
					public void onGlobalLayout() {
						if (isFirst) {
							// 防止重复调用
							isFirst = false;
							sWheelView_item = view.getMeasuredHeight();
							Log.i("CDH", "Global W:" + view.getMeasuredWidth()
									+ "  H:" + view.getMeasuredHeight());
						}
					}
				});
		return 0;
	}
}
