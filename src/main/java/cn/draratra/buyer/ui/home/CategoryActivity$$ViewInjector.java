/*
 * Binds CategoryActivity's views from a layout source through ButterKnife's Finder. inject looks
 * up the category list, the search box and the suggestion list as required views and stores them
 * in the activity's fields. It then makes a click on the search view call onSearchClick through
 * SearchClick. reset clears the three fields again but leaves the click listener in place.
 */
package cn.draratra.buyer.ui.home;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

public class CategoryActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final cn.draratra.buyer.ui.home.CategoryActivity target, Object source) {
    target.listView = (ListView) finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.et_search = (EditText) finder.findRequiredView(source, R.id.et_search, "field 'et_search'");
    target.mSearchListview = (ListView) finder.findRequiredView(source, R.id.listview_search, "field 'mSearchListview'");
    finder.findRequiredView(source, R.id.search, "method 'search'").setOnClickListener(new SearchClick(target));
  }

  public static void reset(cn.draratra.buyer.ui.home.CategoryActivity target) {
    target.listView = null;
    target.et_search = null;
    target.mSearchListview = null;
  }

  static class SearchClick implements View.OnClickListener {
    final CategoryActivity activity;

    SearchClick(CategoryActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View view) {
      activity.onSearchClick();

    }
  }
}
