/*
 * Binds AddressSelectorActivity's root view and list view from their ids, and wires the add-new
 * button so a click calls addNewAddress. Each lookup passes a description that names the field or
 * method it serves. reset nulls the two view fields.
 */
package cn.draratra.buyer.ui.address;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

public class AddressSelectorActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AddressSelectorActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.root, "field 'rootView'");
    target.rootView = view;
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.bt_addnew, "method 'bt_addnew'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
  public void onClick(
          View p0
        ) {
          target.addNewAddress();
        }
      });
  }
  public static void reset(AddressSelectorActivity target) {
    target.rootView = null;
    target.mListView = null;
  }
}
