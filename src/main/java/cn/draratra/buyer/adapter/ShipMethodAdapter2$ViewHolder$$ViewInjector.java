/*
 * Binds the name and content views of a ShipMethodAdapter2.ViewHolder by id from the source;
 * findRequiredView fails when either view is missing, and reset clears both fields again.
 */
package cn.draratra.buyer.adapter;

import android.widget.TextView;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

public class ShipMethodAdapter2$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ShipMethodAdapter2.ViewHolder target, Object source) {
    target.name = (TextView) finder.findRequiredView(source, R.id.name, "field 'name'");
    target.content = finder.findRequiredView(source, R.id.content, "field 'content'");
  }

  public static void reset(ShipMethodAdapter2.ViewHolder target) {
    target.name = null;
    target.content = null;
  }
}
