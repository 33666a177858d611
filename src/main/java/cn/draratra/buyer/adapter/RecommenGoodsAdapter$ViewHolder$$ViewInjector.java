/*
 * Fills the name, more and grid views of a recommendation row's holder by resource id, and clears
 * them in reset.
 */
package cn.draratra.buyer.adapter;

import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

public class RecommenGoodsAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RecommenGoodsAdapter.ViewHolder target, Object source) {
    target.tv_name = (TextView) finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_more = (TextView) finder.findRequiredView(source, R.id.tv_more, "field 'tv_more'");
    // A missing view makes findRequiredView fail, naming the quoted field.
    target.gridview = (GridView) finder.findRequiredView(source, R.id.gridview, "field 'gridview'");
  }

  public static void reset(RecommenGoodsAdapter.ViewHolder target) {
    target.tv_name = null;
    target.tv_more = null;
    target.gridview = null;
  }
}
