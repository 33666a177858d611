/*
 * Binds the nine views of the after-sale detail holder by id. inject finds each required view in
 * the source and stores it on the target, casting every view except v_status to TextView. reset
 * sets those same nine fields back to null. Injection stops with an error at the first id missing
 * from the source.
 */
package cn.draratra.buyer.ui.order.aftersale;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class AfterServiceDetailActivity$ActivityViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final cn.draratra.buyer.ui.order.aftersale.AfterServiceDetailActivity.ActivityViewHolder target, Object source) {
    View view;
    // The cast throws if the layout uses a type other than TextView at this id.
    view = finder.findRequiredView(source, R.id.tv_type_label, "field 'tv_type_label'");
    target.tv_type_label = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_type, "field 'tv_type'");
    target.tv_type = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_reason_label, "field 'tv_reason_label'");
    target.tv_reason_label = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_reason, "field 'tv_reason'");
    target.tv_reason = (TextView) view;
    view = finder.findRequiredView(source, R.id.v_status, "field 'v_status'");
    // Kept as a plain View, because the shown code only changes its visibility.
    target.v_status = view;
    view = finder.findRequiredView(source, R.id.tv_status_label, "field 'tv_status_label'");
    target.tv_status_label = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_status, "field 'tv_status'");
    target.tv_status = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'");
    target.tv_time = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'tv_phone'");
    target.tv_phone = (TextView) view;
  }

  /**
   * Clears every field set in inject, so the holder no longer refers to the views.
   */
  public static void reset(cn.draratra.buyer.ui.order.aftersale.AfterServiceDetailActivity.ActivityViewHolder target) {
    target.tv_type_label = null;
    target.tv_type = null;
    target.tv_reason_label = null;
    target.tv_reason = null;
    target.v_status = null;
    target.tv_status_label = null;
    target.tv_status = null;
    target.tv_time = null;
    target.tv_phone = null;
  }
}
