/*
 * Shows the about screen with the app's version name under a localized title; it has no presenter
 * logic of its own.
 */
package cn.draratra.buyer.ui.activity.setting;

import android.widget.TextView;

import butterknife.BindView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.common.base.TitleBarActivity;
import cn.draratra.buyer.presenter2.NoOpPresenter;
import cn.draratra.buyer.util.DeviceUtils;

import com.hannesdorfmann.mosby3.mvp.MvpPresenter;

public class AboutActivity extends TitleBarActivity {

    @BindView(R.id.tv_about_version)
    TextView mTvVersion;

    @Override
    protected int getLayoutId() {
        return R.layout.a_about;
    }

    @Override
    protected void setupViews() {
        setTitle(R.string.about);
        // The version name is prefixed with "版本 ".
        mTvVersion.setText("版本 " + DeviceUtils.getVersionName(getApplicationContext()));
    }

    @Override
    protected void initialized() {

    }

    @Override
    public MvpPresenter createPresenter() {
        return new NoOpPresenter();
    }
}
