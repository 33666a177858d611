/*
 * Decides at launch between a first-run image guide and going straight on. A boolean setting keyed
 * by STARTED_KEY plus the app's version code records that the guide was finished, so each new
 * version code shows the guide once. Otherwise onCreate builds one ImageView per image and hands
 * them to a ViewPager through an adapter over the shared pageViews list. The start button shows
 * only while the last page is selected, and both that button and a tap on the last image call
 * enterMain.
 */
package cn.draratra.buyer.ui;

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
import cn.draratra.buyer.util.Settings;

import java.util.ArrayList;

/**
 * First-run guide that shows one full-screen image per entry in PAGE_IMAGES, with a start button
 * on the last page. Leaving the guide marks the current version as seen and goes on as a later
 * run does, through SelectStoreActivity.start (the store choice when none is saved, else the main
 * screen).
 */
public class GuideActivity extends Activity {
	public static final int[] PAGE_IMAGES = { R.drawable.guidepage1, R.drawable.guidepage2, R.drawable.guidepage3, R.drawable.guidepage4 };
	private ArrayList<View> pageViews;
	private ViewPager pager = null;
	private Button startButton = null;
	private Animation textAnim = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launcher: after this version's first run the guide is skipped.
		if (isStarted(this)) {
			SelectStoreActivity.start(this);
			finish();
			return;
		}
		pageViews = new ArrayList<View>();
		// The window feature and orientation are set before setContentView, because window
		// features must be requested before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.act_guide);
		textAnim = AnimationUtils.loadAnimation(this, R.anim.text_to_up);
		initViews();
	}

	private void initViews() {
		pager = (ViewPager) findViewById(R.id.pager);
		startButton = (Button) findViewById(R.id.btn_start);
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enterMain(GuideActivity.this);
			}
		});

		// Views are created once, up front; the adapter adds and removes these same instances as
		// pages come and go.
		for (int i = 0; i < PAGE_IMAGES.length; i++) {
			ImageView img = createPageImage(PAGE_IMAGES[i]);
			pageViews.add(img);
			// 最后一个图片加载后一次点击进入
			if (i == PAGE_IMAGES.length - 1) {
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						enterMain(GuideActivity.this);
					}
				});
			}
		}

		pager.setAdapter(new ImagePagerAdapter());
		pager.setOnPageChangeListener(new OnPagerSelectedListener());
	}

	private ImageView createPageImage(int id) {
		ImageView img = new ImageView(this);
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		img.setLayoutParams(mParams);
		img.setAdjustViewBounds(true);
		// FIT_XY stretches each image to fill the page whatever its aspect ratio.
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		img.setImageResource(id);
		return img;
	}

	/**
	 * Settings.init runs before the read so the check works for any caller. For version code 12
	 * the key read is "STARTED12", and it defaults to false.
	 */
	public static boolean isStarted(Context context) {
		Settings.init(context);
		return Settings.getInstance().getBoolean(
				STARTED_KEY + getVersionCode(context), false);
	}

	public static final String STARTED_KEY = "STARTED";

	/**
	 * Relies on Settings having been initialized by isStarted in onCreate. The flag is written
	 * after the next screen is started and before this one finishes.
	 */
	private void enterMain(Activity activity) {
		SelectStoreActivity.start(activity);
		Settings.getInstance().putBoolean(STARTED_KEY + getVersionCode(this),
				true);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Home key events are consumed here rather than passed on, so Back does not close
		// the guide.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_HOME:
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	private class OnPagerSelectedListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// The button animation replays each time the last page is selected again.
			if (position == PAGE_IMAGES.length - 1) {
				startButton.setVisibility(View.VISIBLE);
				startButton.startAnimation(textAnim);
			} else {
				startButton.setVisibility(View.GONE);
			}
		}
	}
	
	public static int getVersionCode(Context context) {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo;
		// If the package lookup throws, the version code falls back to 1, and the flag key becomes
		// "STARTED1".
		int versionCode = 1;
		try {
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return versionCode;	
	}
}
