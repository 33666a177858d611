/*
 * Payment password menu: the find and reset entries both open the same phone verification screen,
 * which has no extra data.
 */
package cn.draratra.buyer.ui.activity.account;

import android.content.Intent;

import butterknife.OnClick;

import cn.draratra.buyer.R;
import cn.draratra.buyer.common.base.TitleBarActivity;
import cn.draratra.buyer.ui.account.VerifyPhoneCodeActiity;

public class SetPwdListActivity extends TitleBarActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.a_pwd_list;
    }

    @Override
    protected void setupViews() {
    }

    @Override
    protected void initialized() {

        // The title is set in initialized, since setupViews does nothing here.
        setMiddleTitle("支付密码");
    }

    /**
     * Both entries share one handler, so the next screen cannot tell which one was tapped.
     */
    @OnClick({R.id.ll_find_pwd, R.id.ll_reset_pwd})
    public void goToSetPwdActivity(){

        startActivity(new Intent(mContext, VerifyPhoneCodeActiity.class));
    }

}
