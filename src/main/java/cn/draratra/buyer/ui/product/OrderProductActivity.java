/*
 * Lists every product of an order, taken from the "data" extra as a serializable list, in a
 * selectable adapter. The title then shows the total item count.
 */
package cn.draratra.buyer.ui.product;

import android.widget.ListView;

import butterknife.InjectView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.adapter.ProductinfoListAdapter;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.bean.Product;

import java.util.List;

/**
 * 下单明细（订单的所有商品明细）
 */
public class OrderProductActivity extends BaseActivity {

    @InjectView(R.id.listview)
    ListView listview;

    @Override
    protected int getLayoutId() {
        return R.layout.a_orderproductlist;
    }

    @Override
    protected void initViews() {
        // This title is temporary; initData replaces it with the item count.
        setTitle(R.string.shoppingcart, true);
    }

    @Override
    protected void initData() {
        // The list is used without a null check, so the caller must pass it under "data".
        List<Product> l = (List<Product>)getIntent().getSerializableExtra("data");
        ProductinfoListAdapter adapter = new ProductinfoListAdapter(context,l);
        adapter.setSelectable(true);
        listview.setAdapter(adapter);
        // Adds up each product's quantity. Quantities 2 and 3 give a title of "共5件".
        int sum = 0;
        for(Product p:l){
            sum += p.quantity;
        }
        setTitle("共"+sum+"件");
    }
}
