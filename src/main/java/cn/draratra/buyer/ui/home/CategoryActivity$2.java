package cn.draratra.buyer.ui.home;

import android.view.View;
import android.widget.AdapterView;

class CategoryActivity$2 implements AdapterView.OnItemClickListener {
  final CategoryActivity activity;

CategoryActivity$2(CategoryActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    // The position indexes searchAdapter, which holds the latest suggestions; the chosen text goes
    // to doSearch without the empty check.
    final String searchText = (String)activity.searchAdapter.getItem(i);
    // 搜索
    activity.doSearch(searchText);
  }
}
