/*
 * Adapts the async HTTP library's text callbacks to a ResponseListener, tagging each callback with
 * a request code chosen by the caller. onStart records the start time and notifies the listener.
 * onSuccess reads the body as JSON with code and msg fields: code 0 goes to handleSuccResp, other
 * codes go to handleFailResp, and the forbidden code opens the login screen. onFailure reads the
 * error body, clears the session on the forbidden code, and otherwise picks a message from the
 * throwable text before calling handleFail. Bodies that fail JSON reading in onSuccess are passed
 * back into onFailure as a parse error.
 */
package cn.draratra.buyer.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.WindowManager;

import cn.draratra.buyer.R;
import cn.draratra.buyer.bean.HttpResp2;
import cn.draratra.buyer.common.util.UserSession;
import cn.draratra.buyer.core.net.Constans;
import cn.draratra.buyer.ui.account.LoginActivity;

import cn.draratra.buyer.util.log.LogUtil;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseHttpResponseHandler extends TextHttpResponseHandler {
    protected Context context;
    protected ResponseListener listener;
    /**
     * Stays 0 when the two-argument constructor is used; every listener callback receives it, so
     * one listener can tell requests apart.
     */
    protected int requestCode = 0;
    /**
     * Messages keyed by pseudo status codes; onFailure looks up 9999 and 555, and a code missing
     * from the table falls back to the other_error string resource.
     */
    private static final Map<Integer, String> errorMessages = new HashMap<Integer, String>();
    protected long startTime;

    static {
        errorMessages.put(500, "程序内部错误");
        errorMessages.put(-1, "网络请求没有初始化");
        errorMessages.put(9999, "加载失败，请检查您手机的网络配置");
        errorMessages.put(555, "路径不对或数据异常");
    }

    /**
     * Implements every callback as a no-op, so a request can be issued with no reaction to its
     * outcome.
     */
    public static class EmptyResponseListener implements ResponseListener {

        @Override
        public void handleSuccResp(int requestCode, String result) {

        }

        @Override
        public void handleFailResp(int requestCode, String errorMsg, int errorCode) {

        }

        @Override
        public void handleFail(int requestCode) {

        }

        @Override
        public void onStart(int requestCode) {

        }

        @Override
        public void onFinish(int requestCode) {

        }

    }

    public BaseHttpResponseHandler(Context context, int requestCode, ResponseListener listener) {
        super();
        this.context = context;
        this.listener = listener;
        this.requestCode = requestCode;

    }

    public BaseHttpResponseHandler(Context context, ResponseListener listener) {
        super();
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The start time is taken before the listener hears onStart.
        startTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onStart(requestCode);
        }
    }

    /**
     * If the listener throws while handling a success body, the exception is logged and turned
     * into handleFail, so the caller still sees a failure for this request.
     */
    private void handleSuccess(int requestCode, String result) {
        try {
            if (listener != null) {
                listener.handleSuccResp(requestCode, result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.log("onFailure: paras: exception!!!");
            notifyFail(requestCode);
        }
    }

    /**
     * Exceptions thrown by handleFailResp are discarded, with no log and no fallback to
     * handleFail.
     */
    protected void handleFailure(int requestCode, String errorMsg, int errorCode) {
        try {
            if (listener != null) {
                listener.handleFailResp(requestCode, errorMsg, errorCode);
            }
        } catch (Exception e) {
        }
    }

    protected void notifyFail(int requestCode) {
        try {
            if (listener != null) {
                listener.handleFail(requestCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish() {
        // The listener hears onFinish before the library's own onFinish runs.
        if (listener != null) {
            listener.onFinish(requestCode);
        }
        super.onFinish();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
        try {
            try {
                LogUtil.log("onFailure  : " + e.getMessage() + "," + responseBody);
                // A null result from parseError is reported as code -1 with an empty message. No
                // toast or handleFail follows on that path.
                HttpResp2.ErrorObj errorObj = HttpResp2.parseError(responseBody);
                if (errorObj == null) {
					handleFailure(requestCode, "", -1);
                } else {
                    // The forbidden code clears the stored account before the login screen opens,
                    // and no handleFail follows on this path.
                    if (errorObj != null && errorObj.code == Constans.CODE_FORBIDDEN) {
                        UserSession.clearAccount();
                        redirectToLogin();
                    } else {
                        // A throwable message without "parse" is matched by substring: "No
                        // address" gives message 9999, "timed out" gives the timeout string, and
                        // anything else gives the server's message, which on that branch alone
                        // also reaches handleFailResp. A null message or one containing "parse"
                        // gives message 555.
                        if (e.getMessage() != null && !e.getMessage().contains("parse")) {
                            if (e.getMessage().contains("No address")) {
                                showToast(context, getMessageByCode(9999));
                            } else if (e.getMessage().contains("timed out")) {
                                showToast(context, context.getResources().getString(R.string.request_network_timeout));
                            } else {
                                showToast(context, errorObj.message);
                                handleFailure(requestCode, errorObj.message, errorObj.code);
                            }
                        } else {
                            showToast(context, getMessageByCode(555));
                        }

                        // Every non-forbidden path with a parsed error object ends here, so on the
                        // generic branch the listener gets both handleFailResp and handleFail.
                        notifyFail(requestCode);

                    }
                }
            } catch (WindowManager.BadTokenException e2) {
            }

        } catch (Exception e1) {
            e1.printStackTrace();
            LogUtil.log("onFailure:: exception!!!");

        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String response) {
        LogUtil.log("onSuccess " + requestCode + ":" + response);
        // A forbidden code found by parseError redirects before the strict JSON read below, which
        // needs both code and msg keys; unlike onFailure, this path leaves UserSession as it is.
        HttpResp2.ErrorObj validateRes = HttpResp2.parseError(response);
        if (validateRes != null && validateRes.code == Constans.CODE_FORBIDDEN) {
            redirectToLogin();
        } else {
            try {
                JSONObject jsonObj = new JSONObject(response);
                // getInt and getString throw JSONException when a key is missing, and that sends
                // the response into onFailure as a parse error.
                int code = jsonObj.getInt("code");
                String msg = jsonObj.getString("msg");
                if (code == Constans.CODE_FORBIDDEN) {
                    redirectToLogin();
                } else if (code == 0) {
                    handleSuccess(requestCode, response);
                } else {
                    handleFailure(requestCode, msg, code);
                }

            } catch (JSONException e) {
                LogUtil.log("error " + requestCode + ":" + e);
                // The throwable message contains "parse", so if onFailure still reads an error
                // object it shows message 555 and calls handleFail.
                onFailure(statusCode, headers, response, new Throwable("parse error"));
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
                LogUtil.log("onSuccess:: mContext may be illegal...");
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.log("onSuccess:: exception!!!");
            }
        }
    }

    /**
     * Starts LoginActivity from the stored context and, if that context is an activity that is not
     * already finishing, finishes it so it leaves the back stack; a null context makes this a
     * no-op.
     */
    protected void redirectToLogin() {
    	if(context != null){
    		context.startActivity(new Intent(context, LoginActivity.class));
    		if (context instanceof Activity) {
    			Activity a = (Activity) context;
    			if (!a.isFinishing()) {
    				a.finish();
    			}
    		}
    	}
    }

    /**
     * A code absent from the table, such as 404, resolves to the other_error resource; if reading
     * resources throws, for example with a null context, the exception is logged and null is
     * returned.
     */
    protected String getMessageByCode(int code) {
        String message = null;
        try {
            message = errorMessages.get(code);
            if (TextUtils.isEmpty(message)) {
                message = context.getResources().getString(R.string.other_error);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.log("CommonHttpResponseHandler.getMessageByCode:: exception!!!");
        }

        return message;
    }

    /**
     * Logs a non-empty message when a context is present; this method displays nothing itself.
     */
    protected void showToast(Context context, String message) {
        if (context != null) {
            if (!TextUtils.isEmpty(message)) {
                LogUtil.log(message);
            }
        }
    }

    /**
     * handleFailResp carries an error message and code, while handleFail carries no detail and
     * follows the message choice in onFailure or a listener exception during success handling.
     */
    public interface ResponseListener {
        void handleSuccResp(int requestCode, String result);

        void handleFailResp(int requestCode, String errorMsg, int errorCode);

        void handleFail(int requestCode);

        void onStart(int requestCode);

        void onFinish(int requestCode);
    }
}
