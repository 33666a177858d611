/*
 * Loads invitation data for a store id, given a Context.
 */
package cn.draratra.buyer.presenter;

import android.content.Context;

public interface InvitionContract {
    void loadInvitation(Context context, int storeID);
}
