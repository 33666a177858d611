/*
 * Binds OrderProductActivity's list view and clears it on reset.
 */
package cn.draratra.buyer.ui.product;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

public class OrderProductActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final cn.draratra.buyer.ui.product.OrderProductActivity target, Object source) {
        // Fails with the quoted description if the layout lacks the listview id.
        target.listview = (android.widget.ListView) finder.findRequiredView(source, R.id.listview, "field 'listview'");
    }

    public static void reset(cn.draratra.buyer.ui.product.OrderProductActivity target) {
        target.listview = null;
    }
}
