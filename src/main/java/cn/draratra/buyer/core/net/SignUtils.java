/*
 * Builds a request signature by joining the non-empty parameters in ascending key order as
 * key=value pairs, appending the secret last, and hashing the whole string with MD5Util.
 */
package cn.draratra.buyer.core.net;

import android.text.TextUtils;

import cn.draratra.buyer.util.log.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 签名计算工具
 */
public class SignUtils {
	private static final String TAG = "SignUtils";

	/**
	 * 按照参数key进行字母升序排序后（跳过空值），
	 * 按照 key1=value1&key2=value2&...&secret=表示，
	 * 将这个表达式做MD5计算，得到签名串
	 *
	 * @param parameters 参与签名的参数
	 * @param appSecret 签名密钥
	 * @return 签名串
	 */
	public static String createSign(Map<String, String> parameters, String appSecret) {
		List<String> keys = new ArrayList<String>(parameters.keySet());
		// Natural String ordering makes the result independent of map iteration order: {b=2, a=1,
		// c=""} becomes a=1&b=2& before the secret is added, because c's empty value is skipped.
		Collections.sort(keys);
		StringBuffer query = new StringBuffer("");
		for (String key : keys) {
			String value = parameters.get(key);
			if (!TextUtils.isEmpty(value)) {
				query.append(key).append("=").append(value).append("&");
			}
		}
		// 日志中不输出密钥
		LogUtil.log(TAG, query.toString());
		query.append("secret=").append(appSecret);
		String sign = MD5Util.md5(query.toString());
		return sign;
	}

}
