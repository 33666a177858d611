/*
 * Wires the name, content and check views of a PayTypesAdapter2 row into its ViewHolder, failing
 * if any id is absent from the row, and reset sets those three fields back to null.
 */
package cn.draratra.buyer.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

public class PayTypesAdapter2$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, PayTypesAdapter2.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = (TextView) view;
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = view;
    view = finder.findRequiredView(source, R.id.check, "field 'check'");
    target.check = view;
  }

  public static void reset(PayTypesAdapter2.ViewHolder target) {
    target.name = null;
    target.content = null;
    target.check = null;
  }
}
