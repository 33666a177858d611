/*
 * Binds the address list screen's views into AddressListActivity: the RecyclerView and the
 * no-address view, both required. It also routes clicks on the add button to iv_addAddress() and
 * clicks on the title's right button to edit(). reset clears only the two view fields, so the
 * click listeners stay attached to their views.
 */
package cn.draratra.buyer.ui.activity.address;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife.Finder;

import cn.draratra.buyer.R;

public class AddressListActivity$$ViewInjector {
  public static void inject(Finder finder, final AddressListActivity target, Object source) {
    View view;
    target.mRecyclerView = (RecyclerView) finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
    target.rl_noAddress = finder.findRequiredView(source, R.id.rl_noAddress, "field 'rl_noAddress'");
    view = finder.findRequiredView(source, R.id.v_add, "method 'iv_addAddress'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.iv_addAddress();
        }
      });
    view = finder.findRequiredView(source, R.id.title_right, "method 'edit'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.edit();
        }
      });
  }

  public static void reset(AddressListActivity target) {
    target.mRecyclerView = null;
    target.rl_noAddress = null;
  }
}
