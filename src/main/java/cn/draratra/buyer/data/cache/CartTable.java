package cn.draratra.buyer.data.cache;

import android.content.Context;

import cn.draratra.buyer.bean.Community;
import cn.draratra.buyer.core.db.helper.DestSearchHelper;

/**
 * The community the cart delivers to: DestSearchHelper's default community.
 */
public class CartTable {

    /** Null when none was chosen. */
    public static Community getCommunity(Context context) {
        return DestSearchHelper.getDefaultCommunity(context);
    }
}
