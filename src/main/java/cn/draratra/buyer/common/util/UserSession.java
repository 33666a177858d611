package cn.draratra.buyer.common.util;

import android.content.Context;

import cn.draratra.buyer.BQApplication;
import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.bean.Community;
import cn.draratra.buyer.bean.UserAccount;
import cn.draratra.buyer.bean.UserAddress;
import cn.draratra.buyer.core.db.helper.BQStoreHelper;
import cn.draratra.buyer.core.db.helper.DestSearchHelper;
import cn.draratra.buyer.core.db.helper.ReceiverAddressHelper;

/**
 * The session under the names the api/presenter layer uses. It keeps nothing itself: the login is
 * BQApplication's, the store BQStoreHelper's default store, the address ReceiverAddressHelper's
 * default address and the community DestSearchHelper's default community.
 */
public class UserSession {

    public static boolean isLoggedIn() {
        return BQApplication.isLogin();
    }

    public static boolean checkLogin(Context context) {
        return BQApplication.checkLogin(context);
    }

    /** Null when nobody is logged in. */
    public static UserAccount getAccount() {
        return BQApplication.getUserAccount();
    }

    /** Null when nobody is logged in. */
    public static String getUserId() {
        return BQApplication.getUid();
    }

    /** Logs the account in. */
    public static void saveAccount(UserAccount account) {
        BQApplication.setLogin(BQApplication.context, true);
        BQApplication.setUserAccount(account);
    }

    /** Logs out, keeping the local cart and addresses. */
    public static void clearAccount() {
        BQApplication.logout(BQApplication.context, false);
    }

    public static BQStore getStore() {
        return BQStoreHelper.getDefaultStore(BQApplication.context);
    }

    public static void setStore(BQStore store) {
        BQStoreHelper.setDefaultStore(BQApplication.context, store);
    }

    public static UserAddress getDefaultAddress() {
        return ReceiverAddressHelper.getDefaultAddress(BQApplication.context);
    }

    public static void saveCommunity(Community community) {
        DestSearchHelper.setDefaultCommunity(BQApplication.context, community);
    }
}
