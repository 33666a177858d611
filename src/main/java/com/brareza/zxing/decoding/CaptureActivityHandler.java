package com.brareza.zxing.decoding;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brareza.zxing.camera.CameraManager;
import com.brareza.zxing.view.ViewfinderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Runs the scan on the main thread's side: starts the preview, has each preview frame decoded on
 * a decode thread, asks for the next frame after a failed decode, and hands the first result to
 * the CaptureListener. After that, decoding stops.
 */
public final class CaptureActivityHandler extends Handler {

	/**
	 * The screen that shows the scanner.
	 */
	public interface CaptureListener {
		ViewfinderView getViewfinderView();

		Handler getHandler();

		void drawViewfinder();

		void handleDecode(Result result, Bitmap barcode);
	}

	static final int MSG_DECODE = 1;
	static final int MSG_QUIT = 2;
	static final int MSG_DECODE_SUCCEEDED = 3;
	static final int MSG_DECODE_FAILED = 4;
	static final int MSG_AUTO_FOCUS = 5;

	private final CaptureListener listener;
	private final DecodeThread decodeThread;
	private boolean done;

	/**
	 * decodeFormats null reads every format zxing knows; characterSet null lets zxing guess.
	 */
	public CaptureActivityHandler(Activity activity, CaptureListener listener, Vector<BarcodeFormat> decodeFormats,
			String characterSet) {
		this.listener = listener;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		decodeThread = new DecodeThread(hints);
		decodeThread.start();
		CameraManager.get().startPreview();
		requestDecode();
		CameraManager.get().requestAutoFocus(this, MSG_AUTO_FOCUS);
	}

	private void requestDecode() {
		CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), MSG_DECODE);
		listener.drawViewfinder();
	}

	@Override
	public void handleMessage(Message message) {
		if (done) {
			return;
		}
		switch (message.what) {
		case MSG_AUTO_FOCUS:
			CameraManager.get().requestAutoFocus(this, MSG_AUTO_FOCUS);
			break;
		case MSG_DECODE_FAILED:
			requestDecode();
			break;
		case MSG_DECODE_SUCCEEDED:
			done = true;
			Object[] found = (Object[]) message.obj;
			listener.handleDecode((Result) found[0], (Bitmap) found[1]);
			break;
		}
	}

	/**
	 * Stops the preview and the decode thread, and drops what they still had to say.
	 */
	public void quitSynchronously() {
		done = true;
		CameraManager.get().stopPreview();
		decodeThread.getHandler().sendEmptyMessage(MSG_QUIT);
		try {
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			// continue
		}
		removeMessages(MSG_AUTO_FOCUS);
		removeMessages(MSG_DECODE_FAILED);
		removeMessages(MSG_DECODE_SUCCEEDED);
	}

	/**
	 * Decodes frames on its own looper and tells the outer handler the outcome.
	 */
	private final class DecodeThread extends Thread {
		private final MultiFormatReader reader = new MultiFormatReader();
		private Handler handler;
		private final Object lock = new Object();

		DecodeThread(Map<DecodeHintType, Object> hints) {
			reader.setHints(hints);
		}

		Handler getHandler() {
			synchronized (lock) {
				while (handler == null) {
					try {
						lock.wait();
					} catch (InterruptedException e) {
						// wait again
					}
				}
				return handler;
			}
		}

		@Override
		public void run() {
			Looper.prepare();
			synchronized (lock) {
				handler = new Handler() {
					@Override
					public void handleMessage(Message message) {
						if (message.what == MSG_DECODE) {
							decode((byte[]) message.obj, message.arg1, message.arg2);
						} else if (message.what == MSG_QUIT) {
							Looper.myLooper().quit();
						}
					}
				};
				lock.notifyAll();
			}
			Looper.loop();
		}

		/**
		 * Tries the frame as the camera gives it, then turned a quarter, as the screen shows it.
		 */
		private void decode(byte[] data, int width, int height) {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			Result result = decode(source);
			if (result == null) {
				source = new PlanarYUVLuminanceSource(rotate(data, width, height), height, width, 0, 0, height, width, false);
				result = decode(source);
			}
			if (result != null) {
				int[] pixels = source.renderThumbnail();
				int thumbWidth = source.getThumbnailWidth();
				int thumbHeight = source.getThumbnailHeight();
				Bitmap bitmap = Bitmap.createBitmap(pixels, 0, thumbWidth, thumbWidth, thumbHeight, Bitmap.Config.ARGB_8888);
				CaptureActivityHandler.this.obtainMessage(MSG_DECODE_SUCCEEDED, new Object[] { result, bitmap }).sendToTarget();
			} else {
				CaptureActivityHandler.this.sendEmptyMessage(MSG_DECODE_FAILED);
			}
		}

		private Result decode(PlanarYUVLuminanceSource source) {
			try {
				return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			} catch (ReaderException e) {
				return null;
			} finally {
				reader.reset();
			}
		}

		/**
		 * The luminance plane turned 90 degrees clockwise: width and height swap.
		 */
		private byte[] rotate(byte[] data, int width, int height) {
			byte[] rotated = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					rotated[x * height + height - 1 - y] = data[y * width + x];
				}
			}
			return rotated;
		}
	}
}
