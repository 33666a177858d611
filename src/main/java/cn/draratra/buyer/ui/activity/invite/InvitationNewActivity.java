/*
 * Shows the invite-friends screen. setupViews wires the header, the rule link and the invite
 * button. initialized reads the invite id, builds a share dialog with four share rows and asks the
 * presenter to load the invitation. The presenter reports back through updateInviteInfo, which
 * fills the header and draws a QR code of the short URL into the dialog. It also replaces the rule
 * text and share URL that later clicks read. onError hides the header, and onRetry reloads with
 * the same id. A loaded flag of 0 opens a closing dialog that posts a finish event on the bus and
 * ends the screen.
 */
package cn.draratra.buyer.ui.activity.invite;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.bean.InvitionInfo;
import cn.draratra.buyer.common.base.TitleBarActivity;
import cn.draratra.buyer.common.rxbus.RxBus;
import cn.draratra.buyer.presenter.InvitionContract;
import cn.draratra.buyer.presenter.impl.InvitationPresenterImpl;
import cn.draratra.buyer.util.QrCodeUtils;
import cn.draratra.buyer.util.ShareUtils;
import cn.draratra.buyer.view.InvitationView;
import cn.draratra.buyer.event.InviteFinishEvent;
import cn.draratra.library.widget.AlertDialogBuilder;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class InvitationNewActivity extends TitleBarActivity implements View.OnClickListener, InvitationView {

    public TextView tvInviteCoupn;
    public TextView tvPeople;
    public TextView tvCoupon;
    public LinearLayout ruleDetail;
    public Button btInvite;
    /**
     * Created in initialized, so it is null before then, which is why onRetry checks it.
     */
    private InvitionContract mInviteProsenter;
    /**
     * Sent to the presenter on both load and retry; it stays 0 when the intent has no invite_id
     * extra.
     */
    private int inviteId;
    /**
     * Built once in initialized, shown by the invite button and dismissed by ShareClickListener
     * before each share.
     */
    private Dialog shareDialog;
    /**
     * Link used by every share target. It comes from the loaded short URL, or from a string
     * resource if it is still null when a target is tapped.
     */
    private String targetUrl;
    private ImageView ivInviteNew;
    /**
     * Placeholder sent to the rule screen until updateInviteInfo replaces it with the loaded
     * content.
     */
    private String rule = "活动规则abc";
    private RelativeLayout header;

    @Override
    protected int getLayoutId() {
        return R.layout.a_invitenew;
    }

    @Override
    protected void setupViews() {
        setMiddleTitle("邀请好友得红包");
        tvInviteCoupn = (TextView) findViewById(R.id.tv_invite_coupon);
        tvPeople = (TextView) findViewById(R.id.tv_people);
        tvCoupon = (TextView) findViewById(R.id.tv_coupon);
        ruleDetail = (LinearLayout) findViewById(R.id.rule_detail);
        btInvite = (Button) findViewById(R.id.bt_invite);
        header = (RelativeLayout) findViewById(R.id.rl_invite);
        // Kept invisible until updateInviteInfo runs, so empty counters are not shown while
        // loading.
        header.setVisibility(View.INVISIBLE);


        ruleDetail.setOnClickListener(this);
        btInvite.setOnClickListener(this);
    }

    @Override
    protected void initialized() {
        Intent intent = getIntent();
        if (intent != null) {
            inviteId = intent.getIntExtra("invite_id", 0);
        }
        // The activity is passed both as context and as the view that receives updateInviteInfo,
        // onError and showProgess.
        mInviteProsenter = new InvitationPresenterImpl(this, this);
        shareDialog = new Dialog(this);
        shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shareDialog.setContentView(R.layout.dialog_invite);
        shareDialog.setCancelable(true);
        RelativeLayout wxShareLayout = (RelativeLayout) shareDialog
                .findViewById(R.id.wx_share_layout);
        RelativeLayout wxCircleShareLayout = (RelativeLayout) shareDialog
                .findViewById(R.id.wx_circle_share_layout);
        RelativeLayout qqShareLayout = (RelativeLayout) shareDialog
                .findViewById(R.id.qq_share_layout);
        RelativeLayout smsShareLayout = (RelativeLayout) shareDialog
                .findViewById(R.id.sms_share_layout);
        // The QR image lives inside the dialog layout, so updateInviteInfo can draw into it before
        // the dialog is ever shown.
        ivInviteNew = (ImageView) shareDialog.findViewById(R.id.iv_f2f);
        // One listener instance serves all four rows and tells them apart by view id.
        ShareClickListener shareListener = new ShareClickListener();
        wxCircleShareLayout.setOnClickListener(shareListener);
        wxShareLayout.setOnClickListener(shareListener);
        qqShareLayout.setOnClickListener(shareListener);
        smsShareLayout.setOnClickListener(shareListener);

        // The load starts only after ivInviteNew exists, because updateInviteInfo writes the QR
        // bitmap into it.
        mInviteProsenter.loadInvitation(this, inviteId);


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rule_detail:
                Intent intent = new Intent(InvitationNewActivity.this, InvitationRuleActivity.class);
                // Sends the current rule: the placeholder if loading has not succeeded, the loaded
                // content after it has.
                intent.putExtra("rule", rule);
                startActivity(intent);
                break;
            case R.id.bt_invite:
                // Shows the dialog only when it is not already showing, so repeated taps do not
                // call show again.
                if (shareDialog != null) {
                    if (!shareDialog.isShowing()) {
                        shareDialog.show();
                    }
                }
                break;
            default:
                break;


        }

    }

    @Override
    public void updateInviteInfo(InvitionInfo invitionInfo) {
        showContent();
        header.setVisibility(View.VISIBLE);
        tvInviteCoupn.setText(invitionInfo.brief_desc);
        // Counts get a unit suffix appended, so an invitee_count of 3 is shown as "3人".
        tvPeople.setText(invitionInfo.invitee_count + "人");
        tvCoupon.setText(invitionInfo.red_invite_num + "个");
        // Encodes the short URL as a 150 by 150 bitmap. If creation returns null, the image view
        // keeps whatever it had.
        Bitmap bitmap = QrCodeUtils.createQrCode(invitionInfo.short_url, 150, 150);
        if (bitmap != null) {
            ivInviteNew.setImageBitmap(bitmap);
        }
        rule = invitionInfo.content;
        targetUrl = invitionInfo.short_url;
        // Only a flag of 0 ends the activity through showEnd; any other value leaves the screen
        // open for sharing.
        if (invitionInfo.invite_flag==0){
            showEnd(invitionInfo.invite_flag);
        }

    }

    /**
     * Shows a non-cancelable dialog whose single button dismisses it, posts InviteFinishEvent with
     * the given value and finishes this activity. Because cancel is off, that button is the only
     * way out.
     */
    public void showEnd(int i){
        header.setVisibility(View.VISIBLE);
        AlertDialogBuilder dialog = new AlertDialogBuilder(this);
        dialog.setContentView(R.layout.dialog_invite_end);
        TextView view = (TextView) dialog.findViewById(R.id.bt_invition_end);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is posted and finish is called only while the dialog is showing, so a
                // tap that arrives after dismissal does nothing.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    RxBus.getInstance().post(new InviteFinishEvent(i));
                    InvitationNewActivity.this.finish();
                }
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onError(String msg) {
        showContent();
        // Shows content instead of the loading state but hides the header again, so no partial
        // invitation data is visible after a failure.
        header.setVisibility(View.INVISIBLE);

    }

    @Override
    public void showProgess() {
        showLoading();
    }

    /**
     * Handles the four share rows: it closes the share dialog, falls back to a default link if
     * none was loaded, then shares to the platform matching the tapped row with the launcher icon
     * as image.
     */
    protected class ShareClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (shareDialog != null && shareDialog.isShowing()) {
                shareDialog.dismiss();
            }
            String smsContent;
            String shareDes = InvitationNewActivity.this.getString(R.string.shareappdes);
            // Fallback for taps before a successful load; the resource value is stored in
            // targetUrl and reused afterwards.
            if (targetUrl == null) {
                targetUrl = InvitationNewActivity.this.getString(R.string.bqsite);
            }
            UMImage image = new UMImage(mContext, R.mipmap.ic_launcher);

            switch (v.getId()) {
                case R.id.wx_share_layout:
                    ShareUtils.share(InvitationNewActivity.this, "示例超市，方便的社区生活解决平台", image, shareDes, targetUrl,
                            SHARE_MEDIA.WEIXIN);
                    break;
                case R.id.wx_circle_share_layout:
                    // Moments gets fixed invitation text as its description instead of the
                    // shareappdes string the other app targets use.
                    ShareUtils.share(InvitationNewActivity.this, "示例超市，方便的社区生活解决平台", image,
                            "邀请你注册示例超市，手机下单，20分钟送货到家!", targetUrl, SHARE_MEDIA.WEIXIN_CIRCLE);
                    break;
                case R.id.qq_share_layout:
                    ShareUtils.share(InvitationNewActivity.this, "示例超市，方便的社区生活解决平台", image, shareDes, targetUrl,
                            SHARE_MEDIA.QQ);
                    break;
                case R.id.sms_share_layout:
                    // For SMS the link is also written into the message body, after the invitation
                    // text.
                    smsContent = "邀请你注册示例超市，手机下单，20分钟送货到家!" + "网址:" + targetUrl;
                    ShareUtils.share(InvitationNewActivity.this, "示例超市，方便的社区生活解决平台", image, smsContent,
                            targetUrl, SHARE_MEDIA.SMS);
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onRetry() {
        // After the base retry handling, the same inviteId is requested again.
        super.onRetry();
        if (mInviteProsenter != null) {
            mInviteProsenter.loadInvitation(this, inviteId);
        }
    }
}
