/*
 * Turns loopj text responses into calls on a CommonRespnose callback by reading the app's JSON
 * envelope of code and msg. onSuccess sends code 0 to the callback's onSuccess and any other code
 * to onError. Constans.CODE_FORBIDDEN, found either by HttpResp2.parseError or in the parsed code,
 * opens LoginActivity instead. Bodies that fail to parse go on to onFailure, which logs a fixed
 * text for some failure kinds and reports the rest through onError, then calls onComplete. The
 * responseCode tag is echoed to each callback method.
 */
package cn.draratra.buyer.core.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.WindowManager;

import cn.draratra.buyer.R;
import cn.draratra.buyer.bean.HttpResp2;
import cn.draratra.buyer.ui.account.LoginActivity;
import cn.draratra.buyer.util.DialogUtil;
import cn.draratra.buyer.util.log.LogUtil;

import com.loopj.android.http.TextHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonHttpResponseHandler extends TextHttpResponseHandler {
	public static final int CODE_NOT_INITIALIZED = -1;
	public static final int CODE_OK = 0;
	public static final int CODE_HTTP_OK = 200;
	public static final int CODE_LOAD_FAILED = 9999;
	public static final int CODE_INTERNAL_ERROR = 500;
	public static final int CODE_NOT_FOUND = 404;
	public static final int CODE_BAD_PATH = 555;
	public static final int CODE_EXTENDED = 20000;

	/**
	 * Repeats the outer constants with identical values, so they can also be referenced as
	 * Code.NAME.
	 */
	public class Code {
		public static final int CODE_NOT_INITIALIZED = -1;
		public static final int CODE_OK = 0;
		public static final int CODE_HTTP_OK = 200;
		public static final int CODE_LOAD_FAILED = 9999;
		public static final int CODE_INTERNAL_ERROR = 500;
		public static final int CODE_NOT_FOUND = 404;
		public static final int CODE_BAD_PATH = 555;
		public static final int CODE_EXTENDED = 20000;
	}

	protected Context context;
	protected CommonRespnose callback;

	/**
	 * Maps four codes to fixed user-facing texts; a code absent here, such as CODE_NOT_FOUND,
	 * falls back to R.string.other_error in getMessageByCode.
	 */
	private static final Map<Integer, String> MESSAGES = new HashMap<Integer, String>();

	static {
		MESSAGES.put(CODE_INTERNAL_ERROR, "程序内部错误");
		MESSAGES.put(CODE_NOT_INITIALIZED, "网络请求没有初始化");
		MESSAGES.put(CODE_LOAD_FAILED, "加载失败，请检查您手机的网络配置");
		MESSAGES.put(CODE_BAD_PATH, "路径不对或数据异常");
	}

	/**
	 * A caller-chosen tag passed back to the callback; it stays 0 unless set by the three-argument
	 * constructor or setResponseCode.
	 */
	protected int responseCode = 0;

	public CommonHttpResponseHandler(Context context, CommonRespnose callback) {
		super();
		this.context = context;
		this.callback = callback;
	}

	public CommonHttpResponseHandler(Context context, int responseCode, CommonRespnose callback) {
		super();
		this.context = context;
		this.callback = callback;
		this.responseCode = responseCode;
	}

	protected long startTime;

	@Override
	public void onStart() {
		super.onStart();
		// Recorded here, so getElapsedTime is only meaningful once the request has started; before
		// that startTime is 0 and the result is the raw clock.
		startTime = System.currentTimeMillis();

		if (this.callback != null) {
			this.callback.onStart(this.responseCode);
		}
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	void onPrepare() {
	}

	/**
	 * Exceptions thrown by the callback's onSuccess are caught and turned into an onComplete call;
	 * on a normal success onComplete is not called from here.
	 */
	private void notifySuccess(int responseCode, String response) {
		try {
			if (this.callback != null) {
				this.callback.onSuccess(responseCode, response);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.log("onFailure: paras: exception!!!");
			this.notifyComplete(this.responseCode);
		}
	}

	/**
	 * Swallows any exception from the callback's onError without logging it.
	 */
	protected void notifyError(int responseCode, String errorMessage, int errorCode) {
		try {
			if (this.callback != null) {
				this.callback.onError(responseCode, errorMessage, errorCode);
			}
		} catch (Exception e) {
		}
	}

	protected void notifyComplete(int responseCode) {
		try {
			if (this.callback != null) {
				this.callback.onComplete(responseCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public long getStartTime() {
		return startTime;
	}

	public long getCurrentTime() {
		return System.currentTimeMillis();
	}

	public long getElapsedTime() {
		return getCurrentTime() - getStartTime();
	}

	@Override
	public void onFinish() {
		if (this.callback != null) {
			this.callback.onFinish(responseCode);
		}
		super.onFinish();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		// The throwable's message picks the branch: null or containing parse logs the
		// CODE_BAD_PATH text, No address logs the CODE_LOAD_FAILED text, and timed out logs the
		// timeout string; these branches never call onError.
		try {
			LogUtil.log("onFailure  : " + throwable.getMessage() + "," + responseString);
			HttpResp2.ErrorObj error = HttpResp2.parseError(responseString);
			// A 403 skips the onComplete call below.
			if (null != error && error.code == Constans.CODE_FORBIDDEN) {
				redirectToLogin();
			} else {
				if (throwable.getMessage() == null) {
					logMessage(this.context, getMessageByCode(CODE_BAD_PATH));
				} else if (throwable.getMessage().contains("parse")) {
					logMessage(this.context, getMessageByCode(CODE_BAD_PATH));
				} else if (throwable.getMessage().contains("No address")) {
					logMessage(this.context, getMessageByCode(CODE_LOAD_FAILED));
				} else if (throwable.getMessage().contains("timed out")) {
					logMessage(this.context, this.context.getResources().getString(R.string.request_network_timeout));
				} else {
					// Prefers the message and code parsed from the body; when parseError gives
					// null, the throwable's message and the HTTP status are used, e.g. status 502
					// with message Bad Gateway gives onError(tag, Bad Gateway, 502).
					String errorMessage = null != error ? error.message : throwable.getMessage();
					int errorCode = null != error ? error.code : statusCode;
					logMessage(this.context, errorMessage);
					notifyError(responseCode, errorMessage, errorCode);
				}

				// Runs after each non-forbidden branch, including the ones that skipped onError.
				notifyComplete(responseCode);
			}
		} catch (WindowManager.BadTokenException e) {
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.log("onFailure:: exception!!!");
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		LogUtil.log("onSuccess " + responseCode + ":" + responseString);
		// Forbidden is checked twice, once on the raw body through parseError and again on the
		// parsed code field, and either one redirects without notifying the callback.
		HttpResp2.ErrorObj error = HttpResp2.parseError(responseString);
		if (null != error && error.code == Constans.CODE_FORBIDDEN) {
			redirectToLogin();
		} else {
			try {
				JSONObject jsonOfResponse = new JSONObject(responseString);

				// getInt and getString throw JSONException when code or msg is absent, which sends
				// the response to onFailure as a parse error.
				int errorCode = jsonOfResponse.getInt("code");// code
				String errorMessage = jsonOfResponse.getString("msg");// message

				if (errorCode == Constans.CODE_FORBIDDEN) {
					redirectToLogin();
				} else {
					if (errorCode == 0) {
						notifySuccess(responseCode, responseString);
					} else {
						notifyError(responseCode, errorMessage, errorCode);
					}
				}
			} catch (JSONException e) {
				LogUtil.log("error " + responseCode + ":" + e);
				// The synthetic message contains parse, so onFailure logs the CODE_BAD_PATH text
				// and calls onComplete but not onError.
				onFailure(statusCode, headers, responseString, new Throwable("parse error"));
			} catch (WindowManager.BadTokenException e) {
				e.printStackTrace();
				LogUtil.log("onSuccess:: mContext may be illegal...");
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.log("onSuccess:: exception!!!");
			}
		}
	}

	/*
	 * Redirect to login.
	 */
	protected void redirectToLogin() {
		// LoginActivity is started before the current screen is finished, and finishing applies
		// only when the context is an Activity that is not already finishing.
		if (context != null) {
			context.startActivity(new Intent(context, LoginActivity.class));
		}

		if (context != null) {
			if (context instanceof Activity) {
				Activity activity = (Activity) context;
				if (!activity.isFinishing()) {
					activity.finish();
				}
			}
		}
		return;
	}

	/**
	 * Returns the MESSAGES text, or R.string.other_error when none is mapped; e.g. code 404 has no
	 * entry and yields other_error. If the resource lookup throws, the method returns null.
	 */
	protected String getMessageByCode(final int code) {
		String message = null;

		try {
			message = MESSAGES.get(code);

			if (TextUtils.isEmpty(message)) {
				message = this.context.getResources().getString(R.string.other_error);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.log("CommonHttpResponseHandler.getMessageByCode:: exception!!!");
		}
		return message;
	}

	/**
	 * Writes to the log only, so nothing is shown to the user; a null context or empty text is
	 * ignored.
	 */
	protected void logMessage(final Context resContext, final String message) {
		if (resContext == null || TextUtils.isEmpty(message)) {
			return;
		}
		LogUtil.log(message);
	}

	protected void logMessageRes(final Context resContext, final int resId) {
		if (resContext == null || resId == 0) {
			return;
		}
		LogUtil.log("showResponseMessage: " + resContext.getString(resId));
	}

	/**
	 * The button text comes from this.context's resources even when dialogContext differs, and
	 * pressing confirm fires onComplete.
	 */
	protected void showDialog(Context dialogContext, String errorMessage) {
		if (null != dialogContext) {
			DialogUtil.createDialog(dialogContext, errorMessage, this.context.getResources().getString(R.string.ok), new DialogUtil.JlbDialogButtonListener() {
				@Override
				public void onConfirm() {
					notifyComplete(responseCode);
				}
			}).show();
		}
	}

	/**
	 * Methods the handler calls during a request: onStart first, then onSuccess or onError,
	 * onComplete on some paths, and onFinish last.
	 */
	public interface CommonRespnose {
		abstract void onStart(int responseCode);

		abstract void onFinish(int responseCode);

		abstract void onSuccess(int responseCode, String response);

		abstract void onError(int responseCode, String errorMessage, int errorCode);

		abstract void onComplete(int responseCode);
	}

	/**
	 * A no-op implementation, so callers override only the methods they need, as
	 * ResetInteractorImpl does with onSuccess and onError.
	 */
	public static class SimpleCommonRespnose implements CommonRespnose {

		@Override
		public void onStart(int responseCode) {
		}

		@Override
		public void onFinish(int responseCode) {
		}

		@Override
		public void onSuccess(int responseCode, String response) {
		}

		@Override
		public void onError(int responseCode, String errorMessage, int errorCode) {
		}

		@Override
		public void onComplete(int responseCode) {
		}

	}
}
