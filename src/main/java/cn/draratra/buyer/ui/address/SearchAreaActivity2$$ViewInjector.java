/*
 * Binds SearchAreaActivity2's views by id: inject looks up each required view, stores the four
 * widgets in the activity's fields and attaches click listeners that forward to changeCity,
 * localStore, back and search. reset clears those four fields again.
 */
package cn.draratra.buyer.ui.address;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import cn.draratra.buyer.R;

public class SearchAreaActivity2$$ViewInjector {
  /**
   * The title view is both stored and made clickable. Each findRequiredView call fails with its
   * description text when the id is absent from the source, so a missing view stops injection at
   * that point.
   */
  public static void inject(Finder finder, final SearchAreaActivity2 target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title' and method 'changeCity'");
    target.title = (TextView) view;
    view.setOnClickListener(new ChangeCityClick(target));
    target.tv_addr = (TextView) finder.findRequiredView(source, R.id.tv_addr, "field 'tv_addr'");
    target.et_search = (EditText) finder.findRequiredView(source, R.id.et_search, "field 'et_search'");
    target.listview = (ListView) finder.findRequiredView(source, R.id.listview, "field 'listview'");
    // The location button has no field; only its click is bound.
    view = finder.findRequiredView(source, R.id.location, "method 'localStore'");
    view.setOnClickListener(new LocateClick(target));
    view = finder.findRequiredView(source, R.id.bt_back, "method 'back'");
    view.setOnClickListener(new BackClick(target));
    view = finder.findRequiredView(source, R.id.bt_search, "method 'search'");
    view.setOnClickListener(new SearchClick(target));
  }

  /**
   * Only the fields are cleared; the click listeners stay on the views and keep their reference to
   * target.
   */
  public static void reset(SearchAreaActivity2 target) {
    target.title = null;
    target.tv_addr = null;
    target.et_search = null;
    target.listview = null;
  }

  /**
   * Each listener class holds the activity and forwards every click to one of its methods, here
   * changeCity.
   */
  static final class ChangeCityClick implements View.OnClickListener {
    final SearchAreaActivity2 activity;

    ChangeCityClick(SearchAreaActivity2 activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View view) {
      activity.changeCity();
    }
  }

  static final class LocateClick implements View.OnClickListener {
    final SearchAreaActivity2 activity;

    LocateClick(SearchAreaActivity2 activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View view) {
      activity.localStore();
    }
  }

  static final class BackClick implements View.OnClickListener {
    final SearchAreaActivity2 activity;

    BackClick(SearchAreaActivity2 activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View view) {
      activity.back();
    }
  }

  static final class SearchClick implements View.OnClickListener {
    final SearchAreaActivity2 activity;

    SearchClick(SearchAreaActivity2 activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View view) {
      activity.search();
    }
  }
}
