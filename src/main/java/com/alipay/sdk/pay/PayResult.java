// The app's own code, not the Alipay SDK's: the parser of PayTask.pay's answer, in the SDK's package
// because the app's screens import it from there.
package com.alipay.sdk.pay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the text PayTask.pay returns: resultStatus={..};memo={..};result={..}. The value of each
 * key runs from its "={" to the "}" before the next key (or the end), so it may itself hold
 * braces and semicolons.
 */
public class PayResult {

	private static final Pattern KEY = Pattern.compile("(?:^|;)\\s*(\\w+)=\\{");

	private String resultStatus;
	private String result;

	public PayResult(String raw) {
		if (raw == null) {
			return;
		}
		Matcher m = KEY.matcher(raw);
		String key = null;
		int valueStart = 0;
		while (m.find()) {
			if (key != null) {
				put(key, raw, valueStart, m.start());
			}
			key = m.group(1);
			valueStart = m.end();
		}
		if (key != null) {
			put(key, raw, valueStart, raw.length());
		}
	}

	private void put(String key, String raw, int start, int end) {
		String value = raw.substring(start, end);
		int close = value.lastIndexOf('}');
		if (close >= 0) {
			value = value.substring(0, close);
		}
		if ("resultStatus".equals(key)) {
			resultStatus = value;
		} else if ("result".equals(key)) {
			result = value;
		}
	}

	/** "9000" paid, "8000" waiting for confirmation, anything else not paid. */
	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
