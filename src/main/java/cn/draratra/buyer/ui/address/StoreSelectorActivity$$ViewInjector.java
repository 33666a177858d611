package cn.draratra.buyer.ui.address;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife.Finder;

import cn.draratra.buyer.R;

public class StoreSelectorActivity$$ViewInjector {
  /**
   * Binds rootView and mListView, and wires the add-new button. A missing view id makes
   * findRequiredView fail with the given description.
   */
  public static void inject(Finder finder, final cn.draratra.buyer.ui.address.StoreSelectorActivity target, Object source) {
    View view;
    target.rootView = finder.findRequiredView(source, R.id.root, "field 'rootView'");
    target.mListView = (ListView) finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.bt_addnew, "method 'bt_addnew'");
    view.setOnClickListener(new StoreSelectorActivity$$ViewInjector$1(target));
  }

  /**
   * Clears field references only. The add-new click listener stays attached.
   */
  public static void reset(cn.draratra.buyer.ui.address.StoreSelectorActivity target) {
    target.rootView = null;
    target.mListView = null;
  }
}
