/*
 * Turns the async HTTP library's raw callbacks into three hooks that subclasses override:
 * onDataSuccess for a body whose "code" is 0, onError for other codes, and onFailMessage with a
 * Chinese text for transport or parse failures. onSuccess reads the "code" and "msg" fields. If
 * that reading fails it calls onFailure itself with a "parse error" throwable, so both failure
 * paths end in the same message mapping.
 */
package cn.draratra.buyer.core.net;

import android.text.TextUtils;
import android.view.WindowManager;

import cn.draratra.buyer.util.log.LogUtil;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonJsonHttpResponseHandler extends JsonHttpResponseHandler {
	
	public static final int CODE_NOT_INIT = -1;
	public static final int CODE_HTTP_OK=200;
	public static final int CODE_SUCCESS = 0;
	// 程序内部异常
	public static final int CODE_SERVER_ERROR = 500;
	
	// 加载失败
	public static final int CODE_LOAD_FAILED = 9999;
	// 程序有BUG,资源地址找不到
	public static final int CODE_NOT_FOUND = 404;
	public static final int CODE_PATH_ERROR = 555;

	public static final int TIMEOUT_MILLIS = 20 * 1000;
	/**
	 * Maps status codes to user-facing texts. getErrorMessage falls back to "其他错误" for any code
	 * missing here, such as 404 or 0.
	 */
	private static final Map<Integer, String> messages = new HashMap<Integer, String>();
	static {
		messages.put(CODE_SERVER_ERROR, "程序内部错误");
		messages.put(CODE_NOT_INIT, "网络请求没有初始化");
		messages.put(CODE_LOAD_FAILED, "加载失败，请检查您手机的网络配置");
		messages.put(CODE_PATH_ERROR, "路径不对或数据异常");
	}

	private static String TAG = "CommonHttpResponseHandler";

	@Override
	public void onFailure(int status, Header[] headers, String response,
			Throwable throwable) {
		try {
			LogUtil.error(TAG, "onFailure  : " + throwable.getMessage() + ","
					+ response);
			// The order of checks matters. A null message is tested first so the later contains
			// calls cannot throw, and the "parse error" throwable from onSuccess matches "parse"
			// and yields the path-error text.
			if(throwable.getMessage() == null
					|| throwable.getMessage().contains("parse")){
				onFailMessage(getErrorMessage(CODE_PATH_ERROR));
			}else if(throwable.getMessage().contains("No address")){
				onFailMessage(getErrorMessage(CODE_LOAD_FAILED));
			}else if(throwable.getMessage().contains("timed out")){
				onFailMessage("网络超时");
			}
			else{
				onFailMessage(getErrorMessage(CODE_LOAD_FAILED));
			}
			// Called here after the message has been delivered, so subclasses also see the request
			// end on this path.
			onFinish();
		} catch (WindowManager.BadTokenException e) {
			// Activity 关闭后网络数据返回报异常:
			// android.view.WindowManager$BadTokenException: Unable to add window --
			// token null is not valid; is your activity running?
			// 一个临时的方案应该是在可能出现此异常之处加上try-catch
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.error(TAG, "onFailure:: exception!!!");
		}
	}

	@Override
	public void onSuccess(int status, Header[] headers, String response) {
		try {
			JSONObject json = new JSONObject(response);
			int code = json.getInt("code");
			// getString throws when "msg" is missing, so a body that has a code but no msg goes to
			// onFailure with the parse-error text.
			String retMsg = json.getString("msg");
			// A forbidden code triggers no callback at all: neither onDataSuccess, onError nor
			// onFailMessage.
			if (code == Constans.CODE_FORBIDDEN) {
				// do nothing here!
			} else if (code == CODE_SUCCESS) {
				onDataSuccess(response);
			} else {
				onError(code, retMsg);
			}
		} catch (JSONException e) {
			onFailure(status, headers, response, new Throwable("parse error"));
		} catch (WindowManager.BadTokenException e) {
			// 与上面注释的BadTokenException 一样
			e.printStackTrace();
		} catch (Exception e) {
			// doNothing
			e.printStackTrace();
		}
	}
	
	public void onError(int code, String retMsg){}
	
	public void onDataSuccess(String json) {}
	
	/**
	 * 这是指请求过程中发生异常时的错误信息
	 * @param message
	 */
	public void onFailMessage(String message){

	}

	/**
	 * Returns the mapped text, or "其他错误" when the code has no entry. For example, CODE_PATH_ERROR
	 * gives "路径不对或数据异常", while 404 gives the fallback.
	 */
	protected String getErrorMessage(int code) {
		String ret = null;
		try {
			ret = messages.get(code);
			if (TextUtils.isEmpty(ret)) {
				ret = "其他错误";
			}
		} catch (Exception e) {
			e.printStackTrace();
			ret = null;
		}
		return ret;
	}
}
