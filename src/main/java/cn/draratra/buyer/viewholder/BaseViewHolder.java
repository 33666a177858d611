/*
 * Holds a root view and offers findView as a shortcut for searching that view's subtree, which
 * subclasses use to bind their widgets.
 */
package cn.draratra.buyer.viewholder;

import android.view.View;

public class BaseViewHolder {
    public View itemView;

    public BaseViewHolder(View view) {
        itemView = view;
    }

    protected View findView(int id) {
        return itemView.findViewById(id);
    }
}
