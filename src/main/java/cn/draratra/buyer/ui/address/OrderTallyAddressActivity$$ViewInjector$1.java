package cn.draratra.buyer.ui.address;

import android.view.View;

/**
 * Forwards a click on the add view to onAddAddressClick on the held activity.
 */
final class OrderTallyAddressActivity$$ViewInjector$1 implements View.OnClickListener {
  final OrderTallyAddressActivity target;

  OrderTallyAddressActivity$$ViewInjector$1(OrderTallyAddressActivity target) {
    this.target = target;
  }

  @Override
  public void onClick(View view) {
    this.target.onAddAddressClick();
  }
}
