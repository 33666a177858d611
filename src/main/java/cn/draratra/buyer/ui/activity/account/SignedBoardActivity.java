/*
 * Daily sign-in board for the shell credit account. initialized resets signable and asks the
 * server whether the user may sign today; that request's onFinish then fetches the account through
 * getShell. handleSuccResp renders the account using signable, so the check must finish before
 * rendering, and the chaining in onFinish ensures that. Tapping sign in sends a credit request; on
 * success initialized runs again to refresh both the check and the account.
 */
package cn.draratra.buyer.ui.activity.account;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.draratra.buyer.R;
import cn.draratra.buyer.bean.HttpResult;
import cn.draratra.buyer.bean.ShellAccount;
import cn.draratra.buyer.common.base.TitleBarActivity;
import cn.draratra.buyer.common.helper.UserSession;
import cn.draratra.buyer.http.BaseHttpResponseHandler;
import cn.draratra.buyer.http.HttpRequestHelper;
import cn.draratra.buyer.ui.viewholder.SignedBoardViewHolder;
import cn.draratra.buyer.util.AnalyticsTracker;
import cn.draratra.buyer.util.log.LogUtil;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SignedBoardActivity extends TitleBarActivity implements View.OnClickListener, BaseHttpResponseHandler.ResponseListener {

    /**
     * Request codes that BaseHttpResponseHandler passes back into handleSuccResp to tell the
     * account fetch from the sign-in.
     */
    public static final int GETSHELL=0;
    public static final int SIGNINSHELL=1;
    SignedBoardViewHolder boardHolder;
    ShellAccount account;
    /**
     * Stays false unless the check request returns code 0.
     */
    boolean signable=false;
    @Override
    protected int getLayoutId() {
        return R.layout.a_signedboard;
    }

    @Override
    protected void setupViews() {
        setMiddleTitle("签到");
        boardHolder =new SignedBoardViewHolder(mRootView);
        boardHolder.getSignButton().setOnClickListener(this);
        boardHolder.getCreditView().setOnClickListener(this);
        boardHolder.getLabelView().setOnClickListener(this);

    }

    @Override
    protected void initialized() {
        // Reset on each refresh so an earlier true cannot enable the button if the new check
        // fails.
        signable=false;
        showLoading();
        getShellSignInfo(UserSession.getUserId());
    }

    public void getShell(String user_id) {
        Map<String, String> params = HttpRequestHelper.buildCommonParams();
        params.put("user_id", user_id);
        HttpRequestHelper.get3(mContext, "https://api.shop.example/credit/info", params, new BaseHttpResponseHandler(mContext,GETSHELL,this));
    }

    //判断是否可以签到
    public void getShellSignInfo(String user_id) {
        Map<String, String> params = HttpRequestHelper.buildCommonParams();
        params.put("user_id", user_id);
        // A plain JsonHttpResponseHandler is used here, so the result goes to updateSignIn instead
        // of handleSuccResp.
        HttpRequestHelper.get3(mContext, "https://api.shop.example/credit/registratecalculation", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.log(response.toString());
                try {
                    // If the code key is missing, the JSONException is caught and signable stays
                    // false.
                    int code = response.getInt("code");
                    updateSignIn(code);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFinish() {
                super.onFinish();
                // Runs whether the check succeeded or failed, so the account is always fetched
                // after the check. showContent here ends the loading view while getShell is still
                // in flight.
                getShell(UserSession.getUserId());
                showContent();
            }
        });
    }

    @Override
    public void handleSuccResp(int requestCode, String response) {
        if(requestCode==GETSHELL){
            // A null parse leaves account unset and nothing rendered, so a later sign-in tap
            // fetches again instead of signing.
            account=  ShellAccount.parse(response);
            if(account!=null){
                updateAccount(account);
            }
        }else if(requestCode==SIGNINSHELL){
            HttpResult httpResult= HttpResult.parse(response);
            showToast(httpResult.getMsg());
            // Runs the whole refresh again so the button reflects the new sign-in.
            initialized();

            AnalyticsTracker.trackEvent(mContext, "h_sign");
        }
    }

    private void updateSignIn(int code) {
        // Only code 0 allows signing; any other value, e.g. 1, marks the user as already signed.
        signable=code==0;
    }

    private void updateAccount(ShellAccount account) {
        boardHolder.getCreditView().setText(account.credit + "");
        if (account.credit_rule != null) {
            boardHolder.getRuleView().setText(account.credit_rule.rule);
        }
        // Only sign_on_off equal to "1" opens sign-in; any other value, or none, takes the closed
        // branch at the end.
        if (!TextUtils.isEmpty(account.sign_on_off) && "1".equals(account.sign_on_off)) {
            if (signable) {
                boardHolder.getSignTextView().setText("签到");
                boardHolder.getSignButton().setClickable(true);
                boardHolder.getSignButton().setBackgroundResource(R.drawable.button_sign);
                boardHolder.getSignButton().setEnabled(true);
                // The reward text, e.g. "+5贝壳" for a next_credit of 5, is set but stays hidden.
                boardHolder.getCreditTipView().setText("+" + account.next_credit + "贝壳");
                boardHolder.getCreditTipView().setVisibility(View.GONE);
            } else {
                boardHolder.getSignTextView().setText("已签到");
                boardHolder.getSignButton().setClickable(false);
                boardHolder.getSignButton().setEnabled(false);
                boardHolder.getSignButton().setBackgroundResource(R.drawable.ico_signed);
                // The come-back-tomorrow tip appears only when a credit rule was returned.
                if (account.credit_rule != null) {
                    boardHolder.getCreditTipView().setText("明日再来哦");

                    boardHolder.getCreditTipView().setVisibility(View.VISIBLE);
                }
            }
            boardHolder.getDaysView().setText(account.days + "");
            // The days layout is hidden while days is zero and shown otherwise.
            if (account.days == 0) {
                boardHolder.getDaysLayout().setVisibility(View.GONE);
            } else {
                boardHolder.getDaysLayout().setVisibility(View.VISIBLE);
            }
        } else {
            // Sign-in closed: the button is disabled and greyed, and the end notice is shown.
            boardHolder.getSignTextView().setText(getResources().getString(R.string.sign_in));
            boardHolder.getSignButton().setClickable(false);
            boardHolder.getSignButton().setEnabled(false);
            boardHolder.getSignTextView().setTextColor(getResources().getColor(R.color.white_pressed));
            boardHolder.getStatusTipView().setText(getResources().getString(R.string.sign_in_end));
        }
    }


    @Override
    public void handleFailResp(int requestCode, String response, int retCode) {
        // The server's failure message is shown as is; transport failures reach handleFail, which
        // does nothing.
        showToast(response);
    }

    @Override
    public void handleFail(int requestCode) {
    }

    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public void onFinish(int requestCode) {
        showContent();
    }

    @Override
    public void onClick(View view) {
        // Every tap on this screen is ignored until checkLogin passes.
        if (!UserSession.checkLogin(mContext)) {
              return;
        }
        switch (view.getId()) {
            // The credit number and its label both open MyShellActivity with the current account,
            // which may still be null.
            case R.id.tv_num:
            case R.id.label: {
                Intent creditIntent = new Intent(mContext, MyShellActivity.class);
                creditIntent.putExtra("data",account);
                startActivity(creditIntent);
                break;
            }
            case R.id.signin:
                signin();
                break;
            default:
                break;
        }
    }

    private void signin() {
        // With no account loaded, the tap only fetches it, and a second tap is needed to sign.
        if(account==null){
            getShell(UserSession.getUserId());
        }else
            signInShell(UserSession.getUserId());
    }
    public void signInShell(String user_id) {
        showLoading();
        Map<String, String> params = HttpRequestHelper.buildCommonParams();
        params.put("user_id", user_id);
        // type "1" is the sign-in credit type sent to the create endpoint.
        params.put("type", "1");
        HttpRequestHelper.get3(mContext, "https://api.shop.example/credit/create", params, new BaseHttpResponseHandler(mContext,SIGNINSHELL,this));
    }

}
