/*
 * Binds AddressEditActivity's form views and click handlers from a ButterKnife Finder source, and
 * clears those bindings again. inject looks up each id as a required view and stores it in the
 * matching field, wiring et_store to selectCommunity and bt_save to save. reset only nulls the
 * fields, so listeners attached by inject stay on the views.
 */
package cn.draratra.buyer.ui.address;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

public class AddressEditActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final cn.draratra.buyer.ui.address.AddressEditActivity target, Object source) {
    target.et_name = (EditText) finder.findRequiredView(source, R.id.et_name, "field 'et_name'");
    target.et_phone = (EditText) finder.findRequiredView(source, R.id.et_phone, "field 'et_phone'");
    View view;
    // One lookup serves both as the tv_store field and as the selectCommunity click target, which
    // is why its description names both.
    view = finder.findRequiredView(source, R.id.et_store, "field 'tv_store' and method 'selectCommunity'");
    target.tv_store = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.selectCommunity();
        }
      });
    target.et_detail = (EditText) finder.findRequiredView(source, R.id.et_detail, "field 'et_detail'");
    target.arrow = (View) finder.findRequiredView(source, R.id.arrow, "field 'arrow'");
    // bt_save is stored in no field; only its click handler is attached.
    view = finder.findRequiredView(source, R.id.bt_save, "method 'save'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.save();
        }
      });
  }

  public static void reset(cn.draratra.buyer.ui.address.AddressEditActivity target) {
    target.et_name = null;
    target.et_phone = null;
    target.tv_store = null;
    target.et_detail = null;
    target.arrow = null;
  }
}
