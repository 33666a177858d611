/*
 * Test login screen that reuses the normal login layout. setupViews hides the code countdown,
 * prefills both fields and enables the button. A click checks the trimmed fields and calls
 * UserAuthApi.login. On success it replaces the stored account, starts loading addresses and the
 * cart, sets an analytics alias, returns RESULT_OK, closes and posts an AddressChangeEvent.
 */
package cn.draratra.buyer.ui.activity.account;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.draratra.buyer.R;
import cn.draratra.buyer.bean.UserAccount;
import cn.draratra.buyer.callback.ResultCallback;
import cn.draratra.buyer.common.base.TitleBarActivity;
import cn.draratra.buyer.common.util.UserSession;
import cn.draratra.buyer.common.rxbus.RxBus;
import cn.draratra.buyer.event.AddressChangeEvent;
import cn.draratra.buyer.api.UserAuthApi;
import cn.draratra.buyer.service.BQService;
import cn.draratra.buyer.util.ActivityFinisher;
import cn.draratra.buyer.util.AnalyticsTracker;
import cn.draratra.buyer.view.CountDownView;

import com.hannesdorfmann.mosby3.mvp.MvpPresenter;

public class TestLoginActivity extends TitleBarActivity {

    @BindView(R.id.tv_getcheckCode)
    CountDownView mCountDownView;
    @BindView(R.id.et_username)
    EditText et_username;
    @BindView(R.id.et_password)
    EditText et_password;
    @BindView(R.id.bt_login)
    TextView mTestLogin;

    @Override
    protected int getLayoutId() {
        return R.layout.a_login;
    }

    @Override
    protected void setupViews() {

        setMiddleTitle("测试登录");
        mCountDownView.setVisibility(View.GONE);
        et_username.setText("13800000000");
        et_password.setText("PASSWORD_PLACEHOLDER");
        // The button is enabled by hand, since the fields are filled by code rather than typed.
        mTestLogin.setEnabled(true);
    }

    @Override
    protected void initialized() {
    }

    @OnClick(R.id.bt_login)
    public void loginClick() {
        ActivityFinisher.prepare(this);

        String username = et_username.getText().toString().trim();
        String password = et_password.getText().toString().trim();

        // The values are trimmed first, so input made only of spaces counts as empty and no
        // request is sent.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            showToast("username or password is null");
            return;
        }
        login(username, password);
    }

    void login(String username, String password) {
        showDialogLoading();

        UserAuthApi api = new UserAuthApi();
        api.login(username, password, new ResultCallback<UserAccount>() {
            @Override
            public void onSuccess(UserAccount userAccount) {

                // The stored session is replaced by the returned account before the follow-up
                // loads use its user_id.
                UserSession.clearAccount();
                UserSession.saveAccount(userAccount);
                BQService.requestAddressListAsync(mContext, userAccount.user_id);
                BQService.requestStoreCartSync(mContext, userAccount.user_id);
                new AnalyticsTracker(mContext).addUserAlias(userAccount.user_id);
                // RESULT_OK tells the caller that the login succeeded.
                setResult(RESULT_OK);
                showContent();
                finish();
                // finish does not stop this callback, so the event is still posted after the
                // screen starts closing.
                RxBus.getInstance().post(new AddressChangeEvent(0));

            }

            @Override
            public void onFailure(String msg) {
                // On failure the loading dialog is dismissed and the server message is shown.
                showContent();
                showToast(msg);
            }

            @Override
            public void onError(String msg) {

            }

        });

    }

    @Override
    public MvpPresenter createPresenter() {
        // Uses the base class presenter unchanged.
        return super.createPresenter();
    }

}
