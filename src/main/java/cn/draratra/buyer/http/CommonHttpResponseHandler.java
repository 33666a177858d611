/*
 * Maps async HTTP text responses onto a ResultListener, using HttpResp2.parseResp to read each
 * body as an error object plus a result. On success, code 0 hands the result to handleSuccResp
 * after Gson turns it back into JSON text; other codes go to handleFail with the server's error,
 * and the forbidden code opens the login screen. Every failure, whether built on the client or
 * sent by the server, reaches the listener through handleFail as an ErrorObj. The listener is
 * called without null checks, so a non-null listener is required.
 */
package cn.draratra.buyer.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.WindowManager;

import cn.draratra.buyer.bean.HttpResp2;
import cn.draratra.buyer.bean.HttpResp2.ErrorObj;
import cn.draratra.buyer.common.util.UserSession;
import cn.draratra.buyer.core.net.Constans;
import cn.draratra.buyer.ui.MainActivity;
import cn.draratra.buyer.ui.account.LoginActivity;

import cn.draratra.buyer.util.log.LogUtil;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class CommonHttpResponseHandler extends TextHttpResponseHandler {
    private static String TAG = "CommonHttpResponseHandler";

    protected Context context;
    protected ResultListener listener;
    protected int requestCode = 0;

    public static interface ResultListener {
        public void onStart(int requestCode);

        public void handleSuccResp(int requestCode, String result);

        public void handleFail(int requestCode, ErrorObj errorObj);

        public void onFinish(int requestCode);
    }

    /**
     * No-op listener to pass instead of null, because this handler never null-checks its listener.
     */
    public static class EmptyResultListener implements ResultListener {
        @Override
        public void onStart(int requestCode) {

        }

        @Override
        public void handleSuccResp(int requestCode, String result) {

        }

        @Override
        public void handleFail(int requestCode, ErrorObj errorObj) {

        }

        @Override
        public void onFinish(int requestCode) {

        }
    }

    /**
     * Only codes 9999 and 555 are looked up in this class; any code not in the table yields the
     * fixed fallback text.
     */
    private static final Map<Integer, String> errorMessages = new HashMap<Integer, String>();

    static {
        errorMessages.put(500, "程序内部错误");
        errorMessages.put(-1, "网络请求没有初始化");
        errorMessages.put(9999, "加载失败，请检查您手机的网络配置");
        errorMessages.put(555, "路径不对或数据异常");
    }

    public CommonHttpResponseHandler(Context context, int requestCode,
                                     ResultListener listener) {
        super();
        this.context = context;
        this.listener = listener;
        this.requestCode = requestCode;

    }

    /**
     * requestCode stays 0 with this constructor.
     */
    public CommonHttpResponseHandler(Context context, ResultListener listener) {
        super();
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        listener.onStart(requestCode);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          String responseBody, Throwable e) {
        try {
            LogUtil.log(TAG, "onFailure  : " + e.getMessage() + "," + responseBody);

            // When the failure body parses with an error object, its error is reported and the
            // method returns.
            HttpResp2 resp = HttpResp2.parseResp(responseBody);

            if (resp != null && resp.error != null) {
                // The forbidden code clears the stored account before redirecting, and the
                // listener gets no handleFail for it.
                if (resp.error.code == Constans.CODE_FORBIDDEN) {
                    UserSession.clearAccount();
                    redirectToLogin();
                } else {
                    showFailMessage(resp.error.message);
                }
                return;
            } else {
                // With no parsed error, the throwable's message decides. "No address" and unmatched
                // text give message 9999, "timed out" gives a fixed timeout text, and "parse" or a
                // null message gives 555.
                if (e.getMessage() != null && !e.getMessage().contains("parse")) {
                    if (e.getMessage().contains("No address")) {
                        showFailMessage(getMessageByCode(9999));
                    } else if (e.getMessage().contains("timed out")) {
                        showFailMessage("网络超时");
                    } else {
                        showFailMessage(getMessageByCode(9999));
                    }
                } else {
                    showFailMessage(getMessageByCode(555));
                }
            }

        } catch (WindowManager.BadTokenException e2) {
        } catch (Exception e1) {
            e1.printStackTrace();
            LogUtil.log(TAG, "onFailure:: exception!!!");
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String response) {

        LogUtil.log(TAG, "onSuccess  : " + response);
        // parseResp may return null for an unreadable body; that case and a missing error object
        // are both reported as code -1 with message 555.
        HttpResp2 resp = HttpResp2.parseResp(response);
        ErrorObj error = resp == null ? null : resp.error;

        if (error == null) {
            showFailMessage(getMessageByCode(555));
        } else if (error.code == Constans.CODE_FORBIDDEN) {
            redirectToLogin();
        } else {
            // With code 0, resp.result is serialized back to JSON text with Gson before it reaches
            // the listener; any other code hands the server's ErrorObj through unchanged.
            if (error.code == 0) {
                listener.handleSuccResp(requestCode, new Gson().toJson(resp.result));
            } else {
                listener.handleFail(requestCode, error);
            }
            // On the code-0 and server-error paths, onFinish runs here right after the listener
            // callback.
            this.onFinish();
        }

    }

    @Override
    public void onFinish() {
        // The library's finish runs before the listener's onFinish, the reverse of the order in
        // the other two handlers.
        super.onFinish();

        listener.onFinish(requestCode);
    }

    /**
     * Code -1 marks an error built on the client, as opposed to the server's ErrorObj passed on in
     * onSuccess.
     */
    public void showFailMessage(String message) {
        ErrorObj errorObj = new ErrorObj();
        errorObj.code = -1;
        errorObj.message = message;
        listener.handleFail(requestCode, errorObj);
    }

    /**
     * Never touches a Context, so a null context cannot make it fail; unknown codes get the fixed
     * fallback text.
     */
    protected String getMessageByCode(int code) {

        String message = null;
        try {
            message = errorMessages.get(code);
            if (TextUtils.isEmpty(message)) {
                message = "其他错误";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return message;
    }

    protected void redirectToLogin() {
        if (context != null) {
            context.startActivity(new Intent(context, LoginActivity.class));
            // A MainActivity context stays running beneath the login screen; any other activity
            // context is finished unless it is already finishing.
            if (context instanceof Activity && !(context instanceof MainActivity)) {
                Activity a = (Activity) context;
                if (!a.isFinishing()) {
                    a.finish();
                }
            }
        }
    }
}
