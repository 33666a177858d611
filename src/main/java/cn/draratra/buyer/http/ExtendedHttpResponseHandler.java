/*
 * Works like the base response handler but for listeners that add a handleSuccResp2 callback. On
 * success it reads the body's error object with HttpResp2.parseError. No error object leads to
 * handleFail, and a non-zero code leads to handleFailResp. Code 0 leads to reading the body's
 * result field as a string and passing it to handleSuccResp2, never to handleSuccResp. Failures
 * are matched on the throwable text as in the base handler, but onFailure never calls
 * handleFailResp, and the forbidden code opens login without clearing the session. Listener calls
 * are null-checked and their exceptions are caught.
 */
package cn.draratra.buyer.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.WindowManager;

import cn.draratra.buyer.R;
import cn.draratra.buyer.bean.HttpResp2;
import cn.draratra.buyer.core.net.Constans;
import cn.draratra.buyer.ui.account.LoginActivity;

import cn.draratra.buyer.util.log.LogUtil;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtendedHttpResponseHandler extends TextHttpResponseHandler {
    private static String TAG = "http";

    protected Context context;
    protected ExtendedResponseListener listener;
    protected int requestCode = 0;
    private static final Map<Integer, String> errorMessages = new HashMap<Integer, String>();
    protected long startTime;

    static {
        errorMessages.put(500, "程序内部错误");
        errorMessages.put(-1, "网络请求没有初始化");
        errorMessages.put(9999, "加载失败，请检查您手机的网络配置");
        errorMessages.put(555, "路径不对或数据异常");
    }

    /**
     * Empty implementation of every callback, including handleSuccResp2.
     */
    public static class EmptyExtendedResponseListener implements ExtendedResponseListener {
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

        @Override
        public void handleSuccResp2(int requestCode, String result) {
        }
    }

    public ExtendedHttpResponseHandler(Context context, int requestCode, ExtendedResponseListener listener) {
        super();
        this.context = context;
        this.listener = listener;
        this.requestCode = requestCode;

    }

    /**
     * requestCode stays 0 with this constructor.
     */
    public ExtendedHttpResponseHandler(Context context, ExtendedResponseListener listener) {
        super();
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        startTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onStart(requestCode);
        }
    }

    /**
     * Successful results go to handleSuccResp2; a listener exception there becomes handleFail for
     * the same request.
     */
    private void handleSuccess(int requestCode, String result) {
        try {
            if (listener != null) {
                listener.handleSuccResp2(requestCode, result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.log(TAG, "onFailure: paras: exception!!!");
            notifyFail(requestCode);
        }
    }

    /**
     * Listener exceptions are discarded silently.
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
        if (listener != null) {
            listener.onFinish(requestCode);
        }
        super.onFinish();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
        try {
            try {
                LogUtil.log(TAG, "onFailure  : " + e.getMessage() + "," + responseBody);
                HttpResp2.ErrorObj errorObj = HttpResp2.parseError(responseBody);
                // With no error object, the raw throwable message is passed to showToast and the
                // listener gets handleFail; showToast ignores a null or empty message.
                if (errorObj == null) {
                	showToast(context, e.getMessage());
					notifyFail(requestCode);
                } else {
                    // The forbidden code redirects to login without clearing UserSession and
                    // without calling handleFail.
                    if (errorObj != null && errorObj.code == Constans.CODE_FORBIDDEN) {
                        redirectToLogin();
                    } else {
                        // Uses the same substring matching as the base handler, but the generic
                        // branch only passes the server message to showToast and does not call
                        // handleFailResp.
                        if (e.getMessage() != null && !e.getMessage().contains("parse")) {
                            if (e.getMessage().contains("No address")) {
                                showToast(context, getMessageByCode(9999));
                            } else if (e.getMessage().contains("timed out")) {
                                showToast(context, context.getResources().getString(R.string.request_network_timeout));
                            } else {
                                showToast(context, errorObj.message);
                            }
                        } else {
                            showToast(context, getMessageByCode(555));
                        }

                        notifyFail(requestCode);

                    }
                }
            } catch (WindowManager.BadTokenException e2) {
            }

        } catch (Exception e1) {
            e1.printStackTrace();
            LogUtil.log(TAG, "onFailure:: exception!!!");

        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String response) {
        LogUtil.log(TAG, "onSuccess " + requestCode + ":" + response);
        try {
            // When the error object has code 0, the result key is read with getString, which
            // coerces non-string values to text; a missing key throws JSONException.
            HttpResp2.ErrorObj error = HttpResp2.parseError(response);
            if (error == null) {
                notifyFail(requestCode);
            } else if (error.code != 0) {
                handleFailure(requestCode, error.message, error.code);
            } else {
                JSONObject jsonObj = new JSONObject(response);
                String result = jsonObj.getString("result");
                handleSuccess(requestCode, result);
            }

        } catch (JSONException e) {
            LogUtil.log(TAG, "error " + requestCode + ":" + e);
            // Re-entering onFailure with a "parse" message yields message 555 and handleFail when
            // an error object is present; otherwise the text is logged and handleFail is called.
            onFailure(statusCode, headers, response, new Throwable("parse error"));
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
            LogUtil.log(TAG, "onSuccess:: mContext may be illegal...");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.log(TAG, "onSuccess:: exception!!!");

        }
    }

    /**
     * Finishes an activity context that is not already finishing after starting LoginActivity; a
     * null context makes this a no-op.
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
     * Returns null if reading the fallback resource throws, for example with a null context.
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
            LogUtil.log(TAG, "CommonHttpResponseHandler.getMessageByCode:: exception!!!");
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
     * Implementers must also supply handleSuccResp from the base interface, although this handler
     * sends successes only to handleSuccResp2.
     */
    public interface ExtendedResponseListener extends cn.draratra.buyer.http.BaseHttpResponseHandler.ResponseListener {
        void handleSuccResp2(int requestCode, String result);
    }
}
