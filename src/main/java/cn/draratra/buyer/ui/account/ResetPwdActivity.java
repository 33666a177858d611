/*
 * Resets the password with a code sent to the phone. The countdown view asks the phone-code
 * presenter to send a code to the number in the user name field. The OK button hands the number,
 * the new password and the code to the reset presenter. Both presenters are created in initData
 * with this activity as their view, and they report back through the ResetpwdView and
 * PhoneCodeView callbacks below.
 */
package cn.draratra.buyer.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.draratra.buyer.R;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.core.module.phonecode.PhoneCodePressenter;
import cn.draratra.buyer.core.module.phonecode.PhoneCodePressenterImpl;
import cn.draratra.buyer.core.module.phonecode.PhoneCodeView;
import cn.draratra.buyer.core.module.resetpwd.ResetpwdPressenter;
import cn.draratra.buyer.core.module.resetpwd.ResetpwdPressenterImpl;
import cn.draratra.buyer.core.module.resetpwd.ResetpwdView;
import cn.draratra.buyer.util.log.ViewUtil;
import cn.draratra.buyer.view.CountDownView;

/**
 * Sets a new password with a code sent to the phone. On success the phone number goes back to the
 * caller under "data".
 */
public class ResetPwdActivity extends BaseActivity implements ResetpwdView, PhoneCodeView {

    /**
     * The fields are package-visible and are assigned from the layout in initView.
     */
    EditText et_username;
    EditText et_code;
    EditText et_password;
    CountDownView mCountDownView;

    /**
     * Both presenters are read only inside the click listeners, so they must exist by the first
     * click, not by the time initView wires the listeners.
     */
    private ResetpwdPressenter resetPresenter;
    private PhoneCodePressenter phoneCodePresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.a_resetpwd;
    }

    @Override
    protected void initView() {
        initTitle("找回密码", true);
        et_username = (EditText) findViewById(R.id.et_username);
        et_code = (EditText) findViewById(R.id.et_code);
        et_password = (EditText) findViewById(R.id.et_password);
        mCountDownView = (CountDownView) findViewById(R.id.tv_getcheckCode);
        mCountDownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read from the field at click time and passed on as typed, with no
                // check in this class.
                phoneCodePresenter.sendCode(ViewUtil.getText(et_username), PhoneCodePressenter.EMPTY_VALUE_B);
            }
        });
        ((Button) findViewById(R.id.bt_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arguments go in the order user name, new password, code, each read from its
                // field at click time.
                resetPresenter.resetPassword(ViewUtil.getText(et_username), ViewUtil.getText(et_password),
                        ViewUtil.getText(et_code));
            }
        });
    }

    @Override
    protected void initData() {
        resetPresenter = new ResetpwdPressenterImpl(context, this);
        phoneCodePresenter = new PhoneCodePressenterImpl(context, this);
    }

    @Override
    public void onResetSucceeded() {
        showToast("密码已重置");
        // The number is read from the field again here, so the caller receives whatever the field
        // holds when success arrives.
        Intent data = new Intent();
        data.putExtra("data", ViewUtil.getText(et_username));
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void showError3(String errorMsg) {
        showToast(errorMsg);
    }

    @Override
    public void showCodeSent() {
        showToast("验证码已发送到手机，请注意查收");
        // The countdown starts only here, when the presenter reports the send, not on the click
        // itself. Focus then moves to the code field.
        mCountDownView.setState(CountDownView.ConuntState.Timing);
        et_code.requestFocus();
    }

    @Override
    public void showVoiceCodeSent() {
        // A voice code shows only a toast and does not start the countdown.
        showToast("请注意收听电话，根据语音提示输入验证码");
    }

    @Override
    public void showProgress() {
        // showProgress and hideProgress share the base class dialog.
        getProgressDialog().show();
    }

    @Override
    public void hideProgress() {
        getProgressDialog().dismiss();
    }
}
