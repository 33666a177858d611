/*
 * Screen-size and unit-conversion helpers backed by static fields. initScreenSize must run with an
 * Activity before the getScaledNNN methods are used. Until then scaleBy640 and scaleBy720 are 0,
 * so every scaled size is 0. The dp/px converters read display density from any Context, and
 * getViewHeight caches a measured height in a static field.
 */
package cn.draratra.buyer.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

public class DensityUtil {
    /**
     * Set in pixels by initScreenSize and 0 until then, as is screenHeight.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    /**
     * 根据640宽度增加或减少的比例
     */
    public static float scaleBy640 = 0.0f;
    /**
     * 根据720宽度增加或减少的比例
     */
    public static float scaleBy720 = 0.0f;
    /**
     * Starts at 44, so getViewHeight returns 44 without measuring unless this is first set to 0.
     */
    public static int measuredHeight = 44;

    /**
     * Values reflect the display at the moment of the call and are not refreshed on their own.
     */
    public static void initScreenSize(Activity act) {
        screenWidth = getScreenSize(act, 0);
        screenHeight = getScreenSize(act, 1);
        scaleBy640 = getScale640(act);
        scaleBy720 = getScale720(act);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dp2px(Context context, int dpValue) {
        // Rounds half away from zero by adding 0.5 with the value's sign before the truncating
        // cast. At density 1.5, 3 dp gives (int)(4.5+0.5)=5 and -3 dp gives (int)(-4.5-0.5)=-5.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + (dpValue >= 0 ? 1 : -1) * 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dp(Context context, int pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + (pxValue >= 0 ? 1 : -1) * 0.5f);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dpToPx(Context context, float dpValue) {
        // Always adds +0.5, so negative inputs round differently from dp2px. At density 1.5, -3 dp
        // gives (int)(-4.0)=-4.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * screenType 1 gives the height and 0 gives the width in pixels. Any other value returns 0.
     */
    public static int getScreenSize(Activity act, int screenType) {
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (1 == screenType) {
            return dm.heightPixels;
        } else if (screenType == 0) {
            return dm.widthPixels;
        }
        return 0;
    }

    public static int getScreenWidth(Activity activity) {
        return getScreenSize(activity, 0);
    }

    public static int getScreenHeight(Activity activity) {
        return getScreenSize(activity, 1);
    }

    public static float getScale720(Activity activity) {
        // A 1080-pixel-wide screen gives 1.5 here, so getScaled212 would return 318.
        float scale = getScreenSize(activity, 0) / 720f;
        return scale;
    }

    public static float getScale640(Activity activity) {
        float scale = getScreenSize(activity, 0) / 640f;
        return scale;
    }

    public static int getScaled212() {
        // The cast truncates rather than rounds, as in the other getScaledNNN methods.
        int i = (int) (212 * scaleBy720);
        return i;
    }

    public static int getScaled262() {
        int i = (int) (262 * scaleBy640);
        return i;
    }

    public static int getScaled96() {
        int i = (int) (96 * scaleBy640);
        return i;
    }

    public static int getScaled260() {
        int i = (int) (260 * scaleBy720);
        return i;
    }

    public static int getViewRight(View view) {
        return view.getRight();
    }

    public static int getViewLeft(View view) {
        return view.getLeft();
    }

    public static int getViewBottom(View view) {
        return view.getBottom();
    }

    public static int getViewTop(View view) {
        return view.getTop();
    }

    /**
     * Returns the cached measuredHeight when it is non-zero. Otherwise it registers a global
     * layout listener and returns 0 at once. The listener stores the view's measured height on its
     * first layout callback, so a later call returns that value.
     */
    public static int getViewHeight(final View view) {
        int height = 0;
        if (measuredHeight != 0) {
            height = DensityUtil.measuredHeight;
            return height;
        } else {
            ViewTreeObserver vto2 = view.getViewTreeObserver();
            vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                // Limits the update of measuredHeight to this listener's first callback.
                private boolean firstLayout = true;
                public void onGlobalLayout() {
                    if (firstLayout) {
                        firstLayout = false;
                        measuredHeight = view.getMeasuredHeight();
                        Log.i("CDH", "Global W:" + view.getMeasuredWidth() + "  H:" + view.getMeasuredHeight());
                    }
                }
            });
        }
        return height;
    }

}
