/*
 * Binds SearchActivity's views and click handlers. inject fills et_search and mListview, stores
 * bt_clear and bt_search, and attaches listeners that forward clicks to onClearHistoryClick,
 * onSearchClick and onBackClick. bt_back gets only a listener and no field. reset nulls the four
 * fields but leaves the listeners on the views.
 */
package cn.draratra.buyer.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

public class SearchActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SearchActivity target, Object source) {
    target.et_search = (EditText) finder.findRequiredView(source, R.id.et_search, "field 'et_search'");
    target.mListview = (ListView) finder.findRequiredView(source, R.id.listview, "field 'mListview'");
    // One local variable is reused for each of the three clickable views.
    View view;
    view = finder.findRequiredView(source, R.id.bt_clear, "field 'bt_clear' and method 'clear'");
    target.bt_clear = view;
    view.setOnClickListener(new ClearHistoryClick(target));
    view = finder.findRequiredView(source, R.id.bt_search, "field 'bt_search' and method 'bt_search'");
    target.bt_search = view;
    view.setOnClickListener(new SearchClick(target));
    // The back view gets no field; only its click listener is set.
    view = finder.findRequiredView(source, R.id.bt_back, "method 'bt_back'");
    view.setOnClickListener(new BackClick(target));
  }

  public static void reset(SearchActivity target) {
    target.et_search = null;
    target.mListview = null;
    target.bt_clear = null;
    target.bt_search = null;
  }

  /**
   * Each listener holds a strong reference to the activity for as long as its view holds the
   * listener.
   */
  static final class ClearHistoryClick implements View.OnClickListener {
    final SearchActivity activity;

    ClearHistoryClick(SearchActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View v) {
      activity.onClearHistoryClick();
    }
  }

  static final class SearchClick implements View.OnClickListener {
    final SearchActivity activity;

    SearchClick(SearchActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View v) {
      activity.onSearchClick();
    }
  }

  static final class BackClick implements View.OnClickListener {
    final SearchActivity activity;

    BackClick(SearchActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View v) {
      activity.onBackClick();
    }
  }
}
