/*
 * Handles text HTTP responses for the async client and turns them into listener calls keyed by
 * requestCode. onSuccess reads the error object from the body. Code 0 sends the "result" field's
 * text to onDataReceived, any other code goes to onError, and an unreadable body is rerouted
 * through onFailure. onFailure picks a message from the server's error or from the exception text,
 * logs it through showMessage and calls onComplete, except on 403, where it opens LoginActivity
 * instead. onStart records startTime for the elapsed-time getters, and listener may be null
 * because each call to it is checked first.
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

public class CommonHttpResponseHandler2 extends TextHttpResponseHandler {
    public static final int CODE_UNINITIALIZED = -1;
    public static final int CODE_NONE = 0;
    public static final int CODE_HTTP_OK = 200;
    public static final int CODE_LOAD_FAILED = 9999;
    public static final int CODE_SERVER_ERROR = 500;
    public static final int CODE_NOT_FOUND = 404;
    public static final int CODE_PARSE_ERROR = 555;
    public static final int TIMEOUT_MS = 20000;
    /**
     * Read by getMessageByCode; codes absent here, such as CODE_NOT_FOUND or CODE_HTTP_OK, fall
     * back to the other_error string resource.
     */
    private static final Map<Integer, String> messageByCode = new HashMap<Integer, String>();
    private static String logTag = "http";

    static {
        messageByCode.put(CODE_SERVER_ERROR, "程序内部错误");
        messageByCode.put(CODE_UNINITIALIZED, "网络请求没有初始化");
        messageByCode.put(CODE_LOAD_FAILED, "加载失败，请检查您手机的网络配置");
        messageByCode.put(CODE_PARSE_ERROR, "路径不对或数据异常");
    }

    /**
     * Passed back in each listener callback so one listener can tell several requests apart; it
     * stays CODE_NONE (0) when the two-argument constructor is used and setRequestCode is never
     * called.
     */
    protected int requestCode = CODE_NONE;
    protected Context context;
    protected CommonRespnose2 listener;
    protected long startTime;

    public CommonHttpResponseHandler2(Context context, int id, CommonRespnose2 listener) {
        this.context = context;
        this.listener = listener;
        requestCode = id;
    }

    public CommonHttpResponseHandler2(Context context, CommonRespnose2 listener) {
        this.context = context;
        this.listener = listener;
    }

    public CommonRespnose2 getListener() {
        return listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        startTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onStart(requestCode);
        }
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * When onDataReceived returns normally, no onComplete is sent from this handler. If it throws,
     * the exception is logged and onComplete follows, using the field requestCode rather than the
     * requestCode2 argument.
     */
    private void notifySuccess(int requestCode2, String data) {
        try {
            if (listener != null) {
                listener.onDataReceived(requestCode2, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.debug(logTag, "onFailure: paras: exception!!!");
            notifyComplete(requestCode);
        }
    }

    /**
     * Any exception from the listener's onError is dropped without logging, and no onComplete
     * follows.
     */
    protected void notifyError(int requestCode, String errorMessage, int errorCode) {
        try {
            if (listener != null) {
                listener.onError(requestCode, errorMessage, errorCode);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reports through the listener's onComplete.
     */
    protected void notifyComplete(int requestCode) {
        try {
            if (listener != null) {
                listener.onComplete(requestCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The listener's onFinish runs before the superclass's onFinish().
     */
    @Override
    public void onFinish() {
        if (listener != null) {
            listener.onFinish(requestCode);
        }
        super.onFinish();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // The inner catch drops a BadTokenException before onComplete is reached; the outer catch
        // takes anything else, including the NullPointerException raised at the log line when
        // throwable is null.
        try {
            try {
                LogUtil.debug(logTag, "onFailure  : " + throwable.getMessage() + "," + responseString);
                // When parseError yields null, the exception text itself is passed to showMessage;
                // for a reroute from onSuccess that text is "parse error".
                HttpResp2.ErrorObj errorObj = HttpResp2.parseError(responseString);
                if (errorObj == null) {
                    showMessage(context, throwable.getMessage());
                    notifyComplete(requestCode);
                } else if (null != errorObj && errorObj.code == Constans.CODE_FORBIDDEN) {
                    // A 403 opens login and skips onComplete on this path.
                    redirectToLogin();
                } else {
                    // The exception text is checked before the server message. A null message or
                    // one containing "parse" gives the parse-error text, "No address" gives the
                    // load-failed text, "timed out" gives the timeout resource, and only other
                    // texts show errorObj.message. Example: a body with code 0 but no "result"
                    // makes onSuccess throw JSONException and arrive here with "parse error", so
                    // CODE_PARSE_ERROR's text is shown.
                    if (throwable.getMessage() == null || throwable.getMessage().contains("parse")) {
                        showMessage(context, getMessageByCode(CODE_PARSE_ERROR));
                    } else {
                        if (throwable.getMessage().contains("No address")) {
                            showMessage(context, getMessageByCode(CODE_LOAD_FAILED));
                        } else if (throwable.getMessage().contains("timed out")) {
                            showMessage(context, context.getResources().getString(R.string.request_network_timeout));
                        } else {
                            showMessage(context, errorObj.message);
                        }
                    }
                    notifyComplete(requestCode);
                }
            } catch (WindowManager.BadTokenException e) {
                // window token no longer valid; ignored
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.debug(logTag, "onFailure:: exception!!!");
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        LogUtil.debug(logTag, "onSuccess " + requestCode + ":" + responseString);
        try {
            // A null error object is passed on to onFailure with a "parse error" throwable, so it
            // ends with onComplete like other failures.
            HttpResp2.ErrorObj errorObj = HttpResp2.parseError(responseString);
            if (errorObj == null) {
                onFailure(statusCode, headers, responseString, new Throwable("parse error"));
            } else if (errorObj.code != 0) {
                // A nonzero server code goes only to onError; no onComplete follows on this path.
                notifyError(requestCode, errorObj.message, errorObj.code);
            } else {
                // parse pure result part
                JSONObject json = new JSONObject(responseString);
                // getString returns a nested object or array as its JSON text, so the listener
                // receives the result as a string; a missing "result" key throws JSONException and
                // is sent to onFailure below.
                String dataResponse = json.getString("result");
                notifySuccess(requestCode, dataResponse);
            }
        } catch (JSONException e) {
            LogUtil.debug(logTag, "error " + requestCode + ":" + e);
            onFailure(statusCode, headers, responseString, new Throwable("parse error"));
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
            LogUtil.debug(logTag, "onSuccess:: mContext may be illegal...");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.debug(logTag, "onSuccess:: exception!!!");
        }
    }

    void onIdle() {
    }

    public long getStartTime() {
        return startTime;
    }

    public long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Before onStart() has run, startTime is 0, so this returns the whole current epoch time in
     * milliseconds.
     */
    public long getElapsedTime() {
        return getCurrentTime() - getStartTime();
    }

    /**
     * LoginActivity is started from context, and if context is an Activity that is not already
     * finishing, it is finished so it leaves the back stack.
     */
    protected void redirectToLogin() {
        if (context != null) {
            context.startActivity(new Intent(context, LoginActivity.class));
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * Codes not in messageByCode fall back to the other_error resource; if that lookup throws, for
     * example because context is null, the exception is logged and null is returned.
     */
    protected String getMessageByCode(int what) {
        String ret = null;
        try {
            ret = messageByCode.get(what);
            if (TextUtils.isEmpty(ret)) {
                ret = context.getResources().getString(R.string.other_error);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.debug(logTag, "CommonHttpResponseHandler.getMessageByCode:: exception!!!");
        }
        return ret;
    }

    /**
     * Only logs the message, nothing appears on screen; a null context or an empty message is
     * skipped.
     */
    protected void showMessage(Context context, String message) {
        if (context != null && !TextUtils.isEmpty(message)) {
            LogUtil.print(message);
        }
    }

    protected void showMessageRes(Context context, int resid) {
        // Resource id 0 is not a valid resource, so it is skipped along with a null context.
        if (context != null && resid != 0) {
            LogUtil.print("showResponseMessage: " + context.getString(resid));
        }
    }

    /**
     * context2 is checked, but the button label is read through the field context, so both must be
     * non-null; confirming the dialog sends onComplete with this handler's requestCode.
     */
    protected void showDialog(Context context2, String message) {
        if (context2 != null) {
            DialogUtil.createDialog(context2, message, context.getResources().getString(R.string.ok), new DialogUtil.JlbDialogButtonListener() {
                @Override
                public void onConfirm() {
                    notifyComplete(requestCode);
                }
            }).show();
        }
    }

    /**
     * onDataReceived carries the result text on success; this handler never calls the inherited
     * onSuccess.
     */
    public interface CommonRespnose2 extends CommonHttpResponseHandler.CommonRespnose {
        /**
         * on data received from server
         *
         * @param requestCode
         * @param response
         */
        public void onDataReceived(int requestCode, String response);
    }

    /**
     * Empty implementations of every callback, so a caller overrides only the ones it needs.
     */
    public static class SimpleCommonResponse2 implements CommonRespnose2 {

        @Override
        public void onStart(int requestCode) {
        }

        @Override
        public void onSuccess(int requestCode, String response) {
        }

        @Override
        public void onError(int requestCode, String errorMessage, int errorCode) {
        }

        @Override
        public void onComplete(int requestCode) {
        }

        @Override
        public void onDataReceived(int requestCode, String response) {
        }

        @Override
        public void onFinish(int requestCode) {
        }
    }

    /**
     * Repeats the outer constants with the same values; nothing ties the two sets together, so a
     * change to one needs the same change in the other.
     */
    public class Code {
        public static final int CODE_UNINITIALIZED = -1;
        public static final int CODE_NONE = 0;
        public static final int CODE_HTTP_OK = 200;
        public static final int CODE_LOAD_FAILED = 9999;
        public static final int CODE_SERVER_ERROR = 500;
        public static final int CODE_NOT_FOUND = 404;
        public static final int CODE_PARSE_ERROR = 555;
        public static final int TIMEOUT_MS = 20000;
    }
}
