/*
 * Lets the user set a six-character payment password by typing it twice into grid views, then
 * submits it along with the check code passed in the launching intent. The confirm grid's listener
 * keeps pwdMatched in step with whether both entries agree. The submit click sends the request
 * only when that flag is set and the two values still match. The request callbacks show and hide a
 * progress dialog, and success returns RESULT_OK to the caller and finishes.
 */
package cn.draratra.buyer.ui.account;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.draratra.buyer.R;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.bean.HttpResp2;
import cn.draratra.buyer.core.model.UserLogic;
import cn.draratra.buyer.core.net.CommonResponseHandler;
import cn.draratra.buyer.util.InputUtil;
import cn.draratra.buyer.view.gridpasswordview.GridPasswordView;

public class WalletSetPwdActivity extends BaseActivity implements CommonResponseHandler.CommonJsonRespnose {
    @InjectView(R.id.gpv_password)
    GridPasswordView gpv_password;
    @InjectView(R.id.gpv_password_confirm)
    GridPasswordView gpv_password_confirm;
    UserLogic userLogic;
    /**
     * The caller must supply this extra; its value is passed as the first argument of
     * setPayPassword.
     */
    public static final String INTENT_KEY_CHECKCODE = "intentkey_checkcode";
    /**
     * Set only by a full, matching confirm entry, and cleared by any edit of the confirm grid or a
     * mismatch.
     */
    boolean pwdMatched = false;
    private String checkCode = "";

    @Override
    protected int getLayoutId() {
        return R.layout.a_wallet_setpwd;
    }

    @Override
    protected void initView() {
        initTitle("设置密码", true);
    }

    @Override
    protected void initData() {
        userLogic = new UserLogic(context);
        // Becomes null when the extra is absent, replacing the empty default.
        checkCode = getIntent().getStringExtra(INTENT_KEY_CHECKCODE);
        initPasswordListener();
    }

    protected void initPasswordListener() {
        gpv_password_confirm.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
                // Any change to the confirm entry invalidates an earlier match until the input is
                // finished again.
                pwdMatched = false;
            }

            @Override
            public void onInputFinish(String psw) {
                // Only a full six-character entry is compared. Shorter input leaves pwdMatched
                // false.
                if (psw.length() == 6) {
                    if (psw.equals(gpv_password.getPassword())) {
                        pwdMatched = true;
                        InputUtil.hideSoftInput(context);
                    } else {
                        showToast("两次密码输入不一致");
                        // Only the second copy is cleared, so the user re-enters just the
                        // confirmation.
                        gpv_password_confirm.clearPassword();
                        pwdMatched = false;
                    }
                }
            }
        });
    }

    @OnClick(R.id.bt_modify_password)
    public void onSubmitClick() {
        // The equals check repeats the comparison because the first grid has no listener, so it
        // can be edited after a match without resetting pwdMatched.
        if (pwdMatched && gpv_password_confirm.getPassword().equals(gpv_password.getPassword())) {
            String password = gpv_password_confirm.getPassword();
            userLogic.setPayPassword(checkCode, password, new CommonResponseHandler(context, this));
        } else {
            showToast("请输入正确的密码");
        }
    }

    @Override
    public void onStart(int requestCode) {
        getProgressDialog().show();
    }

    @Override
    public void onFinish(int requestCode) {
        // 关闭等待框
        if (!isFinishing() && getProgressDialog().isShowing()) {
            getProgressDialog().dismiss();
        }
    }

    @Override
    public void onSuccess(int requestId, String json) {
        showToast("密码设置成功");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onError(int requestId, HttpResp2.ErrorObj error) {
        showToast(error.message);
    }
}
