/*
 * Shows a store's product categories as a list and offers keyword search with live suggestions.
 * The category list comes either ready-made from the launching intent or from the assortment
 * request. That reply reaches onSuccess and is kept in static fields, so a later launch for the
 * same store reuses it without a new request. Typing two or more characters fetches suggestions
 * through a separate handler, which swaps the suggestion list in for the category list; clearing
 * the text or pressing back swaps them back. Picking a category opens its product list, while the
 * search button, the keyboard search action and a suggestion tap all go through doSearch.
 */
package cn.draratra.buyer.ui.home;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.draratra.buyer.BQApplication;
import cn.draratra.buyer.R;
import cn.draratra.buyer.adapter.StringArrayAdapter;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.bean.Category;
import cn.draratra.buyer.bean.SuggestBean;
import cn.draratra.buyer.core.db.helper.SearchHistoryHelper;
import cn.draratra.buyer.core.net.CommonHttpResponseHandler;
import cn.draratra.buyer.core.net.HttpHelper;
import cn.draratra.buyer.ui.SearchActivity2;
import cn.draratra.buyer.ui.product.ProductListActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CategoryActivity extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener,TextView.OnEditorActionListener,CommonHttpResponseHandler.CommonRespnose {

    /**
     * Request id that lets onSuccess recognise the assortment reply; suggestion requests
     * use id 0 with their own handler.
     */
    public static final int REQUEST_ASSORTMENT = 10000;

    @InjectView(R.id.listview)
    ListView listView;
    // 搜索关键字
    @InjectView(R.id.et_search)
    EditText et_search;
    @InjectView(R.id.listview_search)
    ListView mSearchListview;

    /**
     * Static, so this store id and the category list below outlive the activity and are shared by
     * every instance in the process; initData compares against them to decide whether a new
     * request is needed.
     */
    private static int cachedStoreId;
    private static List<Category.CategoryCS> assortment = null;

    /**
     * Built while the activity is constructed and kept for its whole life; suggestion replies hand
     * it new data through setData instead of setting a new adapter.
     */
    StringArrayAdapter searchAdapter = new StringArrayAdapter(this);
    private SearchHistoryHelper searchHistory = null;

    /**
     * Passes the list as a Serializable extra; initData finds a List under "data" and shows it
     * without any request.
     */
    public static void startWithAssortment(Context context,List<Category.CategoryCS> data){
        Intent intent = new Intent(context,CategoryActivity.class);
        intent.putExtra("data", (Serializable) data);
        context.startActivity(intent);
    }

    /**
     * Puts the id as an int under the same "data" key; initData tells the two launch modes apart
     * by whether that extra is a List.
     */
    public static void startWithStoreId(Context context,int storeId){
        Intent intent = new Intent(context,CategoryActivity.class);
        intent.putExtra("data",storeId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a_category;
    }

    @Override
    protected void initViews() {
        initTitleBar(true);
        listView.setOnItemClickListener(this);

        et_search.setOnEditorActionListener(this);
        et_search.addTextChangedListener(this);

        mSearchListview.setAdapter(searchAdapter);
        mSearchListview.setOnItemClickListener(searchItemListener);
    }

    @Override
    protected void initData() {
        searchHistory = new SearchHistoryHelper(this);
        // A ready category list passed as the extra is shown as it is, as the current store's.
        Serializable extra = getIntent().getSerializableExtra("data");
        if(extra instanceof List){
            // The passed list is taken to belong to the store currently chosen in the base
            // activity, so that id is recorded for product list links and later cache checks.
            cachedStoreId = getStoreId();
            assortment = (List<Category.CategoryCS>) extra;
            showCategories();
            return;
        }
        // An Integer extra is not a List, so a store-id launch falls through to here; a missing
        // extra reads as store 0.
        int storeId = getIntent().getIntExtra("data",0);
        // Example: opening store 7 twice in a row loads once; the second launch finds
        // cachedStoreId 7 and a non-empty list and skips the request.
        if(cachedStoreId == storeId && assortment != null && !assortment.isEmpty()){
            showCategories();
        }else {
            cachedStoreId = storeId;
            // Clearing the list before the request means that if no reply arrives, the next launch
            // finds no cached list and sends the request again.
            assortment = null;
            loadAssortment(storeId);
        }
    }

    public void loadAssortment(int storeId){
        Map<String,String> map = HttpHelper.getBaseParams();
        map.put("store_id",""+storeId);
        // Tagged with REQUEST_ASSORTMENT and handled by this activity, so the reply goes through
        // onSuccess and the loading dialog of onStart and onFinish.
        HttpHelper.sendSigned(mContext,"https://api.shop.example/stores/assortment",map,new CommonHttpResponseHandler(mContext,REQUEST_ASSORTMENT,this));
        logger.log(""+storeId);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list adapter is built from assortment in the same order, so the clicked row's
        // position is also the category's index.
        Category.CategoryCS category = assortment.get(position);
        ProductListActivity.start(mContext, "" + cachedStoreId, category.cate_id, category.cate_name, null);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Every editor action is reported as handled by returning true, but only the search action
        // starts a search.
        if(actionId == EditorInfo.IME_ACTION_SEARCH) {
            onSearchClick();
        }
        return true;
    }

    // 搜索按钮点击
    @OnClick(R.id.search)
    public void onSearchClick(){
        // Surrounding spaces are dropped, so a box holding only spaces counts as empty and shows
        // the prompt toast.
        String searchText = et_search.getText().toString().trim();
        if (!TextUtils.isEmpty(searchText)) {
            doSearch(searchText);
        }else{
            showToast("请输入关键词");
        }
    }

    /**
     * Shared by the search button, the keyboard search action and suggestion taps; the keyword is
     * saved to history before SearchActivity2 opens.
     */
    final void doSearch(String searchText){
        searchHistory.addHistory(searchText);
        // 搜索启动SearchActivity2, 传递关键字数据
        SearchActivity2.start(mContext, searchText);
    }

    @Override
    public void onSuccess(int respId,String raw) {
        switch (respId){
            // Only the assortment reply arrives here; suggestion replies go to SuggestionsResponse
            // instead.
            case REQUEST_ASSORTMENT:
                applyAssortment(Category.parse(raw).getData());
                break;
        }
    }

    /**
     * A null category leaves the current list and screen unchanged.
     */
    public void applyAssortment(Category category){
        if(category != null){
            assortment = category.assortment;
            showCategories();
        }
    }

    private void showCategories(){
        // 适配器
        List<String> names = new ArrayList<>();
        // Names are added in assortment order, keeping row positions aligned with onItemClick's
        // lookup.
        for(Category.CategoryCS c: assortment){
            names.add(c.cate_name);
        }
        listView.setAdapter(new StringArrayAdapter(mContext, names));
    }

    /**
     * Called for the assortment request, since suggestion requests have their own handler; the
     * dialog thus covers category loading but not typing.
     */
    @Override
    public void onStart(int reqId) {
        getLoadingDialog().show();
    }

    @Override
    public void onFinish(int reqId) {
        getLoadingDialog().dismiss();
    }

    @Override
    public void onError(int reqId, String raw, int errorId) {

    }

    @Override
    public void onComplete(int reqId) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String searchText = s.toString();
        // The text is not trimmed; example: "a" hides suggestions and shows categories again, "ab"
        // sends a request, and each later change that leaves two or more characters sends another.
        if(searchText != null && searchText.length() > 1){
            loadSearchSuggestions(searchText);
        }else{
            mSearchListview.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    // 搜索建议条目点击
    private AdapterView.OnItemClickListener searchItemListener = new SuggestionClick(this);

    @Override
    public void onBackPressed() {
        // A first back press with text only clears the box, which through afterTextChanged brings
        // the category list back; a press on an empty box leaves the screen.
        if(!TextUtils.isEmpty(et_search.getText().toString())){
            et_search.setText("");
        }else{
            super.onBackPressed();
        }
    }

    // 获取搜索建议
    private void loadSearchSuggestions(final String searchText){
        Map<String, String> map = HttpHelper.getBaseParams();
        // The user id is sent for a logged-in user only; the store comes from getStoreId, not from
        // cachedStoreId.
        if(BQApplication.isLoggedIn()){
            map.put("user_id",getUid());
        }
        map.put("store_id",""+getStoreId());
        map.put("keyword",searchText);
        // Request id 0 with SuggestionsResponse, so these replies bypass onSuccess and the loading
        // dialog.
        HttpHelper.sendSigned(mContext,"https://api.shop.example/search/autosuggest",map,new CommonHttpResponseHandler(mContext,0,new SuggestionsResponse(this)));
    }

    /**
     * Receives suggestion replies on the activity's behalf; every callback except onSuccess does
     * nothing.
     */
    static class SuggestionsResponse implements CommonHttpResponseHandler.CommonRespnose {
        final CategoryActivity activity;

        SuggestionsResponse(CategoryActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onStart(int reqId) {

        }

        @Override
        public void onFinish(int reqId) {

        }

        @Override
        public void onSuccess(int reqId, String raw) {
            List<String> suggests = SuggestBean.parse(raw);
            // The search box is checked again on reply because the user may have cleared it
            // meanwhile; such a late reply then leaves the category list in view.
            if(suggests != null && !suggests.isEmpty() && !TextUtils.isEmpty(activity.et_search.getText().toString())){
                activity.searchAdapter.setData(suggests);
                activity.mSearchListview.setVisibility(View.VISIBLE);
                activity.listView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onError(int reqId, String raw, int errorId) {

        }

        @Override
        public void onComplete(int reqId) {

        }
    }

    /**
     * Runs the chosen suggestion as a search, the same as typing it and pressing search.
     */
    static class SuggestionClick implements AdapterView.OnItemClickListener {
        final CategoryActivity activity;

        SuggestionClick(CategoryActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The position indexes the adapter's current data, which is the last suggestion reply
            // shown.
            final String searchText = activity.searchAdapter.getItem(i);
            // 搜索
            activity.doSearch(searchText);
        }
    }
}
