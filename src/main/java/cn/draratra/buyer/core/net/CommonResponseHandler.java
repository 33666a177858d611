/*
 * Turns text HTTP responses into CommonJsonRespnose calls keyed by requestCode. onSuccess reads
 * the body with HttpResp2.parseResp and acts on its error code: 403 redirects to login, 0 passes
 * the result, re-serialized as JSON, to onSuccess, and any other code forwards the server error to
 * onError. onFailure reports either the server's error message or a message chosen from the
 * exception text, through reportError. listener must be non-null, since every callback calls it
 * without a check.
 */
package cn.draratra.buyer.core.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.WindowManager;

import cn.draratra.buyer.bean.HttpResp2;
import cn.draratra.buyer.ui.MainActivity;
import cn.draratra.buyer.ui.account.LoginActivity;
import cn.draratra.buyer.util.log.LogUtil;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 所有json字符串解析统一处理
 */
public class CommonResponseHandler extends TextHttpResponseHandler {
    private static final Map<Integer, String> messageByCode = new HashMap<>();
    public static final int CODE_UNINITIALIZED = -1;
    public static final int CODE_NONE = 0;
    public static final int CODE_HTTP_OK = 200;
    public static final int CODE_LOAD_FAILED = 9999;
    public static final int CODE_SERVER_ERROR = 500;
    public static final int CODE_NOT_FOUND = 404;
    public static final int CODE_FORBIDDEN = 403;
    public static final int CODE_PARSE_ERROR = 555;
    public static final int TIMEOUT_MS = 20000;
    private static String logTag = "CommonHttpResponseHandler";

    static {
        messageByCode.put(CODE_SERVER_ERROR, "程序内部错误");
        messageByCode.put(CODE_UNINITIALIZED, "网络请求没有初始化");
        messageByCode.put(CODE_LOAD_FAILED, "加载失败，请检查您手机的网络配置");
        messageByCode.put(CODE_PARSE_ERROR, "路径不对或数据异常");
    }

    /**
     * Echoed in every listener call; it is CODE_NONE (0) when the two-argument constructor is
     * used.
     */
    protected int requestCode = CODE_NONE;
    protected Context context;
    protected CommonJsonRespnose listener;

    public CommonResponseHandler(Context context, int id, CommonJsonRespnose listener) {
        this.context = context;
        this.listener = listener;
        requestCode = id;
    }


    public CommonResponseHandler(Context context, CommonJsonRespnose listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The listener's onStart is notified after the superclass's onStart().
     */
    @Override
    public void onStart() {
        super.onStart();
        listener.onStart(requestCode);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        try {
            LogUtil.debug(logTag, "onFailure  : " + throwable.getMessage() + "," + responseString);
            HttpResp2 vo = HttpResp2.parseResp(responseString);
            // A server error object takes priority over the exception text; on 403 the early
            // return means no onError is sent.
            if (vo != null && vo.error != null) {
                if (vo.error.code == Constans.CODE_FORBIDDEN) {
                    redirectToLogin();
                    return;
                }
                reportError(vo.error.message);
                // The library sends onFinish after onFailure returns, on every path.
                return;
            } else {
                // Without a usable error object the exception text decides the message. Null or
                // text containing "parse" gives CODE_PARSE_ERROR's text, "timed out" gives a fixed
                // timeout text, and "No address" or any unmatched text gives CODE_LOAD_FAILED's
                // text.
                if (throwable.getMessage() == null || throwable.getMessage().contains("parse")) {
                    reportError(getMessageByCode(CODE_PARSE_ERROR));
                } else {
                    if (throwable.getMessage().contains("No address")) {
                        reportError(getMessageByCode(CODE_LOAD_FAILED));
                    } else if (throwable.getMessage().contains("timed out")) {
                        reportError("网络超时");
                    } else {
                        reportError(getMessageByCode(CODE_LOAD_FAILED));
                    }
                }
            }

        } catch (WindowManager.BadTokenException e) {
            // window token no longer valid; ignored
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.debug(logTag, "onFailure:: exception!!!");
        }
    }

    /**
     * A missing error object and a 403 both end without onFinish(). Code 0 and other codes both
     * call onFinish() after the listener.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        LogUtil.debug(logTag, "onSuccess  : " + responseString);
        HttpResp2 vo = HttpResp2.parseResp(responseString);
        // vo may be null, so the error is read null-safely; a null error counts as an unreadable
        // body and is reported as a parse error.
        HttpResp2.ErrorObj error = vo == null ? null : vo.error;
        if (error == null) {
            reportError(getMessageByCode(CODE_PARSE_ERROR));
        } else if (error.code == Constans.CODE_FORBIDDEN) {
            redirectToLogin();
        } else if (error.code == 0) {
            // Gson re-serializes whatever parseResp stored in result, so the listener always gets
            // JSON text; a null result arrives as the string "null".
            listener.onSuccess(requestCode, new Gson().toJson(vo.result));
            onFinish();
        } else {
            listener.onError(requestCode, error);
            onFinish();
        }

    }

    @Override
    public void onFinish() {
        // Superclass work runs first and the listener's onFinish last, the reverse of the order in
        // CommonHttpResponseHandler2.
        super.onFinish();
        listener.onFinish(requestCode);
    }

    /**
     * Builds an ErrorObj with code -1, so a listener sees the same code for every locally produced
     * error and can only tell them apart by message.
     */
    public void reportError(String mess) {
        HttpResp2.ErrorObj redParam = new HttpResp2.ErrorObj();
        redParam.code = -1;
        redParam.message = mess;
        listener.onError(requestCode, redParam);
    }

    /**
     * Codes missing from messageByCode, such as CODE_NOT_FOUND, get a fixed fallback text; unlike
     * CommonHttpResponseHandler2, this needs no context.
     */
    protected String getMessageByCode(int what) {
        String ret = null;
        try {
            ret = messageByCode.get(what);
            if (TextUtils.isEmpty(ret)) {
                ret = "其他错误";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * Opens LoginActivity and finishes the current Activity unless it is MainActivity or already
     * finishing, so MainActivity stays in the back stack.
     */
    protected void redirectToLogin() {
        if (context != null) {
            context.startActivity(new Intent(context, LoginActivity.class));
            if (context instanceof Activity && !(context instanceof MainActivity)) {
                Activity activity = (Activity) context;
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }


    /**
     * onError receives either the server's ErrorObj or one built by reportError with code -1.
     */
    public interface CommonJsonRespnose {

        public void onStart(int requestCode);


        public void onSuccess(int requestCode, String json);


        public void onError(int requestCode, HttpResp2.ErrorObj error);


        public void onFinish(int requestCode);
    }

    /**
     * Empty implementations, so callers override only the callbacks they use.
     */
    public static class SimpleRespnose implements CommonJsonRespnose {


        @Override
        public void onStart(int requestCode) {
        }

        @Override
        public void onSuccess(int requestCode, String json) {
        }

        @Override
        public void onError(int requestCode, HttpResp2.ErrorObj error) {
        }

        @Override
        public void onFinish(int requestCode) {
        }
    }

}
