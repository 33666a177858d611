/*
 * Scans barcodes with the camera and either returns the text to the caller or starts a
 * face-to-face payment. start asks for the camera permission and opens the screen for a result.
 * onResume opens the camera once the preview surface exists, through initCamera, and a
 * CaptureActivityHandler then calls handleDecode with each result. Actions that need a login are
 * stored in the static AddressChangeEvent.pendingAction (0 for the pay code, 1 for a payment) and
 * replayed by onUpdateAccountEvent when the login reports status 0. onPause stops decoding and
 * closes the camera, and onDestroy frees the timer and the beep player.
 */
package cn.draratra.buyer.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.draratra.buyer.BQApplication;
import cn.draratra.buyer.R;
import cn.draratra.buyer.common.base.BaseActivity;
import cn.draratra.buyer.common.rx.subscriber.SubscriberCallback;
import cn.draratra.buyer.common.util.PermissionHelper;
import cn.draratra.buyer.util.ToastUtil;
import cn.draratra.buyer.common.util.UserSession;
import cn.draratra.buyer.event.AddressChangeEvent;
import cn.draratra.buyer.ui.activity.account.LoginActivity;
import cn.draratra.buyer.ui.activity.pay.F2FPayActivity;
import cn.draratra.buyer.ui.activity.pay.PayCodeActivity;
import cn.draratra.buyer.util.AnalyticsTracker;
import cn.draratra.buyer.util.log.LogUtil;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.brareza.zxing.camera.CameraManager;
import com.brareza.zxing.decoding.CaptureActivityHandler;
import com.brareza.zxing.decoding.InactivityTimer;
import com.brareza.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

import org.greenrobot.eventbus.Subscribe;

