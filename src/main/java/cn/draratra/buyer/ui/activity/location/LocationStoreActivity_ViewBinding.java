/*
 * Binds LocationStoreActivity's annotated fields to views found in the given source. It also
 * attaches debounced click listeners that call location, login and search. Each required lookup
 * throws when its id is missing from the layout. unbind nulls the fields and detaches the three
 * listeners; it works only once, and a second call throws.
 */
package cn.draratra.buyer.ui.activity.location;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.draratra.buyer.R;

public class LocationStoreActivity_ViewBinding implements Unbinder {
  private LocationStoreActivity target;

  /**
   * Kept only so unbind can remove this view's click listener.
   */
  private View viewLocationStore;

  private View viewLogin;

  private View viewSearch;

  public LocationStoreActivity_ViewBinding(final LocationStoreActivity target, View source) {
    this.target = target;

    View view;
    target.mNearAddressLayout = Utils.findRequiredViewAsType(source, R.id.ll_near_address, "field 'mNearAddressLayout'", LinearLayout.class);
    target.mOftenAddressLayout = Utils.findRequiredViewAsType(source, R.id.ll_often_address, "field 'mOftenAddressLayout'", LinearLayout.class);
    // The view is looked up once and serves both as the typed field and as the target of the
    // location click.
    view = Utils.findRequiredView(source, R.id.ll_location_store, "field 'mLocationStoreLayout' and method 'location'");
    target.mLocationStoreLayout = Utils.castView(view, R.id.ll_location_store, "field 'mLocationStoreLayout'", LinearLayout.class);
    viewLocationStore = view;
    // The debouncing listener filters out rapid repeat taps before calling target.location.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.location();
      }
    });
    target.mTvNearTitle = Utils.findRequiredViewAsType(source, R.id.tv_location_store_near, "field 'mTvNearTitle'", TextView.class);
    target.mTvOftenTitle = Utils.findRequiredViewAsType(source, R.id.tv_location_store_often, "field 'mTvOftenTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_location_store_login, "field 'mBtnLogin' and method 'login'");
    target.mBtnLogin = Utils.castView(view, R.id.btn_location_store_login, "field 'mBtnLogin'", TextView.class);
    viewLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.login();
      }
    });
    target.mTvLoginHint = Utils.findRequiredViewAsType(source, R.id.tv_location_store_login_hint, "field 'mTvLoginHint'", TextView.class);
    target.mProgressbar = Utils.findRequiredViewAsType(source, R.id.pb_locaton_store, "field 'mProgressbar'", ProgressBar.class);
    target.mTvCurrentLocation = Utils.findRequiredViewAsType(source, R.id.tv_location_store_current, "field 'mTvCurrentLocation'", TextView.class);
    // The search view has a click method but no field, so it is kept only for its listener.
    view = Utils.findRequiredView(source, R.id.tv_location_store_search, "method 'search'");
    viewSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.search();
      }
    });
  }

  @Override
  public void unbind() {
    LocationStoreActivity target = this.target;
    // A null target marks bindings that have already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNearAddressLayout = null;
    target.mOftenAddressLayout = null;
    target.mLocationStoreLayout = null;
    target.mTvNearTitle = null;
    target.mTvOftenTitle = null;
    target.mBtnLogin = null;
    target.mTvLoginHint = null;
    target.mProgressbar = null;
    target.mTvCurrentLocation = null;

    // Removing the listeners drops their captured reference to the activity, since each anonymous
    // listener holds target.
    viewLocationStore.setOnClickListener(null);
    viewLocationStore = null;
    viewLogin.setOnClickListener(null);
    viewLogin = null;
    viewSearch.setOnClickListener(null);
    viewSearch = null;
  }
}
