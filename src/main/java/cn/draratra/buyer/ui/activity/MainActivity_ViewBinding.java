/*
 * Binds the eight annotated views of MainActivity to their fields when created, and clears them
 * again in unbind. Each lookup requires the view to be in the layout with the expected type, or
 * the binding fails at once. unbind may be called only once.
 */
package cn.draratra.buyer.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.draratra.buyer.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.rb_home = Utils.findRequiredViewAsType(source, R.id.rb_home, "field 'rb_home'", RadioButton.class);
    target.rb_cart = Utils.findRequiredViewAsType(source, R.id.rb_cart, "field 'rb_cart'", RadioButton.class);
    // rb_category is bound to the rb_shop view, not to a view with a matching id.
    target.rb_category = Utils.findRequiredViewAsType(source, R.id.rb_shop, "field 'rb_category'", RadioButton.class);
    target.rb_me = Utils.findRequiredViewAsType(source, R.id.rb_me, "field 'rb_me'", RadioButton.class);
    target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
    target.iv_red_dot = Utils.findRequiredViewAsType(source, R.id.iv_red_dot, "field 'iv_red_dot'", TextView.class);
    target.mContentPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mContentPager'", ViewPager.class);
    target.mRlParent = Utils.findRequiredViewAsType(source, R.id.rl_parent, "field 'mRlParent'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws. The target reference is dropped before the fields are nulled, so
    // this object no longer refers to the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rb_home = null;
    target.rb_cart = null;
    target.rb_category = null;
    target.rb_me = null;
    target.tv_count = null;
    target.iv_red_dot = null;
    target.mContentPager = null;
    target.mRlParent = null;
  }
}
