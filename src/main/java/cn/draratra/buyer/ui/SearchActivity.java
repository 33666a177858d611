/*
 * Search entry screen whose list shows either saved history or server suggestions through one
 * shared StringArrayAdapter. Empty text shows history; any other text sends an autosuggest
 * request, and a non-empty reply replaces the list and hides the clear button. The search button,
 * the keyboard search action and list taps all go through saveAndSearch. It stores the keyword,
 * reloads history, opens SearchActivity2, and one second later shows history again.
 */
package cn.draratra.buyer.ui;

import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import cn.draratra.buyer.bean.SuggestBean;
import cn.draratra.buyer.core.db.helper.SearchHistoryHelper;
import cn.draratra.buyer.core.net.CommonHttpResponseHandler;
import cn.draratra.buyer.core.net.HttpHelper;
import cn.draratra.buyer.util.UmengHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用户搜索商品时第一次进入的Activity
 * 
 */
public class SearchActivity extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener,
		TextView.OnEditorActionListener {

	@InjectView(R.id.et_search)
	EditText et_search;

	@InjectView(R.id.listview)
	ListView mListview;
	@InjectView(R.id.bt_clear)
	View bt_clear;
	@InjectView(R.id.bt_search)
	View bt_search; // 搜索按钮

	public static final String EXTRA_SEARCH_KEY = "searchkey";

	/**
	 * Last text seen by afterTextChanged.
	 */
	private String currentText = "";

	private List<String> historyList = null;
	private SearchHistoryHelper historyHelper = null;
	/**
	 * Built at field initialisation with this activity and reused for both history and
	 * suggestions.
	 */
	StringArrayAdapter suggestAdapter = new StringArrayAdapter(this);

	/*
	 * (non-Javadoc)
	 * 
	 * @see cn.draratra.buyer.base.BaseActivity#getLayoutId()
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.a_search;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cn.draratra.buyer.base.BaseActivity#initViews()
	 */
	@Override
	protected void initViews() {
		setKeyboardVisible(true);

		// 注册搜索button
		et_search.setOnEditorActionListener(this);
		et_search.addTextChangedListener(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cn.draratra.buyer.base.BaseActivity#initData()
	 */
	@Override
	protected void initData() {

		// The helper is kept for later clear and save calls.
		historyHelper = new SearchHistoryHelper(this);
		historyList = historyHelper.getHistory();

		mListview.setAdapter(suggestAdapter);
		mListview.setOnItemClickListener(this);

		// 刷新搜索历史
		refreshHistoryView();
	}

	@OnClick(R.id.bt_back)
	public void onBackClick() {
		onBackPressed();
	}

	/**
	 * 刷新搜索历史
	 * 
	 */
	final void refreshHistoryView() {
		// A null or empty history hides the clear button and empties the adapter before the
		// history is set.
		if (historyList != null && !historyList.isEmpty()) {
			bt_clear.setVisibility(View.VISIBLE);
		} else {
			bt_clear.setVisibility(View.GONE);
			suggestAdapter.clearData();
		}

		suggestAdapter.setData(historyList);
	}

	@OnClick(R.id.bt_clear)
	public void onClearHistoryClick() {

		// The in-memory list and stored history are both cleared. initData then makes a new
		// helper, reloads the now-empty history and rebinds the list, so the clear button ends up
		// hidden.
		historyList = new ArrayList<String>();
		historyHelper.clearHistory();

		initData();
	}

	@OnClick(R.id.bt_search)
	public void onSearchClick() {
		// Input is trimmed, so whitespace-only input counts as empty and shows the toast.
		String value = et_search.getText().toString().trim();
		if (!TextUtils.isEmpty(value)) {
			saveAndSearch(value);
		} else
			showToast("请输入关键词");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
	 * .AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes whichever list the adapter holds at the time, history or
		// suggestions.
		saveAndSearch(suggestAdapter.getItem(position));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.TextView.OnEditorActionListener#onEditorAction(android
	 * .widget.TextView, int, android.view.KeyEvent)
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			onSearchClick();
		}
		// Returns true for every action id, so the editor's default handling runs for none of
		// them.
		return true;
	}

	/**
	 * 保存搜索并跳转到搜索结果
	 * 
	 * @param value
	 */
	private void saveAndSearch(String value) {

		historyHelper.addHistory(value);
		// Re-read from the helper so historyList matches what was stored.
		historyList = historyHelper.getHistory();

		SearchActivity2.start(context, value);

		// After 1000 ms the list switches back to the refreshed history, replacing any suggestions
		// still shown. The Handler is created on the calling thread's looper.
		new Handler().postDelayed(new RestoreHistory(this), 1000L);

		UmengHelper.recordEventWithName(context, "search", value);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int,
	 * int, int)
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int,
	 * int)
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// 最新输入
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
	 */
	@Override
	public void afterTextChanged(Editable s) {
		currentText = s.toString();
		Log.d("search", currentText);

		// toString never returns null, so only empty text takes this branch. Text such as " " is
		// not trimmed and goes to the server.
		if (currentText == null || currentText.length() < 1) {
			refreshHistoryView();
			return;
		}

		requestSuggestions(currentText);
	}

	/**
	 * 获取提示
	 * 
	 * @param keyword
	 */
	private void requestSuggestions(String keyword) {

		// user_id is added only when logged in. The store id is sent as a string, for example 0
		// becomes "0".
		Map map = HttpHelper.getBaseParams();
		if (BQApplication.isLoggedIn())
			map.put("user_id", getUid());
		map.put("store_id", getStoreId() + "");
		map.put("keyword", keyword);

		// Request id 0 is passed to the response handler; SuggestionsResponse ignores it.
		HttpHelper.sendSigned(context, "https://api.market.example/search/autosuggest", map,
				new CommonHttpResponseHandler(context, 0, new SuggestionsResponse(this)));
	}

	static class RestoreHistory implements Runnable {
		final SearchActivity activity;

		RestoreHistory(SearchActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.refreshHistoryView();
		}
	}

	static class SuggestionsResponse implements CommonHttpResponseHandler.CommonRespnose {
		final SearchActivity activity;

		SuggestionsResponse(SearchActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onStart(int requestId) {
		}

		@Override
		public void onFinish(int requestId) {
		}

		@Override
		public void onError(int requestId, String content, int code) {
		}

		@Override
		public void onComplete(int requestId) {
		}

		@Override
		public void onSuccess(int requestId, String content) {
			List<String> list = SuggestBean.parse(content);
			// A null or empty suggestion list leaves the current list untouched.
			if (list == null || (list.isEmpty())) {
				return;
			}
			activity.suggestAdapter.setData(list);
			// The list now holds suggestions, not history, so the clear button is hidden.
			activity.bt_clear.setVisibility(View.GONE);
		}
	}
}
