/*
 * Shows a portrait, swipeable series of four full-screen guide images before the app's location
 * screen. The image views are built once into pageViews and handed to the pager adapter. On the
 * last page a start button is shown with an animation, and both that button and a tap on the last
 * image call finishToLocation. Completion is stored as a preference flag keyed by the app's
 * version code, which isStarted reads, so each new version code shows the guide again.
 */
package cn.draratra.buyer.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.draratra.buyer.R;
import cn.draratra.buyer.util.PreferenceHelper;

import java.util.ArrayList;

/**
 * 引导界面
 */
public class GuideActivity extends Activity {

	public static final int[] guideImages = { R.drawable.guidepage1, R.drawable.guidepage2, R.drawable.guidepage3,
			R.drawable.guidepage4 };
	/**
	 * Holds one view per guide image, in order; the pager adapter adds and removes these same
	 * instances instead of creating new ones.
	 */
	ArrayList<View> pageViews = new ArrayList<View>();
	private ViewPager viewPager = null;
	Button startButton = null;
	Animation enterAnim = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.act_guide);
		enterAnim = AnimationUtils.loadAnimation(this, R.anim.text_to_up);
		initViews();

	}

	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.pager);
		startButton = (Button) findViewById(R.id.btn_start);
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishToLocation(GuideActivity.this);
			}
		});

		for (int i = 0; i < guideImages.length; i++) {
			ImageView imageView = createImageView(guideImages[i]);
			pageViews.add(imageView);
			// Only the last image is clickable, so a tap there finishes the guide just as the
			// start button does.
			if (i == guideImages.length - 1) {
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finishToLocation(GuideActivity.this);
					}
				});

			}
		}
		viewPager.setAdapter(new ImagePagerAdapter());
		viewPager.setOnPageChangeListener(new OnPagerSelectedListener());

	}

	private ImageView createImageView(int resId) {
		ImageView imageView = new ImageView(this);
		imageView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		imageView.setAdjustViewBounds(true);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageResource(resId);
		return imageView;
	}

	public static boolean isStarted(Context context) {
		PreferenceHelper.init(context);
		// The key joins STARTED with the version code, for example STARTED12 for version code 12,
		// and a missing key counts as not started.
		return PreferenceHelper.getInstance().getBoolean(STARTED + getVersionCode(context), false);
	}

	private static final String STARTED = "STARTED";

	private void finishToLocation(Activity context) {

		LocationStoreActivity.start(context);
		// Saving under the current version code means isStarted returns true for this version
		// only.
		PreferenceHelper.getInstance().putBoolean(STARTED + getVersionCode(this), true);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {

		// Returning true for back and home consumes those keys here, so back does not close the
		// guide.
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_HOME:
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class ImagePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}
	}

	class OnPagerSelectedListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int state) {
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		public void onPageSelected(int position) {
			// The button is visible only on the last page and is hidden again when the user swipes
			// back.
			if (position == guideImages.length - 1) {
				startButton.setVisibility(View.VISIBLE);
				startButton.startAnimation(enterAnim);
			} else {
				startButton.setVisibility(View.GONE);
			}
		}
	}

	public static int getVersionCode(Context ctx) {
		// Falls back to version code 1 if the package lookup throws, which makes the preference
		// key STARTED1.
		int versionCode = 1;
		PackageManager pm = ctx.getPackageManager();
		try {
			PackageInfo pinfo = pm.getPackageInfo(ctx.getPackageName(), 0);
			versionCode = pinfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}
}
