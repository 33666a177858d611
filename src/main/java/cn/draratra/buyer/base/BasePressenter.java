package cn.draratra.buyer.base;

import android.content.Context;

/**
 * Base of the presenters: holds the context they work with.
 */
public class BasePressenter {

    protected Context context;

    public BasePressenter(Context context) {
        this.context = context;
    }
}
