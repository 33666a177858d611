/*
 * Login screen that serves as the view for two presenters, both of which receive this activity:
 * LoginPresenter takes the entered name and password, and PhoneCodePressenter sends a verification
 * code to the entered name. Views and click handlers come from ButterKnife injection. initView
 * ties the login button to validation of both fields, underlines the two link texts and maps the
 * keyboard actions to getCode and loginClick. initData creates the login presenter and prefills a
 * saved name. On success the screen sets RESULT_OK, asks for a cart sync and closes shortly after;
 * the register and reset-password screens can return a name that is put back into the name field.
 */
package cn.draratra.buyer.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.draratra.buyer.R;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.core.module.login.LoginPresenter;
import cn.draratra.buyer.core.module.login.LoginPresenterImpl;
import cn.draratra.buyer.core.module.login.LoginView;
import cn.draratra.buyer.core.module.phonecode.PhoneCodePressenter;
import cn.draratra.buyer.core.module.phonecode.PhoneCodePressenterImpl;
import cn.draratra.buyer.core.module.phonecode.PhoneCodeView;
import cn.draratra.buyer.service.BQService;
import cn.draratra.buyer.ui.account.util.PasswordValidation;
import cn.draratra.buyer.ui.account.util.UserNameValidation;
import cn.draratra.buyer.util.InputUtil;
import cn.draratra.buyer.util.Settings;
import cn.draratra.buyer.util.log.ViewUtil;
import cn.draratra.buyer.util.validation.EditTextValidator;
import cn.draratra.buyer.util.validation.ValidationModel;
import cn.draratra.buyer.view.CountDownView;

public class LoginActivity extends BaseActivity implements LoginView, PhoneCodeView {

    @InjectView(R.id.et_username)
    EditText et_username;
    @InjectView(R.id.et_password)
    EditText et_password;
    @InjectView(R.id.bt_login)
    Button bt_login;
    @InjectView(R.id.tv_resetpwd)
    TextView tv_resetpwd;
    @InjectView(R.id.bt_regist)
    TextView bt_regist;
    @InjectView(R.id.tv_getcheckCode)
    CountDownView mCountDownView;

    private LoginPresenter loginPresenter = null;
    private PhoneCodePressenter phoneCodePresenter = null;

    /**
     * Built in initView over both fields, with bt_login as its button.
     */
    EditTextValidator validator = null;

    @Override
    protected int getLayoutId() {
        return R.layout.a_login;
    }

    @Override
    protected void initView() {
        setupTitle(R.string.login, true);
        validator = new EditTextValidator(this).setButton(bt_login)
                .add(new ValidationModel(et_username, new UserNameValidation()))
                .add(new ValidationModel(et_password, new PasswordValidation())).build();
        // setFlags replaces all paint flags with the underline flag, so anti-aliasing has to be
        // switched back on right after.
        tv_resetpwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_resetpwd.getPaint().setAntiAlias(true);
        bt_regist.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        bt_regist.getPaint().setAntiAlias(true);

        phoneCodePresenter = new PhoneCodePressenterImpl(context,this);

        et_username.setImeOptions(EditorInfo.IME_ACTION_SEND);
        et_username.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Fires on the keyboard's send action or on a key event with key code 66.
                if ((actionId == EditorInfo.IME_ACTION_SEND) || ((event != null) && (event.getKeyCode() == 66))) {
                    // For key events only ACTION_DOWN goes on; any other action returns true
                    // without calling getCode, so one press requests a single code.
                    if ((event != null) && (event.getAction() != KeyEvent.ACTION_DOWN)) {
                        return true;
                    }
                    getCode();
                    return true;
                }
                return false;
            }
        });
        et_password.setImeOptions(EditorInfo.IME_ACTION_DONE);
        et_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Same pattern as the name field, but here the done action triggers loginClick.
                if ((actionId == EditorInfo.IME_ACTION_DONE) || ((event != null) && (event.getKeyCode() == 66))) {
                    if ((event != null) && (event.getAction() != KeyEvent.ACTION_DOWN)) {
                        return true;
                    }
                    loginClick();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        loginPresenter = new LoginPresenterImpl(context, this);

        // A missing or empty saved name leaves the field as it is.
        String yhMobile = Settings.getInstance().getString("key_name");
        if (!TextUtils.isEmpty(yhMobile)) {
            fillUsername(yhMobile);
        }
    }

    private void fillUsername(String username) {
        et_username.setText(username);
        // With the name already filled in, focus goes straight to the password.
        et_password.requestFocus();
    }

    @OnClick(R.id.bt_login)
    public void loginClick() {
        String username = ViewUtil.getText(et_username);
        String password = ViewUtil.getText(et_password);
        // Passes the raw field text to the presenter, which reports back through the callbacks
        // below.
        loginPresenter.login(username, password);
        InputUtil.toggleSoftInput(context, et_password);
    }

    @OnClick(R.id.bt_regist)
    public void regist() {
        // Request code 0 is matched in onActivityResult to copy back the registered name.
        startActivityForResult(new Intent(context, RegistActivity.class), 0);
    }

    @OnClick(R.id.tv_resetpwd)
    public void resetpwd() {
        // Request code 1 is matched in onActivityResult to copy back the name from the reset
        // screen.
        startActivityForResult(new Intent(context, ResetPwdActivity.class), 1);
    }

    @OnClick(R.id.tv_getcheckCode)
    public void getCode() {
        String userName = ViewUtil.getText(et_username);
        // The second argument is a fixed code-type string, passed as is.
        phoneCodePresenter.sendCode(userName, "verifiycode");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply is used; both request codes read the name from the "data" extra
        // and skip empty values.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 0:
                    String registUserName = data.getStringExtra("data");
                    if (!TextUtils.isEmpty(registUserName)) {
                        et_username.setText(registUserName);
                    }
                    break;
                case 1:
                    String resetpwdUserName = data.getStringExtra("data");
                    if (!TextUtils.isEmpty(resetpwdUserName)) {
                        et_username.setText(resetpwdUserName);
                    }
                    break;
            }
        }
    }

    @Override
    public void showLoginSuccess() {
        showToast("登陆成功");
        setResult(Activity.RESULT_OK);
        // Requests a cart sync for the now logged-in user before the screen closes.
        BQService.requestStoreCartSync(context, getUid());
        finishDelayed(100L);// 延迟100ms结束页面
    }
    @Override
    public void showError2(String error) {
        showToast(error);
    }
    @Override
    public void showProgress() {
        getProgressDialog().show();
    }
    @Override
    public void hideProgress() {
        getProgressDialog().dismiss();
    }

    @Override
    public void showCodeSent() {
        showToast("验证码已发送到手机，请注意查收");
        // Switches the code button into its timing state once the code has been sent.
        mCountDownView.setState(CountDownView.ConuntState.Timing);
        et_password.requestFocus();
        InputUtil.toggleSoftInput(context,et_password);
    }

    @Override
    public void showError3(String error) {
        showToast(error);
    }

    @Override
    public void showVoiceCodeSent() {
        // Unlike showCodeSent, the voice path starts no countdown and does not move focus.
        showToast("请注意收听电话，根据语音提示输入验证码");
        InputUtil.toggleSoftInput(context, et_password);
    }
}
