/*
 * Binds a CommunityActivity's views to its fields and click handlers in the ButterKnife style.
 * inject looks up each view in source through the Finder and casts it into the matching field. For
 * clickable views it also installs a listener that calls the matching activity method. reset
 * clears the six view fields again, but leaves every click listener on its view.
 */
package cn.draratra.buyer.ui.activity.address;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import cn.draratra.buyer.R;

public class CommunityActivity$$ViewInjector {
  public static void inject(Finder finder, final cn.draratra.buyer.ui.activity.address.CommunityActivity target, Object source) {
    View view;
    // findRequiredView raises an error when the id is absent, and the quoted text names the field
    // and method in that error. A layout without this view therefore fails at bind time rather
    // than later with a null field.
    view = finder.findRequiredView(source, R.id.title, "field 'title' and method 'changeCity'");
    target.title = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.changeCity();
        }
      }
    );
    view = finder.findRequiredView(source, R.id.bt_back, "field 'bt_back' and method 'back'");
    target.bt_back = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.back();
        }
      }
    );
    target.tv_addr = (TextView) finder.findRequiredView(source, R.id.tv_addr, "field 'tv_addr'");
    target.et_search = (EditText) finder.findRequiredView(source, R.id.et_search, "field 'et_search'");
    target.listView_community = (ListView) finder.findRequiredView(source, R.id.listview_addr, "field 'listView_community'");
    target.listview = (ListView) finder.findRequiredView(source, R.id.listview, "field 'listview'");
    // This view and the location view below are bound for clicks only, so they have no field and
    // reset leaves them alone.
    view = finder.findRequiredView(source, R.id.v_joinbqmart, "method 'joinDraratra'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.joinDraratra();
        }
      }
    );
    view = finder.findRequiredView(source, R.id.location, "method 'localStore'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.localStore();
        }
      }
    );
  }

  public static void reset(cn.draratra.buyer.ui.activity.address.CommunityActivity target) {
    target.title = null;
    target.bt_back = null;
    target.tv_addr = null;
    target.et_search = null;
    target.listView_community = null;
    target.listview = null;
  }
}
