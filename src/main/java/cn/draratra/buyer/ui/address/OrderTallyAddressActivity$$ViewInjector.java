/*
 * Binds the activity's list view and no-address view to its fields and routes clicks on the add
 * view to onAddAddressClick. inject must run before the activity uses those fields, and reset
 * nulls them so the views are no longer referenced.
 */
package cn.draratra.buyer.ui.address;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

public class OrderTallyAddressActivity$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, OrderTallyAddressActivity target, Object source)
  {
    target.mListview = (ListView)finder.findRequiredView(source, R.id.listview, "field 'mListview'");
    target.rl_noAddress = finder.findRequiredView(source, R.id.rl_noAddress, "field 'rl_noAddress'");
    // The add view is looked up only to attach its listener, and no field keeps it.
    finder.findRequiredView(source, R.id.v_add, "method 'iv_addAddress'").setOnClickListener(new AddAddressClick(target));
  }

  public static void reset(OrderTallyAddressActivity target)
  {
    target.mListview = null;
    target.rl_noAddress = null;
  }

  static final class AddAddressClick implements View.OnClickListener {
    final OrderTallyAddressActivity target;

    AddAddressClick(OrderTallyAddressActivity target) {
      this.target = target;
    }

    @Override
    public void onClick(View view) {
      this.target.onAddAddressClick();
    }
  }
}
