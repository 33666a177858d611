/*
 * Lets the buyer pick a brand for one category of one store and returns the chosen name to the
 * caller. The brand list, its store id, the category id and the selected index are static. They
 * outlive each activity instance, so reopening the same store and category reuses the list without
 * a request. A fresh load goes through requestBrands, and onSuccess puts an "all" entry at index 0
 * before showing it. Confirming, or tapping an item, returns "" for index 0 or that entry's brand
 * under "brand".
 */
package cn.draratra.buyer.ui.product;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.OnClick;

import cn.draratra.buyer.R;
import cn.draratra.buyer.adapter.BrandsAdapter;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.bean.Brand;
import cn.draratra.buyer.core.net.CommonHttpResponseHandler;
import cn.draratra.buyer.core.net.HttpHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BrandActivity extends BaseActivity implements AdapterView.OnItemClickListener,CommonHttpResponseHandler.CommonRespnose{
    /**
     * The category id and store id go under "cate_id" and "storeid", the keys initData reads.
     */
    public static void start(Activity activity,int reqCode, String storeId, String cateId) {
        Intent intent = new Intent(activity, BrandActivity.class);
        intent.putExtra("cate_id", cateId);
        intent.putExtra("storeid", storeId);
        activity.startActivityForResult(intent,reqCode);
    }
    private String storeId = "";
    private ListView listView = null;
    private BrandsAdapter adapter;
    public static String cateId = ""; // 当前选中的导航id
    private static List<Brand> brandList;
    private static String brandStoreId = ""; // brandList 所属的店铺id
    public static int selectedPosition = 0; // 当前子导航选中的索引

    @Override
    protected int getLayoutId() {
        return R.layout.a_brandlist;
    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.listview);
    }

    @OnClick(R.id.tv_sure)
    public void confirmSelection() {
        Intent intent = new Intent();
        // Index 0 is the "all" entry prepended in onSuccess, so it maps to "". Any other index
        // reads the cached list, which includes that entry. With three server brands, index 2
        // returns the second one.
        intent.putExtra("brand",selectedPosition==0?"":brandList.get(selectedPosition).brand);
        setResult(RESULT_OK,intent);
        finish();
    }


    @OnClick(R.id.empty)
    public void close(){
        finish();
    }

    @Override
    public void onBackPressed() {
        // Only the back key resets the shared selection. Confirming or closing through the empty
        // view keeps it for the next cached reopen.
        selectedPosition = 0;
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void initData() {
        String cateIdCurrent = getIntent().getStringExtra("cate_id");
        storeId = getIntent().getStringExtra("storeid");
        // Reuses the cached list only when the same category of the same store is reopened and an
        // earlier request already filled it. Otherwise it resets the selection and refetches.
        if(cateId.equals(cateIdCurrent) && TextUtils.equals(brandStoreId, storeId) && brandList != null){ // 和之前选中的一致时，取缓存的数据。
            showBrands(brandList);
        }else {
            cateId = cateIdCurrent;
            brandStoreId = storeId;
            selectedPosition = 0;
            requestBrands();
        }
    }

    /**
     * 加载品牌
     */
    private void showBrands(List<Brand> brandList) {
        // A new adapter is built on every show and marked with the static selected index, so a
        // cached reopen highlights the earlier choice.
        adapter = new BrandsAdapter(context,brandList);
        adapter.setSelectedPosition(selectedPosition);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * 请求分类品牌
     */
    private void requestBrands() {
        Map<String, String> params = HttpHelper.getBaseParams();
        params.put("store_id", storeId);
        params.put("cate_id", cateId);
        // This activity is the callback, so the reply arrives in onSuccess or onError and the
        // progress dialog follows onStart and onFinish.
        HttpHelper.sendSigned(context, "https://api.shop.example/goods/brands", params, new CommonHttpResponseHandler(context, this));
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The tap is recorded in the static index before confirming, so the result and a later
        // reopen both see it.
        selectedPosition = position;
        adapter.setSelectedPosition(position);
        confirmSelection();
    }

    @Override
    public void onSuccess(int requestCode, String content) {
        List<Brand> brands = Brand.parse(content);
        // A null parse becomes an empty list, so the list always holds at least the "all" entry
        // and index 0 stays valid.
        if(brands == null){
            brands = new ArrayList<Brand>();
        }
        Brand first = new Brand();
        first.brand = "全部";
        brands.add(0,first);
        brandList = brands;
        showBrands(brandList);
    }

    @Override
    public void onError(int requestCode, String error, int errorCode) {
        showMessage(error);
    }

    @Override
    public void onComplete(int requestCode) {

    }

    @Override
    public void onStart(int requestCode) {
        // The dialog shown here is dismissed in onFinish.
        getProgressDialog().show();
    }

    @Override
    public void onFinish(int requestCode) {
        getProgressDialog().dismiss();
    }
}
