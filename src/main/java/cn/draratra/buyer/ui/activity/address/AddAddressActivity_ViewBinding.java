/*
 * Connects AddAddressActivity to its layout. The constructor looks up each required view, assigns
 * it to the activity's fields, and attaches click listeners that call changeDefAddressStatus,
 * selectCommunity and save. unbind reverses this by clearing the fields and listeners, and it may
 * be called only once; the target field doubles as the marker of whether the binding is still
 * live.
 */
package cn.draratra.buyer.ui.activity.address;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.draratra.buyer.R;

public class AddAddressActivity_ViewBinding implements Unbinder {
    private AddAddressActivity target;

    private View defaultSwitchView; //用户设置为默认收货地址
    private View storeView; //点击用户进行收货地址位置的设置
    private View saveView; //添加收货地址


    public AddAddressActivity_ViewBinding(final AddAddressActivity target, View source) {
        this.target = target;
        target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", EditText.class);
        target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
        target.tv_store = Utils.findRequiredViewAsType(source, R.id.et_store, "field 'tv_store'", TextView.class);
        target.et_detail = Utils.findRequiredViewAsType(source, R.id.et_detail, "field 'et_detail'", EditText.class);
        target.arrow = Utils.findRequiredView(source, R.id.arrow, "field 'arrow'");
        target.mTvAreaEnable = Utils.findRequiredViewAsType(source, R.id.et_store_aredenable, "field 'mTvAreaEnable'", TextView.class);
        // One lookup serves both the mIvDefaultSwitch field and its click handler; the description
        // string names both for the error raised when the view is missing.
        View view = Utils.findRequiredView(source, R.id.iv_address_default, "field 'mIvDefaultSwitch' and method 'changeDefAddressStatus'");
        target.mIvDefaultSwitch = Utils.castView(view, R.id.iv_address_default, "field 'mIvDefaultSwitch'", ImageView.class);
        defaultSwitchView = view;

        //给用户设置为默认收获地址设置事件监听
        defaultSwitchView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.changeDefAddressStatus(); //切换是否设为默认收货地址
            }
        });

        //设置点击用户进行收货位置的设置
        view = Utils.findRequiredView(source, R.id.ll_store, "method 'selectCommunity'");
        storeView = view;

        // DebouncingOnClickListener drops taps that arrive right after another, so a quick double
        // tap does not open the picker twice.
        storeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.selectCommunity(); //跳转到定位界面进行定位的选择
            }
        });

        //添加收获地址
        view = Utils.findRequiredView(source, R.id.bt_save, "method 'save'");
        saveView = view;

        // Debouncing here keeps a double tap from calling save, and so sending the add request,
        // twice.
        saveView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.save();
            }
        });
    }

    @Override
    public void unbind() {
        AddAddressActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.et_name = null;
        target.et_phone = null;
        target.tv_store = null;
        target.et_detail = null;
        target.arrow = null;
        target.mTvAreaEnable = null;
        target.mIvDefaultSwitch = null;

        // Removing the listeners drops their references to the activity, so the views no longer
        // keep it alive.
        defaultSwitchView.setOnClickListener(null);
        defaultSwitchView = null;

        storeView.setOnClickListener(null);
        storeView = null;

        saveView.setOnClickListener(null);
        saveView = null;
    }
}
