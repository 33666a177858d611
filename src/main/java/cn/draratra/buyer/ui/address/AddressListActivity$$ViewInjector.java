/*
 * Binds AddressListActivity's views and click handlers after its layout is set: inject looks up
 * each required view by id through the finder, stores three of them in the activity's fields and
 * routes the title_right and v_add clicks to the activity's handlers. reset nulls those three
 * fields so the activity no longer holds the views.
 */
package cn.draratra.buyer.ui.address;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class AddressListActivity$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final AddressListActivity target, Object source) {
    target.mListview = (ListView) finder.findRequiredView(source, cn.draratra.buyer.R.id.listview, "field 'mListview'");
    // The view is kept in a local because it is both stored in title_right and given the click
    // listener that calls onManageClick.
    View view = finder.findRequiredView(source, cn.draratra.buyer.R.id.title_right, "field 'title_right' and method 'edit'");
    target.title_right = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
            android.view.View v
        ) {
          target.onManageClick();
        }
      });
    target.rl_noAddress = finder.findRequiredView(source, cn.draratra.buyer.R.id.rl_noAddress, "field 'rl_noAddress'");
    // v_add is not stored in any field, only given a listener, so reset has nothing to clear for
    // it.
    finder.findRequiredView(source, cn.draratra.buyer.R.id.v_add, "method 'iv_addAddress'").setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
            android.view.View v
        ) {
          target.onAddAddressClick();
        }
      });
  }

  public static void reset(AddressListActivity target) {
    target.mListview = null;
    target.title_right = null;
    target.rl_noAddress = null;
  }
}
