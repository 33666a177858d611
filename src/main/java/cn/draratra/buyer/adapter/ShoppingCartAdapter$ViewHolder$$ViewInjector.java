/*
 * Fills the four views of a ShoppingCartAdapter.ViewHolder by id: store name, hint text, product
 * list and store checkbox. findRequiredView fails when one is missing, and reset sets all four
 * back to null.
 */
package cn.draratra.buyer.adapter;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

public class ShoppingCartAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ShoppingCartAdapter.ViewHolder target, Object source) {
    target.name = (TextView) finder.findRequiredView(source, R.id.tv_name, "field 'name'");
    target.tv_hint = (TextView) finder.findRequiredView(source, R.id.tv_hint, "field 'tv_hint'");
    target.listview = (ListView) finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.chk = (ImageView) finder.findRequiredView(source, R.id.chk, "field 'chk'");
  }

  public static void reset(ShoppingCartAdapter.ViewHolder target) {
    target.name = null;
    target.tv_hint = null;
    target.listview = null;
    target.chk = null;
  }
}
