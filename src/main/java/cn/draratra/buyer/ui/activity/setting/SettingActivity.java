/*
 * Settings screen showing the installed version name, with buttons for logout, an update check and
 * the about page. The update check runs through VersionUpdatePresenter, which reports back to the
 * VersionView callbacks below. Both callbacks clear the loading state that update() starts. The
 * logout button is shown only while a user is logged in, and this is rechecked on each resume.
 */
package cn.draratra.buyer.ui.activity.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.draratra.buyer.R;
import cn.draratra.buyer.bean.VersionInfo;
import cn.draratra.buyer.common.utils.UserSession;
import cn.draratra.buyer.common.base.TitleBarActivity;
import cn.draratra.buyer.presenter.impl.VersionUpdatePresenter;
import cn.draratra.buyer.util.AppUpdater;
import cn.draratra.buyer.util.DeviceUtils;
import cn.draratra.buyer.view.VersionView;
import cn.draratra.library.widget.AlertDialogBuilder;

public class SettingActivity extends TitleBarActivity implements VersionView {

    @BindView(R.id.tv_version)
    TextView tv_version;
    @BindView(R.id.bt_logout)
    View bt_logout;
    @BindView(R.id.update)
    View bt_update;
    private VersionUpdatePresenter mVersionUpdatePresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.a_setting;
    }

    @Override
    protected void setupViews() {
        setTitle(R.string.action_settings);

        try {
            // Reads versionName from the package manager; if the package lookup fails, the label
            // is left empty.
            tv_version.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            tv_version.setText("");
        }

        bt_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });

        bt_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update();
            }
        });

        // Created here, so update() depends on setupViews having run first.
        mVersionUpdatePresenter = new VersionUpdatePresenter(this, this);
    }

    @Override
    protected void initialized() {

    }

    @OnClick(R.id.ll_about)
    public void openAboutPage() {
        startActivity(new Intent(this, AboutActivity.class));
    }


    @Override
    public void onResume() {
        // Updated on every resume so the button matches the current login state.
        bt_logout.setVisibility(UserSession.isLoggedIn() ? View.VISIBLE : View.GONE);
        super.onResume();
    }

    /**
     * Clears the session, hides the button, returns RESULT_OK to the caller and closes the screen.
     */
    public void logout() {
        UserSession.logout();
        showToast("退出成功");
        findViewById(R.id.bt_logout).setVisibility(View.GONE);
        setResult(RESULT_OK);
        finish();
    }


    public void update() {
        // The loading dialog is shown before the request; getVersionInfoError and
        // getVersionInfoSucc both call showContent to clear it.
        showDialogLoading();
        mVersionUpdatePresenter.checkVersion();
    }

    @Override
    public void getVersionInfoError(String msg) {
        showContent();
        showToast("更新失败");
    }

    @Override
    public void getVersionInfoSucc(final VersionInfo versionInfo) {
        showContent();
        // The dialog appears only when the server's version_code is greater than the installed
        // one. A null result, or an equal or lower code, shows "已是最新版本" instead.
        if (versionInfo != null && versionInfo.version_code > DeviceUtils.getVersionCode(this)) {
            AlertDialogBuilder builder = new AlertDialogBuilder(this).withTitle(versionInfo.title).withMessage(versionInfo.content)
                    .withPositiveButton("立即更新",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppUpdater.startUpdate(mContext, versionInfo.url);
                            dialog.dismiss();
                        }
                    })
                    .withNegativeButton("以后再说",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });
            // Not cancelable, so the user has to choose one of the two buttons to close it.
            builder.setCancelable(false);
            builder.show();
        } else {
            showToast("已是最新版本");
        }
    }
}
