/*
 * Shows the current store's product categories, plus a search box with live suggestions. When the
 * fragment is prepared and visible, loadData wires the listeners. It then reuses the static
 * category cache for the same store id, or requests the categories again. A response flows through
 * onSuccess, onCategoriesLoaded and showCategories. Typing two or more characters fetches
 * suggestions that take the category list's place. Submitting a keyword or tapping a suggestion
 * records it in history and opens the search screen.
 */
package cn.draratra.buyer.ui.category;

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
import cn.draratra.buyer.base.BaseFragment;
import cn.draratra.buyer.bean.Category;
import cn.draratra.buyer.bean.SuggestBean;
import cn.draratra.buyer.core.db.helper.SearchHistoryHelper;
import cn.draratra.buyer.core.net.CommonHttpResponseHandler;
import cn.draratra.buyer.core.net.HttpHelper;
import cn.draratra.buyer.ui.SearchActivity2;
import cn.draratra.buyer.ui.product.ProductListActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 分类列表界面
 */
public class CategoryFragment extends BaseFragment implements TextWatcher, AdapterView.OnItemClickListener, TextView.OnEditorActionListener, CommonHttpResponseHandler.CommonRespnose {
    
    /**
     * Tells the category response apart. Suggestion requests use code 0, and onSuccess ignores
     * that code.
     */
    public static final int REQUEST_CATEGORY = 10000;

    @InjectView(R.id.listview)
    ListView listView;
    
    @InjectView(R.id.et_search)
    EditText et_search;
    
    @InjectView(R.id.listview_search)
    ListView mSearchListview;
    
    StringArrayAdapter suggestAdapter;
    
    /**
     * A static cache shared by all instances and valid only for lastStoreId. Rows are indexed by
     * position in this list.
     */
    private static List<Category.CategoryCS> categories = null;
    
    /**
     * Static, so it starts at 0 and keeps the last loaded store id across fragment instances.
     */
    private static int lastStoreId;
    
	private SearchHistoryHelper searchHistory = null;
    @Override
    public int getLayoutId() {
        return R.layout.a_category;
    }
    @Override
    public void onPause() {
    	super.onPause();
    	// Clearing the text sets off afterTextChanged with an empty string, which hides the
    	// suggestions and shows the category list again.
    	et_search.setText("");
    }

    @Override
    protected void loadData() {
        // Setup and loading only happen when the views are ready and the fragment is visible to
        // the user.
        if(isPrepared && this.isUserVisible){
        	suggestAdapter = new StringArrayAdapter(context);
		    listView.setOnItemClickListener(this);
		    et_search.setOnEditorActionListener(this);
		    et_search.addTextChangedListener(this);
		    mSearchListview.setAdapter(suggestAdapter);
		    mSearchListview.setOnItemClickListener(suggestClickListener);
		    searchHistory = new SearchHistoryHelper(context);
		    final int storeId = getStoreId();
		    // If store 5 was loaded and the store is still 5, the cache is shown with no request.
		    // If the store is now 6, the cache is dropped so the old store's list is never shown.
		    if(lastStoreId == storeId && categories != null  && !categories.isEmpty()){
			    showCategories();
		    }else{
		    	lastStoreId = storeId;
		    	categories = null;
		    	requestCategories(storeId);
		    }
        }
    }
	
	public void requestCategories(int storeId){
		Map<String, String> params = HttpHelper.getBaseParams();
		params.put("store_id", ""+storeId);
		// The response comes back to this fragment's onSuccess tagged REQUEST_CATEGORY.
		HttpHelper.sendSigned(context, "https://api.storefront.example/stores/assortment", params, new CommonHttpResponseHandler(context, REQUEST_CATEGORY, this));
		storeLogger.log(""+storeId);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Row positions match the list because showCategories adds the names in the same order.
		Category.CategoryCS cate = categories.get(position);
		ProductListActivity.start(context, "" + lastStoreId, cate.cate_id, cate.cate_name, null);
	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if(actionId == EditorInfo.IME_ACTION_SEARCH){
			search();
		}
		// Every editor action is consumed, not only search.
		return true;
	}
	@OnClick(R.id.search)
	public void search(){
		String keyword = et_search.getText().toString().trim();
		// Text made only of whitespace trims to empty and gets the toast instead of a search.
		if(!TextUtils.isEmpty(keyword)){
			searchKeyword(keyword);
		}else{
		    showToast("请输入关键词");
		}
	}
    final void searchKeyword(String keyword){
    	// The keyword is saved to history before the search screen opens.
    	searchHistory.addHistory(keyword);
        SearchActivity2.start(context, keyword);
    }
    public void onCategoriesLoaded(Category cates){
    	// A null result keeps whatever list and cache were there before.
    	if(cates != null){
    		categories = cates.assortment;
    		showCategories();
    	}
    }
    
    private void showCategories(){
		List<String> cateNames = new ArrayList<String>();
		for(Category.CategoryCS cate : categories){
			cateNames.add(cate.cate_name);
		}
		StringArrayAdapter adapter = new StringArrayAdapter(context, cateNames);
		listView.setAdapter(adapter);
    }


	@Override
	public void onSuccess(int requestCode, String json) {
		switch (requestCode) {
		case REQUEST_CATEGORY:
			onCategoriesLoaded((Category)Category.parse(json).getData());
			break;

		default:
			break;
		}
	}
	@Override
	public void onError(int requestCode, String errorMsg, int code) {
		
	}
	@Override
	public void onComplete(int requestCode) {
		
	}
	@Override
	public void onStart(int requestCode) {
		// Only the category request shows this dialog; the suggestion handler has its own empty
		// onStart and onFinish.
		getProgressDialog().show();
	}
	@Override
	public void onFinish(int requestCode) {
		getProgressDialog().dismiss();
	}
	
    
//智能提示Start
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	/** 自动提示处理 */
	@Override
	public void afterTextChanged(Editable s) {
		String keyword = s.toString();
		// For example, "a" hides the suggestions, while "ab" sends a request.
		if(keyword != null && keyword.length() > 1){
			requestSuggestions(keyword);
		}else{
			mSearchListview.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}		
	}
	private void requestSuggestions(String keyword){
		Map<String, String> params = HttpHelper.getBaseParams();
		// user_id is only sent when someone is logged in.
		if(BQApplication.isLogin()){
			params.put("user_id", getUserId());
		}
		params.put("store_id", ""+getStoreId());
		params.put("keyword", keyword);
		HttpHelper.sendSigned(context, "https://api.storefront.example/search/autosuggest", params, new CommonHttpResponseHandler(context, 0, new CommonHttpResponseHandler.CommonRespnose() {
			
			@Override
			public void onStart(int requestCode) {
			}
			
			@Override
			public void onSuccess(int requestCode, String json) {
				List<String> suggests = SuggestBean.parse(json);
				// The box must still have text when the reply arrives, so a late reply after
				// clearing does not cover the category list again.
				if(suggests != null && !suggests.isEmpty() && !TextUtils.isEmpty(et_search.getText().toString())){
					suggestAdapter.setList(suggests);
					mSearchListview.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onComplete(int requestCode) {
			}
			
			@Override
			public void onError(int requestCode, String errorMsg, int code) {
			}
			
			@Override
			public void onFinish(int requestCode) {
			}
		}));
		
	}
	private AdapterView.OnItemClickListener suggestClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// The tapped suggestion is searched exactly as shown, with no trimming.
			String keyword = suggestAdapter.getItem(position);
			searchKeyword(keyword);
		}
	};
    
    
}
