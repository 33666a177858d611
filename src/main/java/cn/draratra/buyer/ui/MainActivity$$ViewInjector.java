/*
 * Binds the six views that MainActivity declares with @InjectView. inject looks each one up by
 * resource id through the ButterKnife finder and casts it onto the matching activity field. The
 * text passed with each lookup names the field it fills. reset sets the same fields back to null.
 */
package cn.draratra.buyer.ui;

import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

public class MainActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MainActivity target, Object source) {
    target.mContentPager = (ViewPager) finder.findRequiredView(source, R.id.viewpager, "field 'mContentPager'");
    target.rb_home = (RadioButton) finder.findRequiredView(source, R.id.rb_home, "field 'rb_home'");
    target.rb_cart = (RadioButton) finder.findRequiredView(source, R.id.rb_cart, "field 'rb_cart'");
    target.rb_category = (RadioButton) finder.findRequiredView(source, R.id.rb_category, "field 'rb_category'");
    target.rb_me = (RadioButton) finder.findRequiredView(source, R.id.rb_me, "field 'rb_me'");
    target.tv_count = (TextView) finder.findRequiredView(source, R.id.tv_count, "field 'tv_count'");
  }

  public static void reset(MainActivity target) {
    target.mContentPager = null;
    target.rb_home = null;
    target.rb_cart = null;
    target.rb_category = null;
    target.rb_me = null;
    target.tv_count = null;
  }
}
