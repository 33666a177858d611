/*
 * Binds the address form's name, phone, community, detail and arrow views onto AddAddress2Activity
 * and wires two click listeners. The community field calls onSelectCommunityClick, and the save
 * button calls onSaveClick. reset nulls the five bound fields but leaves the listeners attached to
 * the views.
 */
package cn.draratra.buyer.ui.address;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

public class AddAddress2Activity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AddAddress2Activity target, Object source) {
    target.et_name = (EditText) finder.findRequiredView(source, R.id.et_name, "field 'et_name'");
    target.et_phone = (EditText) finder.findRequiredView(source, R.id.et_phone, "field 'et_phone'");
    View view;
    // A single lookup serves both the tv_store field and its click listener, so the same view
    // object gets both roles.
    view = finder.findRequiredView(source, R.id.et_store, "field 'tv_store' and method 'selectCommunity'");
    target.tv_store = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onSelectCommunityClick();
        }
      });
    target.et_detail = (EditText) finder.findRequiredView(source, R.id.et_detail, "field 'et_detail'");
    target.arrow = finder.findRequiredView(source, R.id.arrow, "field 'arrow'");
    view = finder.findRequiredView(source, R.id.bt_save, "method 'save'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onSaveClick();
        }
      });
  }

  public static void reset(AddAddress2Activity target) {
    target.et_name = null;
    target.et_phone = null;
    target.tv_store = null;
    target.et_detail = null;
    target.arrow = null;
  }
}
