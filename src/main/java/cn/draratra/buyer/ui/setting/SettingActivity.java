/*
 * Settings screen that shows the app version, a logout button only while logged in, an update
 * check and a feedback entry. Update and logout taps go through this activity's onClick, feedback
 * through the ButterKnife-bound toFeedBack, and icon taps through onVersionClick. The static
 * lastClickTime is shared by onVersionClick, handleExitClick and checkRapidClick, so a tap in one
 * handler can count as the first half of a double tap in another.
 */
package cn.draratra.buyer.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.OnClick;

import cn.draratra.buyer.BQApplication;
import cn.draratra.buyer.R;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.util.AppUtil;
import cn.draratra.buyer.util.UmengHelper;

import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Start of the current double-tap window. It is static, so it outlives any one instance of
     * this activity, and all three tap handlers read and write it.
     */
    public static long lastClickTime = 0;


    @Override
    protected int getLayoutId() {
        return R.layout.a_setting;
    }

    @Override
    protected void initView() {
        setHeaderTitle(R.string.action_settings);
        setBackVisible(true);
        findViewById(R.id.update).setOnClickListener(this);
        findViewById(R.id.bt_logout).setOnClickListener(this);
        ImageView icon = (ImageView) findViewById(R.id.icon);
        icon.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onVersionClick();
                    }
                }
        );
    }

    /**
     * Shows the channel, plus a build note when versionCode exceeds 900, only on a tap within 1000
     * ms of the recorded time. For example, taps at t=0 and t=600 show the toast, while a second
     * tap at t=1500 just restarts the window. The toast branch leaves lastClickTime unchanged, so
     * a third tap at t=900 also shows the toast.
     */
    public void onVersionClick() {
        long currentTimeMillis = System.currentTimeMillis();
        int versionCode = AppUtil.getVersionCode(context);
        String date = "";
        if (versionCode > 900) {
            date = "2016/3/17 20:40";
        }
        long temp = System.currentTimeMillis();
        if (temp - lastClickTime > 1000) {
            lastClickTime = currentTimeMillis;
        } else {
            showToast(AppUtil.getUmengChannel(context) + " " + date);
        }
    }

    /**
     * Exit needs two taps within 1000 ms. The first records the time and shows the prompt, and the
     * second finishes the activity.
     */
    public void handleExitClick() {
        long currentTimeMillis = System.currentTimeMillis();
        long temp = System.currentTimeMillis();
        if (temp - lastClickTime > 1000) {
            lastClickTime = currentTimeMillis;
            showToast("连续点击2次退出");
        } else {
            finish();
        }
    }

    private void checkRapidClick() {
        long currentTimeMillis = System.currentTimeMillis();
        long temp = System.currentTimeMillis();
        if (temp - lastClickTime > 1000) {
            lastClickTime = currentTimeMillis;
        } else {
            int i = 0 / 0;
        }
    }

    @Override
    protected void initData() {
        // initData runs again after logout so that the button hides as soon as the user is logged
        // out.
        if (BQApplication.isLogin()) {
            findViewById(R.id.bt_logout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.bt_logout).setVisibility(View.GONE);
        }
        String versionName = AppUtil.getVersionName(context);
        TextView versionTV = (TextView) findViewById(R.id.tv_version);
        if (!TextUtils.isEmpty(versionName)) {
            // The name is appended to the text the layout already has in tv_version.
            versionTV.append(versionName);
        }
        versionTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_logout:
                BQApplication.logout(context, true);
                // Re-reads login state so bt_logout disappears right after logout.
                initData();
                showToast("退出成功");
                // Lets a caller that started this screen for a result see that a logout happened.
                setResult(Activity.RESULT_OK);
                break;
            case R.id.update:
                checkUpdate();
                // The event is recorded when the check starts, whatever the check returns.
                UmengHelper.recordEvent(context, "u_update");
                break;
        }

    }

    /**
     * Opens ConversationDetailActivity with the id of the FeedbackAgent's default conversation,
     * under the same "conversation_id" key that activity reads.
     */
    @OnClick(R.id.llyt_feedback)
    public void toFeedBack() {
        Intent intent = new Intent();
        intent.setClass(context, ConversationDetailActivity.class);
        intent.putExtra("conversation_id", new FeedbackAgent(context).getDefaultConversation().getId());
        startActivity(intent);
        UmengHelper.recordEvent(context, "u_feedback");
    }

    /**
     * Registers a static update listener, replacing any earlier one, and then forces a check on
     * any network. The listener maps status 0 to the update dialog and statuses 1 to 3 to toasts,
     * and shows nothing for any other status.
     */
    private void checkUpdate() {
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                switch (updateStatus) {
                    case 0: // has update
                        UmengUpdateAgent.showUpdateDialog(context, updateInfo);
                        break;
                    case 1: // has no update
                        showToast("没有更新");
                        break;
                    case 2: // none wifi
                        showToast("没有Wifi网络");
                        break;
                    case 3: // time out
                        showToast("超时");
                        break;
                }
            }
        });
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.forceUpdate(this);
    }

}
