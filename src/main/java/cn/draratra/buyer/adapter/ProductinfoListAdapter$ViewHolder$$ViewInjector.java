/*
 * Binds the five view fields of a product-info row holder to the views with matching ids, and
 * nulls them in reset.
 */
package cn.draratra.buyer.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

public class ProductinfoListAdapter$ViewHolder$$ViewInjector {
  /**
   * Each lookup is required, so any layout used with this holder must contain all five ids or
   * binding fails.
   */
  public static void inject(ButterKnife.Finder finder, final ProductinfoListAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_mallprice, "field 'tv_mallprice'");
    target.tv_mallprice = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_icon, "field 'iv_icon'");
    target.iv_icon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_count, "field 'tv_count'");
    target.tv_count = (TextView) view;
    view = finder.findRequiredView(source, R.id.flag, "field 'flag'");
    target.flag = (ImageView) view;
  }

  /**
   * Clears exactly the fields inject set, dropping the holder's view references.
   */
  public static void reset(ProductinfoListAdapter.ViewHolder target) {
    target.tv_name = null;
    target.tv_mallprice = null;
    target.iv_icon = null;
    target.tv_count = null;
    target.flag = null;
  }
}
