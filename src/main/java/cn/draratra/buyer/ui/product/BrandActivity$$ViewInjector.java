/*
 * Attaches the two click listeners BrandActivity needs and keeps no view references. That is why
 * reset has nothing to clear.
 */
package cn.draratra.buyer.ui.product;

import android.view.View;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

public class BrandActivity$$ViewInjector {
    /**
     * The confirm view calls confirmSelection and the empty view calls close. Both lookups fail
     * with the quoted description if the id is missing.
     */
    public static void inject(ButterKnife.Finder finder, final cn.draratra.buyer.ui.product.BrandActivity target, Object source) {
        finder.findRequiredView(source, R.id.tv_sure, "method 'sure'")
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override public void onClick(
                                    android.view.View v
                            ) {
                                target.confirmSelection();
                            }
                        });
        finder.findRequiredView(source, R.id.empty, "method 'empty'")
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override public void onClick(
                                    android.view.View v
                            ) {
                                target.close();
                            }
                        });
    }

    /**
     * Left empty because inject assigns no fields.
     */
    public static void reset(cn.draratra.buyer.ui.product.BrandActivity target) {
    }
}
