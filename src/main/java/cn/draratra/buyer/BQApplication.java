package cn.draratra.buyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.bean.UserAccount;
import cn.draratra.buyer.core.db.helper.BQStoreHelper;
import cn.draratra.buyer.core.db.helper.ReceiverAddressHelper;
import cn.draratra.buyer.core.db.helper.ShoppingCartHelper;
import cn.draratra.buyer.service.UmengNotificationService;
import cn.draratra.buyer.ui.account.LoginActivity;
import cn.draratra.buyer.util.Settings;
import cn.draratra.buyer.util.ToastUtil;
import cn.draratra.buyer.util.UmengHelper;

import com.google.gson.Gson;
import com.umeng.message.PushAgent;

/**
 * The application object. It holds the login session, kept in Settings (the account as Gson JSON
 * and the logged-in flag) so it survives a restart, and the auto-locate flag, which lasts for the
 * life of the process.
 */
public class BQApplication extends Application {

    private static final String KEY_USER_ACCOUNT = "user_account";
    private static final String KEY_LOGIN = "is_login";

    /** Both are this object, set in onCreate. */
    public static BQApplication instance;
    public static Context context;

    private static UserAccount userAccount;
    private static boolean login;
    /** Auto-locate is wanted until the user picks a community. */
    private static boolean needLocate = true;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = this;
        Settings.init(this);
        login = Settings.getInstance().getBoolean(KEY_LOGIN, false);
        String json = Settings.getInstance().getString(KEY_USER_ACCOUNT);
        userAccount = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, UserAccount.class);
        UmengHelper.enableAnalytics();
        PushAgent.getInstance(this).setPushIntentServiceClass(UmengNotificationService.class);
    }

    /**
     * Stores the logged-in flag.
     */
    public static void setLogin(Context ctx, boolean isLogin) {
        Settings.init(ctx);
        login = isLogin;
        Settings.getInstance().putBoolean(KEY_LOGIN, isLogin);
    }

    /**
     * Stores the account; null removes it.
     */
    public static void setUserAccount(UserAccount account) {
        userAccount = account;
        if (Settings.getInstance() != null) {
            Settings.getInstance().putString(KEY_USER_ACCOUNT, account == null ? null : new Gson().toJson(account));
        }
    }

    /**
     * Ends the session. With clearUserData the local cart and addresses of the user go too.
     */
    public static void logout(Context ctx, boolean clearUserData) {
        setLogin(ctx, false);
        setUserAccount(null);
        if (clearUserData) {
            ShoppingCartHelper.clearCartAndNotify(ctx);
            ReceiverAddressHelper.clearAddresses(ctx);
        }
    }

    public static boolean isLogin() {
        return login && userAccount != null;
    }

    public static boolean isLoggedIn() {
        return isLogin();
    }

    public static boolean isLogined() {
        return isLogin();
    }

    /**
     * True when someone is logged in. Otherwise it says so, opens the login screen and returns
     * false.
     */
    public static boolean checkLogin(Context ctx) {
        if (isLogin()) {
            return true;
        }
        ToastUtil.show(ctx, "请先登录");
        Intent intent = new Intent(ctx, LoginActivity.class);
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
        return false;
    }

    /**
     * Whether the cart buttons may act: only for a logged-in user (the login screen opens
     * otherwise).
     */
    public static boolean canOperate(Context ctx) {
        return checkLogin(ctx);
    }

    /**
     * Null when nobody is logged in.
     */
    public static UserAccount getUserAccount() {
        return isLogin() ? userAccount : null;
    }

    /**
     * The logged-in user's id, or null. (Not getUserId/getUser: Context has those, hidden, with
     * other types.)
     */
    public static String getUid() {
        UserAccount account = getUserAccount();
        return account == null ? null : account.user_id;
    }

    /**
     * The current (default) store's id, 0 when none is chosen.
     */
    public static int getStoreId(Context ctx) {
        BQStore store = BQStoreHelper.getDefaultStore(ctx);
        return store == null ? 0 : store.store_id;
    }

    public static boolean isLocationEnabled() {
        return needLocate;
    }

    public static void setNeedLocate(boolean need) {
        needLocate = need;
    }
}
