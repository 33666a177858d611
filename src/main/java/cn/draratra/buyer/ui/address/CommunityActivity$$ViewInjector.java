/*
 * Binds CommunityActivity's view fields from the layout, wires its click handlers through
 * ButterKnife's Finder, and clears the bindings again. inject looks up each view by id, casts it
 * to the field's widget type, and attaches listeners that call the activity's handler methods.
 * reset nulls the six view fields.
 */
package cn.draratra.buyer.ui.address;

import android.view.View;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

public class CommunityActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final cn.draratra.buyer.ui.address.CommunityActivity target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source; the text names the field and the
    // method for that error message.
    view = finder.findRequiredView(source, R.id.title, "field 'title' and method 'changeCity'");
    target.title = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.onChangeCityClick();
        }
      });
    view = finder.findRequiredView(source, R.id.bt_back, "field 'bt_back' and method 'back'");
    target.bt_back = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.onBackClick();
        }
      });
    target.tv_addr = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_addr, "field 'tv_addr'");
    target.et_search = (android.widget.EditText) finder.findRequiredView(source, R.id.et_search, "field 'et_search'");
    target.listView_community = (android.widget.ListView) finder.findRequiredView(source, R.id.listview_addr, "field 'listView_community'");
    target.listview = (android.widget.ListView) finder.findRequiredView(source, R.id.listview, "field 'listview'");
    // The location and join views are not kept in fields; only their click listeners are set, so
    // reset has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.location, "method 'localStore'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.onLocationClick();
        }
      });
    view = finder.findRequiredView(source, R.id.join, "method 'joinIn'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.joinIn();
        }
      });
  }

  /**
   * Only the fields set by inject are nulled; the click listeners stay attached to the views.
   */
  public static void reset(cn.draratra.buyer.ui.address.CommunityActivity target) {
    target.title = null;
    target.bt_back = null;
    target.tv_addr = null;
    target.et_search = null;
    target.listView_community = null;
    target.listview = null;
  }
}