public class ScanActivity extends BaseActivity implements SurfaceHolder.Callback,
    CaptureActivityHandler.CaptureListener {
  private ViewfinderView mViewfinder;
  /**
   * True between surfaceCreated and surfaceDestroyed. onResume uses it to choose between opening
   * the camera at once and waiting for the surface callback.
   */
  private boolean flag_hasSurface = false;
  private CaptureActivityHandler mCaptureHandler;
  private InactivityTimer mInactivityTimer;
  private MediaPlayer mediaPlayer;
  private boolean flag_playBeep;
  private boolean flag_vibrate;
  private static final float BEEP_VOLUME = 0.1f;
  private static final long VIBRATE_DURATION = 200L;
  private Vector<BarcodeFormat> decodeFormats;
  private SurfaceHolder mSurfaceHolder;
  private ImageView iv_light;
  private boolean flag_lightOn = false;
  /**
   * Callers that pass TYPE_GETONLY under REQUESTTYPE get the scanned text back under VALUE, and
   * the screen closes after a non-payment code.
   */
  public static final String REQUESTTYPE = "requesttype";
  public static final int TYPE_GETONLY = 101;
  public static final String VALUE = "value";
  /**
   * Uses a fixed default request code. The caller's onActivityResult must match it to read the
   * result.
   */
  public static void start(Activity activity) {
    start(activity, 729);
  }

  /**
   * Without the camera permission the screen is not opened and a toast is shown instead. With it,
   * the activity starts for a result with TYPE_GETONLY set.
   */
  public static void start(final Activity activity, final int requestCode) {
    PermissionHelper.request(activity, android.Manifest.permission.CAMERA,
        new SubscriberCallback() {
          @Override
          public void onNext(Object isGranted) {
            onPermissionResult((Boolean) isGranted);
          }

          public void onPermissionResult(Boolean isGranted) {
            super.onNext(isGranted);
            if (isGranted) {
              Intent intent = new Intent(activity, ScanActivity.class);
              intent.putExtra(REQUESTTYPE, TYPE_GETONLY);
              activity.startActivityForResult(intent, requestCode);
            } else {
              ToastUtil.show(activity, activity.getString(R.string.a_camera_permission));
            }
          }
        });
  }

  @Override
  protected int getLayoutId() {
    return R.layout.zxing_capture;
  }

  @Override
  protected void setupViews() {
    iv_light = (ImageView) findViewById(R.id.imv_right);
    iv_light.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Each tap flips the torch state, and setBrightness applies both the flash and the screen
        // brightness.
        flag_lightOn = !flag_lightOn;
        setBrightness(flag_lightOn);
      }
    });

    findViewById(R.id.paycode).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A guest is sent to login with pendingAction 0, so onUpdateAccountEvent opens the pay
        // code after a successful login.
        if (UserSession.isLoggedIn()) {
          Intent intent = new Intent(BQApplication.context, PayCodeActivity.class);
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          ScanActivity.this.startActivity(intent);
        } else {
          // remember to open the pay code once the login has finished
          AddressChangeEvent.pendingAction = 0;
          Intent intent = new Intent(BQApplication.context, LoginActivity.class);
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          ScanActivity.this.startActivity(intent);
        }
      }
    });

    findViewById(R.id.imv_left).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });

    mViewfinder = (ViewfinderView) findViewById(R.id.viewfinder_view);
    mInactivityTimer = new InactivityTimer(this);
    SurfaceView spreview = (SurfaceView) findViewById(R.id.preview_view);
    mSurfaceHolder = spreview.getHolder();

    CameraManager.init(getApplication());
  }

  @Override
  protected void initialized() {
    setSwipeBackEnable(false);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Depending on timing, the surface may already exist on resume. In that case the camera opens
    // now. Otherwise this activity waits as the surface callback and opens it in surfaceCreated.
    if (flag_hasSurface) {
      initCamera(mSurfaceHolder);
    } else {
      mSurfaceHolder.addCallback(this);
      mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    // null is what initCamera passes to a newly created CaptureActivityHandler as the formats.
    decodeFormats = null;

    // The beep plays only in normal ringer mode, so silent and vibrate mode skip it. Vibration is
    // always enabled.
    flag_playBeep = true;
    AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
    if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
      flag_playBeep = false;
    }
    initBeepSound();
    flag_vibrate = true;
  }

  /**
   * Any failure to open the camera driver shows a permission toast and closes the screen before a
   * decode handler is created.
   */
  private void initCamera(SurfaceHolder surfaceHolder) {
    try {
      CameraManager.get().openDriver(surfaceHolder);
    } catch (IOException ioe) {
      showToast("请开启相机权限");
      finish();
      return;
    } catch (RuntimeException e) {
      showToast("请开启相机权限");
      finish();
      return;
    }
    // The handler is created only when none exists. onPause sets it to null, so each resume after
    // a pause builds a fresh one.
    if (mCaptureHandler == null) {
      mCaptureHandler = new CaptureActivityHandler(ScanActivity.this, this, decodeFormats, null);
    }
  }

  protected void setBrightness(boolean enable) {
    try {
      CameraManager.get().openLight(enable);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Screen brightness is a fraction of 255: on gives 250/255, about 0.98, and off gives 20/255,
    // about 0.08. It applies to this window only, and a torch failure is printed without stopping
    // the brightness change.
    int value_real = enable ? 250 : 20;
    WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
    layoutParams.screenBrightness = value_real / 255f;
    this.getWindow().setAttributes(layoutParams);
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    // Only the first creation opens the camera. Later calls while the flag is set are ignored.
    if (!flag_hasSurface) {
      flag_hasSurface = true;
      initCamera(holder);
    }
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    // Clearing the flag makes the next onResume register for the surface callback again instead of
    // opening the camera directly.
    flag_hasSurface = false;
  }

  @Override
  public ViewfinderView getViewfinderView() {
    return mViewfinder;
  }

  /**
   * Returns null before the camera has opened and after onPause.
   */
  public Handler getHandler() {
    return mCaptureHandler;
  }

  @Override
  public void drawViewfinder() {
    mViewfinder.drawViewfinder();
  }

  private void initBeepSound() {
    // The player is built once, and only when a beep is wanted. Using the music stream lets the
    // volume keys adjust it, and BEEP_VOLUME sets both channels to 0.1.
    if (flag_playBeep && mediaPlayer == null) {
      setVolumeControlStream(AudioManager.STREAM_MUSIC);
      mediaPlayer = new MediaPlayer();
      mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
      mediaPlayer.setOnCompletionListener(beepListener);

      AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
      try {
        mediaPlayer.setDataSource(file.getFileDescriptor(),
            file.getStartOffset(), file.getLength());
        file.close();
        mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
        mediaPlayer.prepare();
      } catch (IOException e) {
        // A beep file that cannot be loaded leaves no player, so playBeepSoundAndVibrate only
        // vibrates.
        mediaPlayer = null;
      }
    }
  }

  private void playBeepSoundAndVibrate() {
    if (flag_playBeep && mediaPlayer != null) {
      mediaPlayer.start();
    }
    if (flag_vibrate) {
      Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
      vibrator.vibrate(VIBRATE_DURATION);
    }
  }

  /**
   * Rewinds the beep after each play so the next start plays it from the beginning.
   */
  private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
      mediaPlayer.seekTo(0);
    }
  };

  @Override
  protected void onPause() {
    super.onPause();
    // Decoding is stopped and the handler dropped before the camera driver is closed, and
    // initCamera reopens both on the next resume.
    if (mCaptureHandler != null) {
      mCaptureHandler.quitSynchronously();
      mCaptureHandler = null;
    }
    CameraManager.get().closeDriver();
  }

  @Override
  protected void onDestroy() {
    // Stops the inactivity timer and frees the beep player, which is set to null so it is not used
    // again.
    mInactivityTimer.shutdown();
    if (mediaPlayer != null) {
      mediaPlayer.release();
      mediaPlayer = null;
    }
    super.onDestroy();
  }

  @Override
  public void handleDecode(Result rawResult, Bitmap barcode) {
    // Each decode resets the inactivity timer and gives the beep and vibration feedback before the
    // text is handled.
    mInactivityTimer.onActivity();
    playBeepSoundAndVibrate();
    String code = rawResult.getText().trim();
    LogUtil.log("code_code", code);
    // The six-character "BQFACE" prefix is stripped to get the order id, for example "BQFACE12345"
    // becomes "12345". A guest's id is kept in orderfd with pendingAction 1, so the payment opens
    // after login.
    if (code != null && code.startsWith("BQFACE")) {
      if (UserSession.isLoggedIn()) {
        Intent intent = new Intent(BQApplication.context, F2FPayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("orderfd", code.substring(6, code.length()));
        startActivity(intent);
      } else {
        // keep the order id until the login has finished
        AddressChangeEvent.pendingAction = 1;
        orderfd = code.substring(6, code.length());
        Intent intent = new Intent(BQApplication.context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
      }
    } else {

      AnalyticsTracker.trackEvent(this, "scan", code);
      // Other codes are always tracked, but they are returned and the screen closed only when the
      // screen was opened with TYPE_GETONLY. Otherwise the screen stays open.
      if (TYPE_GETONLY == getIntent().getIntExtra(REQUESTTYPE, 0)) {
        setResult(RESULT_OK, new Intent().putExtra(VALUE, code));
        finish();
      }
    }
  }

  /**
   * Order id saved for a guest's scan, read by onUpdateAccountEvent after login.
   */
  private String orderfd;

  @Override
  protected boolean useEventBus() {
    return true;
  }

  @Subscribe
  public void onUpdateAccountEvent(AddressChangeEvent event) {
    // Only status 0 replays a pending action. Any other value of pendingAction leaves nothing to
    // do.
    if (event != null && event.status == 0) {
      if (AddressChangeEvent.pendingAction == 1) {
        // The pending action is reset before the screen opens, so a later event does not open it a
        // second time.
        AddressChangeEvent.pendingAction = 999;
        Intent intent = new Intent(BQApplication.context, F2FPayActivity.class);
        intent.putExtra("orderfd", orderfd);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
      } else if (AddressChangeEvent.pendingAction == 0) {
        AddressChangeEvent.pendingAction = 999;
        Intent intent = new Intent(BQApplication.context, PayCodeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
      }
    }
  }
}
