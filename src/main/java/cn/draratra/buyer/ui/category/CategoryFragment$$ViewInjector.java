/*
 * Binds CategoryFragment's three view fields and the search button's click to the layout.
 * findRequiredView fails when an id is missing, and inject must run before the fields are used.
 */
package cn.draratra.buyer.ui.category;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

public class CategoryFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CategoryFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = (ListView) view;
    view = finder.findRequiredView(source, R.id.et_search, "field 'et_search'");
    target.et_search = (EditText) view;
    view = finder.findRequiredView(source, R.id.listview_search, "field 'mSearchListview'");
    target.mSearchListview = (ListView) view;
    view = finder.findRequiredView(source, R.id.search, "method 'search'");
    view.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(
        android.view.View v
      ) {
        target.search();
      }
    });
  }

  /**
   * Only the field references are cleared; the click listener stays on the search button.
   */
  public static void reset(CategoryFragment target) {
    target.listView = null;
    target.et_search = null;
    target.mSearchListview = null;
  }
}
