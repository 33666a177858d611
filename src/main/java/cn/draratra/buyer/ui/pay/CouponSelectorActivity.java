/*
 * Lets the buyer assign the coupons of an order to its stores, one coupon per store, and returns
 * the choices to the caller. The order and the current selection arrive as serializable intent
 * extras. Usable coupons fill the first list with the selection marked, and disabled ones fill the
 * second. Tapping a usable coupon either removes it from the selection or offers a menu of the
 * stores it may apply to, refusing a store that already has one. The overridden finish hands back
 * the selection map under the data extra.
 */
package cn.draratra.buyer.ui.pay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.draratra.buyer.R;
import cn.draratra.buyer.adapter.CouponListAdapter2;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.bean.Coupon;
import cn.draratra.buyer.bean.FoldOrder;
import cn.draratra.buyer.bean.SerializableMap;
import cn.draratra.buyer.core.net.CommonHttpResponseHandler;
import cn.draratra.buyer.core.net.HttpHelper;
import cn.draratra.buyer.view.wheelview.MenuListPopupWindow;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CouponSelectorActivity extends BaseActivity implements AdapterView.OnItemClickListener, CommonHttpResponseHandler.CommonRespnose{
    private FoldOrder order;
    
    /**
     * Maps store id to display alias, in the order stores first appear in the cart; a store seen
     * twice keeps its last alias.
     */
    private Map<Integer, String> storeAliases = new LinkedHashMap<Integer, String>();
    CouponListAdapter2 adapter;
    
    @InjectView(R.id.empty)
    public View v_empty;
    @InjectView(R.id.listview)
    public ListView mListview;
    @InjectView(R.id.listview1)
    public ListView mListview1;
    @InjectView(R.id.v_useable)
    public View v_useable;
    @InjectView(R.id.v_unuseable)
    public View v_unuseable;
    @InjectView(R.id.v_action)
    public View v_action;
    /**
     * Its map, keyed by store id, is handed to the adapter and edited by putCoupon and
     * removeCoupon; each key holds one coupon, so each store gets at most one.
     */
    SerializableMap couponData;
    
    @Override
    protected int getLayoutResId() {
        return R.layout.a_couponselector;
    }
    
    @Override
    protected void initTitle() {
        // Only the usable list listens for taps; the disabled list is for display only.
        mListview.setOnItemClickListener(this);
        setTitleBar("我的红包", true);
    }
    
    @OnClick(R.id.select)
    public void onSelect() {
        // finish below calls setResult again with the selection, so the intent set here is
        // replaced.
        setResult(RESULT_OK, new Intent());
        finish();
    }
    
    @Override
    protected void initData() {
        order = (FoldOrder) getIntent().getSerializableExtra("foldOrder");
        FoldOrder.CartCoupon cartCoupon = order.couponsList;
        // Shown when there is no coupon data at all or hasCoupon reports none.
        if (cartCoupon == null || !cartCoupon.hasCoupon()) {
            v_empty.setVisibility(View.VISIBLE);
        }
        for (FoldOrder.CartsGoods goods : order.carts) {
            storeAliases.put(goods.store_id, goods.getStore_alias());
        }
        
        // Read before the early return so finish can still hand back the caller's selection when
        // the order has no coupon data.
        couponData = (SerializableMap) getIntent().getSerializableExtra("coupondata");
        if (cartCoupon == null) {
            return;
        }
        List<Coupon> coupons = order.couponsList.effectiveCoupons;
        if (coupons != null && !coupons.isEmpty()) {
            adapter = new CouponListAdapter2(mContext, true, coupons);
            adapter.setSelectedCoupons(couponData.getMap());
            v_useable.setVisibility(View.VISIBLE);
            mListview.setAdapter(adapter);
            v_action.setVisibility(View.VISIBLE);
        }
        
        List<Coupon> disabledCoupons = order.couponsList.disabledCoupons;
        if (disabledCoupons != null && !disabledCoupons.isEmpty()) {
            v_unuseable.setVisibility(View.VISIBLE);
            // This adapter is local, so the field keeps pointing at the usable list, which is the
            // one onItemClick reads.
            CouponListAdapter2 adapter = new CouponListAdapter2(mContext, false, disabledCoupons);
            mListview1.setAdapter(adapter);
        }
    }
    
    /**
     * Static helper that posts a signed request carrying couponsn and user_id and reports only to
     * the handler the caller passes.
     */
    public static void requestCoupons(Context context, String userId, String couponsn, CommonHttpResponseHandler handler) {
        Map<String, String> params = HttpHelper.getBaseParams();
        params.put("couponsn", couponsn);
        params.put("user_id", userId);
        
        String url = "https://api.store.example/coupon/lists";
        HttpHelper.sendSigned(context, url, params, handler);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Coupon coupon = adapter.getItem(position);

        // A second tap on a selected coupon, matched by coupon_sn, unselects it instead of opening
        // the menu.
        if (CouponListAdapter2.containsCoupon(couponData.getMap(), coupon)) {
            removeCoupon(coupon);
            adapter.notifyDataSetChanged();
            return;
        }
        
        // Example: store_ids {3, 7} with only store 3 in the cart gives one menu item tagged 3;
        // null or empty store_ids offer every cart store.
        final List<MenuListPopupWindow.MenuListItem> list = buildMenuItems(coupon.store_ids);

        MenuListPopupWindow mw = new MenuListPopupWindow(mContext);
        mw.setTitleButton("请选择红包要使用的类型", null);
        mw.setMenuItems(list, -1, new MenuListPopupWindow.OnMenuItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                MenuListPopupWindow.MenuListItem item = list.get(position);
                
                // A store that already has a coupon is refused rather than overwritten, which
                // keeps one coupon per store.
                if (couponData.getMap().containsKey(item.tag)) {
                    showConflictDialog();
                } else {
                    putCoupon((Integer) item.tag, coupon);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        mw.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    
    final void showConflictDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage("您已有红包使用于该商品类型，请选择其它红包吧");
        builder.setPositiveButton("确定", null);
        builder.create().show();
    }
    
    public void putCoupon(int storeId, Coupon coupon) {
        couponData.getMap().put(storeId, coupon);
    }
    
    /**
     * Removes the first entry whose coupon has the same coupon_sn; breaking right after the
     * removal keeps the loop from touching the changed entry set again.
     */
    public void removeCoupon(Coupon coupon) {
        Map<Integer, Coupon> map = couponData.getMap();
        
        Set<Map.Entry<Integer, Coupon>> set = map.entrySet();
        for (Map.Entry<Integer, Coupon> entry : set) {
            Coupon c = entry.getValue();
            
            if (c.coupon_sn.equals(coupon.coupon_sn)) {
                map.remove(entry.getKey());
                break;
            }
        }
    }
    
    /**
     * Removes the selection entry matching coupon_sn, as removeCoupon does.
     */
    public void removeCouponFromList(Coupon coupon, List<MenuListPopupWindow.MenuListItem> list) {
        Map<Integer, Coupon> map = couponData.getMap();
        
        Set<Map.Entry<Integer, Coupon>> set = map.entrySet();
        for (Map.Entry<Integer, Coupon> entry : set) {
            Coupon c = entry.getValue();
            
            if (c.coupon_sn.equals(coupon.coupon_sn)) {
                map.remove(entry.getKey());
                break;
            }
        }
    }
    
    /**
     * Builds one menu item per eligible store, labelled with its alias and tagged with its store
     * id so the selection listener can key the map by it; ids that are not in the cart are
     * skipped.
     */
    public List<MenuListPopupWindow.MenuListItem> buildMenuItems(int[] storeIds) {
        List<MenuListPopupWindow.MenuListItem> list = new ArrayList<MenuListPopupWindow.MenuListItem>();
        if (storeIds == null || storeIds.length == 0) {
            Set<Map.Entry<Integer, String>> set = this.storeAliases.entrySet();
            for (Map.Entry<Integer, String> entry : set) {
                MenuListPopupWindow.MenuListItem item = new MenuListPopupWindow.MenuListItem(entry.getValue());
                item.tag = entry.getKey();
                list.add(item);
            }
        } else {
            for (int i = 0; i < storeIds.length; i++) {
                int id = storeIds[i];
                if (storeAliases.get(id) != null) {
                    MenuListPopupWindow.MenuListItem item = new MenuListPopupWindow.MenuListItem(storeAliases.get(id));
                    item.tag = id;
                    list.add(item);
                }
            }
            
        }
        return list;
    }
    
    @Override
    public void finish() {
        // Every exit, including the back button and onSelect, returns RESULT_OK with the selection
        // under data.
        setResult(RESULT_OK, new Intent().putExtra("data", couponData));
        super.finish();
    }

    /**
     * These callbacks run when requestCoupons is given this activity as its handler; they only
     * show toasts and toggle the loading dialog.
     */
    @Override
    public void onSuccess(int requestCode, String jsonStr) {
        showToast("激活成功");
    }

    @Override
    public void onError(int requestCode, String jsonStr, int statusId) {
        showToast("激活失败");
    }

    @Override
    public void onComplete(int requestCode) {
        showToast("激活失败");
    }

    @Override
    public void onStart(int requestCode) {
        getLoadingDialog().show();
    }

    @Override
    public void onFinish(int requestCode) {
        getLoadingDialog().dismiss();
    }
}
