// Part of the shop server stand-in (see ShopServer): the user/setdefaultstore path. Shape from the
// caller: service/BQService.setDefaultStore (store_id, with the logged-in user's access_token and
// user_id), sent by ui/home/HomeFragment when a logged-in user picks another store; the reply's data
// is not read.
package cn.draratra.buyer.stub;

import com.google.gson.JsonElement;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The store each logged-in user last chose, kept while the server runs with the same data.
 */
class UserStoreEndpoints {

    /** user_id → store_id; dropped when the server starts with new data. */
    private static final Map<String, Integer> CHOSEN = new ConcurrentHashMap<String, Integer>();
    private static ShopData chosenOf;

    /** store_id (a known store), user_id (logged in) → the user's store becomes that one; data null. */
    static final ShopServer.Endpoint SET_DEFAULT_STORE = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            ShopData.User user = data.requireUser(request);
            ShopData.Store store = data.requireStore(request);
            synchronized (CHOSEN) {
                if (chosenOf != data) {
                    CHOSEN.clear();
                    chosenOf = data;
                }
                CHOSEN.put(user.user_id, store.store_id);
            }
            return null;
        }
    };
}
