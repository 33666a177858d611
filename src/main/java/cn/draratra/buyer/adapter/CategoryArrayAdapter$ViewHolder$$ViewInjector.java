/*
 * Fills CategoryArrayAdapter.ViewHolder's textview and icon fields from a row view through
 * ButterKnife's Finder, which fails if either id is missing. reset sets both fields back to null.
 */
package cn.draratra.buyer.adapter;

import android.widget.TextView;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

public class CategoryArrayAdapter$ViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final CategoryArrayAdapter.ViewHolder target, Object source) {
        target.textview = (TextView) finder.findRequiredView(source, R.id.textview, "field 'textview'");
        target.icon = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    }

    public static void reset(CategoryArrayAdapter.ViewHolder target) {
        target.textview = null;
        target.icon = null;
    }
}
