/*
 * Binds the cart screen's views by id into CartFragment fields and attaches click listeners that
 * forward to the fragment's methods. inject must run before those fields are used, and reset
 * clears the stored view references afterwards.
 */
package cn.draratra.buyer.ui.cart;

public class CartFragment$$ViewInjector {

    /**
     * Every lookup goes through findRequiredView, which in Butter Knife fails when the id is
     * absent from source, so the layout must contain every id used here.
     */
    public static void inject(butterknife.ButterKnife.Finder finder, final cn.draratra.buyer.ui.cart.CartFragment target, Object source) {
        target.mListView = (android.widget.ListView) finder.findRequiredView(source, cn.draratra.buyer.R.id.listview, "field 'mListView'");
        target.emptyView = finder.findRequiredView(source, cn.draratra.buyer.R.id.empty, "field 'emptyView'");
        target.tv_price = (android.widget.TextView) finder.findRequiredView(source, cn.draratra.buyer.R.id.price, "field 'tv_price'");
        target.v_buy = finder.findRequiredView(source, cn.draratra.buyer.R.id.v_buy, "field 'v_buy' and method 'v_buy'");
        target.v_buy.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View view) {
                        target.submitOrder();
                    }
                }
        );
        // The select-all image and its label, bound further down, both call toggleSelectAll, so a
        // tap on either flips the same state.
        target.chk_all = (android.widget.ImageView) finder.findRequiredView(source, cn.draratra.buyer.R.id.chk_all, "field 'chk_all' and method 'clickall'");
        target.chk_all.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View view) {
                        target.toggleSelectAll();
                    }
                }
        );
        target.tv_buy_hint = (android.widget.TextView) finder.findRequiredView(source, cn.draratra.buyer.R.id.tv_buy_hint, "field 'tv_buy_hint'");
        finder.findRequiredView(source, cn.draratra.buyer.R.id.chk_all_label, "method 'clickall'").setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View view) {
                        target.toggleSelectAll();
                    }
                }
        );
        // The go-shopping button only gets a listener and is not kept in a field.
        finder.findRequiredView(source, cn.draratra.buyer.R.id.bt_goshopping, "method 'goshopping'").setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View view) {
                        target.goShopping();
                    }
                }
        );
    }

    /**
     * Only the fields are cleared; the listeners set in inject stay on the views.
     */
    public static void reset(cn.draratra.buyer.ui.cart.CartFragment target) {
        target.mListView = null;
        target.emptyView = null;
        target.tv_price = null;
        target.v_buy = null;
        target.chk_all = null;
        target.tv_buy_hint = null;
    }
}
