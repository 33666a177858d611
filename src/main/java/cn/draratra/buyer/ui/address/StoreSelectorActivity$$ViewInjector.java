/*
 * Binds StoreSelectorActivity's root and list views to its fields and forwards clicks on the add
 * button to bt_addnew; reset clears the two fields.
 */
package cn.draratra.buyer.ui.address;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife.Finder;

import cn.draratra.buyer.R;

public class StoreSelectorActivity$$ViewInjector {
  public static void inject(Finder finder, final StoreSelectorActivity target, Object source) {
    View view;
    // rootView is kept as a plain View, with no cast.
    target.rootView = finder.findRequiredView(source, R.id.root, "field 'rootView'");
    target.mListView = (ListView) finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.bt_addnew, "method 'bt_addnew'");
    view.setOnClickListener(new AddNewClick(target));
  }

  /**
   * The add button's listener is left in place.
   */
  public static void reset(StoreSelectorActivity target) {
    target.rootView = null;
    target.mListView = null;
  }

  /**
   * Forwards each click to bt_addnew.
   */
  static final class AddNewClick implements View.OnClickListener {
    final StoreSelectorActivity activity;

    AddNewClick(StoreSelectorActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View view) {
      activity.bt_addnew();
    }
  }
}
