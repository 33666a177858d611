/*
 * Runs the About screen: it shows the app version, shares the app, calls the service number and
 * reveals build info after a quick second tap on the logo. Further methods finish the screen after
 * a thank-you toast, open the feedback conversation and start an update check whose result comes
 * back through UpdateResultListener. The click wiring for share and call comes from the generated
 * injector, and the logo click is set in initViews.
 */
package cn.draratra.buyer.ui.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.OnClick;

import cn.draratra.buyer.R;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.util.AppUtil;
import cn.draratra.buyer.util.ShareUtil;

import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class AboutActivity extends BaseActivity{

    @Override
    protected int getLayoutId() {
        return R.layout.a_about2;
    }

    @Override
    protected void initViews() {
        initTitleBar(true);
        setTitleText("关于");

        // logo
        ImageView logo = (ImageView)findViewById(R.id.icon);
        logo.setOnClickListener(new LogoClick(this));
    }

    @Override
    protected void initData() {
        String version = AppUtil.getVersionName(mContext);
        TextView tv_version = (TextView)findViewById(R.id.tv_version);
        // append keeps the label text already in the layout and adds the version after it; an
        // empty version leaves the label as it is.
        if(!TextUtils.isEmpty(version)){
            tv_version.append(version);
        }
    }

    @OnClick(R.id.llyt_share)
    public void shareApp(){
        ShareUtil.share(this,getString(R.string.shareapptitle),getString(R.string.shareappdes),R.drawable.ic_launcher,getString(R.string.bqsite),null);
    }

    @OnClick(R.id.callservice)
    public void callService(){
        String phone = getString(R.string.servicephone);
        // ACTION_CALL dials at once instead of opening the dialer, which Android allows only with
        // the CALL_PHONE permission.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone));
        startActivity(intent);
    }

    /**
     * Static, so the stored time survives leaving and reopening the screen.
     */
    public static long lastClickTime = 0;
    public void onIconClick(){
        long currentTime = System.currentTimeMillis();
        // The time is stored only on a slow click; example: taps at 5000 ms and 5600 ms differ by
        // 600, so the second shows the build info, and a third at 5900 shows it again since 5000
        // is still stored.
        if(System.currentTimeMillis() - lastClickTime > 1000){
            lastClickTime = currentTime;

        }else{
            showToast(AppUtil.getBuildInfo(mContext));
        }
    }

    public void showThanksAndFinish(){
        showToast("谢谢支持");
        // The Handler uses the calling thread's looper, so finish runs on that thread half a
        // second after the toast appears.
        new Handler().postDelayed(new FinishTask(this),500);
    }

    public void openFeedback(){
        Intent intent = new Intent();
        intent.setClass(mContext, ConversationDetailActivity.class);
        // The default conversation's id tells the detail screen which feedback thread to open.
        intent.putExtra("conversation_id",new FeedbackAgent(mContext).getDefaultConversation().getId());
        startActivity(intent);
    }


    public void checkUpdate(){
        // The listener is set before the check starts, so its result reaches UpdateResultListener.
        UmengUpdateAgent.setUpdateListener(new UpdateResultListener(this));
        // Allows the check on any network type, not only Wi-Fi.
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.forceUpdate(this);
    }

    static class LogoClick implements View.OnClickListener {
        final AboutActivity activity;

        LogoClick(AboutActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.onIconClick();
        }
    }

    static class FinishTask implements Runnable {
        final AboutActivity activity;

        FinishTask(AboutActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.finish();
        }
    }

    static class UpdateResultListener implements UmengUpdateListener {
        final AboutActivity activity;

        UpdateResultListener(AboutActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onUpdateReturned(int updateStatus, UpdateResponse updateResponse) {
            // Status 0 opens the update dialog with the response, 1 to 3 each show a fixed toast,
            // and any other value is ignored.
            switch (updateStatus) {
                case 0:
                    UmengUpdateAgent.showUpdateDialog(activity.mContext, updateResponse);
                    break;
                case 1:
                    activity.showToast("当前已是最新版本");
                    break;
                case 2:
                    activity.showToast("没有Wifi网络");
                    break;
                case 3:
                    activity.showToast("超时");
                    break;
            }
        }
    }

}
