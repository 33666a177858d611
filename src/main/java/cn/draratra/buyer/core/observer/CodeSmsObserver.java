/*
 * Watches for content changes and, while enabled, reads the newest row of the SMS inbox; if its
 * body contains both keywords, it extracts a six-digit code and passes it to the listener.
 * setEnabled(true) must be called before any change is acted on, and after one delivery later
 * changes are ignored for the life of the observer.
 */
package cn.draratra.buyer.core.observer;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import cn.draratra.buyer.util.log.LogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CodeSmsObserver extends ContentObserver {
	public static final String SMS_SENDER_PREFIX = "1069";
	public static final String KEYWORD_A = "示例商城";
	public static final String KEYWORD_B = "验证码";

	public static final String DIGITS_REGEX = "[0-9]";
	public static final String ALPHANUM_REGEX = "[a-zA-Z0-9]";
	public static final int CODE_LENGTH = 6;

	private Cursor cursor = null;
	private Activity activity = null;

	private OnCodeReceiveListener listener;
	/**
	 * Set after the first delivery and never cleared in this class, so the listener receives at
	 * most one code.
	 */
	private boolean codeDelivered = false;
	private boolean enabled = false;

	public CodeSmsObserver(Handler handler, Activity activity,
			OnCodeReceiveListener listner) {
		super(handler);
		this.activity = activity;
		this.listener = listner;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		LogUtil.log("sms", "onchangeonchangeonchangeonchangeonchangeonchange");
		if (enabled && !codeDelivered) {
			// Sorting by date descending puts the most recent message first, and that row is the
			// only one examined.
			cursor = activity.getContentResolver().query(Uri.parse("content://sms/inbox"),
					new String[] { "_id", "address", "body", "read" }, null,
					null, "date desc");

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				// Column indexes follow the projection order: 1 is address and 2 is body.
				String recipientDn = cursor.getString(1);
				String body = cursor.getString(2);
				LogUtil.log("sms", recipientDn + "," + body);
				if (isCodeSms(recipientDn, body) && listener != null) {
					// extractCode returns null when the body has no six-digit run; codeDelivered
					// is set either way.
					listener.onCodeReceived(extractCode(body, CODE_LENGTH));
					codeDelivered = true;
				}
			}
			if (cursor != null) {
				cursor.close();
			}

		}
	}

	public void setListener(OnCodeReceiveListener listner) {
		this.listener = listner;
	}

	/* 接收验证码的回调接口 */
	public interface OnCodeReceiveListener {
		public void onCodeReceived(String code);
	}

	/**
	 * 提取验证码.
	 * 
	 * @param sms
	 *            短信内容.
	 * @param nChar
	 *            验证码位数.
	 * @return 找到指定位数的数字验证码后返回；否则返回空.
	 */
	public static String extractCode(String sms, int nChar) {
		// The lookbehind and lookahead reject digits next to the run, so with nChar 6 the text
		// "code 1234567" has no match, while "code 123456." yields 123456.
		String strPattern = "(?<!" + CodeSmsObserver.DIGITS_REGEX + ")("
				+ CodeSmsObserver.DIGITS_REGEX + "{" + nChar + "})" + "(?!"
				+ CodeSmsObserver.DIGITS_REGEX + ")";
		String code = null;
		Pattern pattern = Pattern.compile(strPattern);
		Matcher matcher = pattern.matcher(sms);

		if (matcher.find()) {
			code = matcher.group(0);
		}

		return code;
	}

	/**
	 * 判断是否为验证码短信.
	 * 
	 * @param sender
	 *            发送号码（未使用）.
	 * @param sms
	 *            短信.
	 */
	public boolean isCodeSms(String sender, String sms) {
		boolean bRet = false;
		if (!TextUtils.isEmpty(sms) && sms.contains(KEYWORD_A)
				&& sms.contains(KEYWORD_B)) {
			bRet = true;
		}

		return bRet;
	}
}
