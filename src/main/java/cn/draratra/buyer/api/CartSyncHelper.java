/*
 * When given a non-null account, checks the local receiver-address store and, if it holds no rows,
 * asks BQService to fetch that user's address list in the background.
 */
package cn.draratra.buyer.api;

import android.content.Context;

import cn.draratra.buyer.bean.UserAccount;
import cn.draratra.buyer.core.db.helper.ReceiverAddressHelper;
import cn.draratra.buyer.service.BQService;

public class CartSyncHelper {


    public void syncCartIfEmpty(Context context, UserAccount data) {

        if (data != null) {
            ReceiverAddressHelper addressStore = new ReceiverAddressHelper(context);
            // A null result and an empty list both count as empty, and queryAll runs a second time
            // only when the first result is non-null.
            if (addressStore.queryAll() == null || addressStore.queryAll().size() == 0) {
                BQService.requestAddressListAsync(context, data.user_id);
            }
        }

    }
}
