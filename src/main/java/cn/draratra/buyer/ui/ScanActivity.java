/*
 * Barcode scanning screen. The camera opens in initCamera only once the activity is resumed and
 * the preview surface exists, tracked by hasSurface; whichever of onResume or surfaceCreated comes
 * second triggers it. CaptureActivityHandler runs the decoding and calls back handleDecode. That
 * method beeps and vibrates, and when the launching intent carries REQUEST_CODE_SCAN it returns
 * the text as EXTRA_VALUE and finishes. onPause stops the handler and closes the camera, and
 * onDestroy shuts the inactivity timer and releases the beep player.
 */
package cn.draratra.buyer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.util.UmengHelper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.brareza.zxing.camera.CameraManager;
import com.brareza.zxing.decoding.CaptureActivityHandler;
import com.brareza.zxing.decoding.InactivityTimer;
import com.brareza.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

/**
 * 扫描界面
 */
public class ScanActivity extends Activity implements SurfaceHolder.Callback, CaptureActivityHandler.CaptureListener {

	/**
	 * The same factor is applied to both channels of the music-stream beep.
	 */
	private static final float BEEP_VOLUME = 0.10f;
	private static final long VIBRATE_DURATION = 200L;
	/**
	 * Toggled only by TorchClick.
	 */
	boolean lightOn = false;

	public static final String EXTRA_CODE = "code";

	/**
	 * handleDecode reads this extra; only REQUEST_CODE_SCAN (101) makes it return a result.
	 */
	public static final String EXTRA_REQUEST_TYPE = "requesttype";
	public static final String EXTRA_VALUE = "value";

	public static final int REQUEST_CODE_SCAN = 101;

	/**
	 * 启动条码扫描
	 * 
	 * @param activity
	 */
	public static void start(Activity activity) {
		Intent intent = new Intent(activity, ScanActivity.class);
		intent.putExtra(EXTRA_REQUEST_TYPE, REQUEST_CODE_SCAN);
		// 729 is the request code the caller gets in onActivityResult. It is separate from the 101
		// request type carried in the extra.
		activity.startActivityForResult(intent, 729);
	}

	public static void startForResult(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, ScanActivity.class);
		intent.putExtra(EXTRA_REQUEST_TYPE, REQUEST_CODE_SCAN);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void launch(Context context, String value) {

	}

	/**
	 * 记录是否已经有了Surface
	 */
	private boolean hasSurface = false;

	/**
	 * 控制活动并当接收到事件时才恢复.
	 */
	private InactivityTimer inactivityTimer;
	/**
	 * 播放音效
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * Recomputed on each onResume from the ringer mode.
	 */
	private boolean playBeep;
	private boolean vibrate;

	/**
	 * 处理扫描结果
	 */
	private CaptureActivityHandler captureHandler;

	private SurfaceHolder surfaceHolder;
	private ViewfinderView viewfinderView;

	private ImageView lightButton;
	private Vector<BarcodeFormat> decodeFormats;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.zxing_capture);
		lightButton = (ImageView) findViewById(R.id.imv_right);
		lightButton.setVisibility(View.INVISIBLE);

		// 切换闪光灯
		lightButton.setOnClickListener(new TorchClick(this));

		// 返回按钮
		findViewById(R.id.imv_left).setOnClickListener(new BackClick(this));

		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);

		inactivityTimer = new InactivityTimer(this);

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		surfaceHolder = surfaceView.getHolder();
		// CameraManager.get() is called later in initCamera and onPause, so init runs here first.
		CameraManager.init(getApplication());

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 处理扫描结果
		if (hasSurface) {
			// 活动流程已经初始化 camera
			initCamera(surfaceHolder);
		} else {
			// 在surface上添加callback的recipient到surface
			surfaceHolder.addCallback(this);
			// On the first resume there is no surface yet, so the camera opens from surfaceCreated
			// once this callback fires.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// decodeFormats is reset to null before a handler can be created, so the handler receives
		// null formats.
		decodeFormats = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Any ringer mode other than normal turns off the beep; vibration stays on.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (captureHandler != null) {
			// Decoding is stopped before the camera is closed. The handler is nulled so the next
			// initCamera builds a new one.
			captureHandler.quitSynchronously();
			captureHandler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * If openDriver throws an IOException or RuntimeException, the method returns with no handler,
	 * so no decoding runs and getHandler returns null.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (captureHandler == null) {
			captureHandler = new CaptureActivityHandler(ScanActivity.this, this, decodeFormats, null);
		}
	}

	/**
	 * 打开闪光灯
	 * 
	 */
	protected void setTorch(boolean isOn) {
		// A failure to switch the light is only printed; brightness and icon still change.
		// Brightness is 250/255 ≈ 0.98 when on and 20/255 ≈ 0.08 when off, on the window's 0–1
		// scale.
		try {
			CameraManager.get().openLight(isOn);
		} catch (Exception e) {
			e.printStackTrace();
		}

		WindowManager.LayoutParams params = getWindow().getAttributes();

		float brightness = isOn ? 250.f : 20.f;

		params.screenBrightness = brightness / 255f;
		lightButton.setImageResource(isOn ? R.drawable.zxing_lighting_on : R.drawable.zxing_lighting_off);
		getWindow().setAttributes(params);

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard stops a repeat surfaceCreated from opening the camera a second time.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	@Override
	public Handler getHandler() {
		// Null until the camera opens, after a failed open, or after onPause.
		return captureHandler;
	}

	@Override
	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	private void initBeepSound() {

		// The player is built once and reused across resumes. It stays null if the beep is off or
		// preparing it failed.
		if (playBeep && mediaPlayer == null) {
			// While this screen is shown, the volume keys adjust the music stream the beep plays
			// on.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepCompletionListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// On failure the field is cleared, so playBeepAndVibrate skips the sound.
				mediaPlayer = null;
			}
		}
	}

	private void playBeepAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(Activity.VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * 当音效播放完毕的Listener
	 */
	private final MediaPlayer.OnCompletionListener beepCompletionListener = new BeepRewind(this);

	@Override
	public void handleDecode(Result rawResult, Bitmap barcode) {
		// Each decode resets the inactivity timer.
		inactivityTimer.onActivity();
		playBeepAndVibrate();
		String result = rawResult.getText().trim();
		UmengHelper.recordEventWithName(this, "scan", result);

		// A missing extra gives 0, which does not match 101, so the screen stays open and sets no
		// result; both start methods put 101.
		int requestType = getIntent().getIntExtra(EXTRA_REQUEST_TYPE, 0);

		if (REQUEST_CODE_SCAN == requestType) {
			setResult(RESULT_OK, new Intent().putExtra(EXTRA_VALUE, result));
			finish();
		}

	}

	static class TorchClick implements View.OnClickListener {
		final ScanActivity activity;

		TorchClick(ScanActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// lightOn starts false, so the first tap turns the light on.
			activity.lightOn = !activity.lightOn;
			activity.setTorch(activity.lightOn);
		}
	}

	static class BackClick implements View.OnClickListener {
		final ScanActivity activity;

		BackClick(ScanActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	static class BeepRewind implements MediaPlayer.OnCompletionListener {
		final ScanActivity activity;

		BeepRewind(ScanActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			// Rewinding after each playback lets the next start play the beep from the beginning.
			mp.seekTo(0);
		}
	}
}
