/*
 * Thin wrappers that build wallet and account request parameters and send them through
 * HttpRequestHelper, leaving all response handling to the caller's ResponseHandlerInterface.
 * Instance methods start from the common parameters and use the stored Context, while the two
 * static methods post a caller-built map without adding any common parameters.
 */
package cn.draratra.buyer.api;

import android.content.Context;
import android.text.TextUtils;

import cn.draratra.buyer.http.HttpRequestHelper;

import com.loopj.android.http.ResponseHandlerInterface;

import java.util.Map;

public class WalletApi {

    Context context;

    public WalletApi(Context context) {
        this.context = context;
    }

    public void getWalletInfo(String pageTag, String userId, ResponseHandlerInterface handler) {
        Map<String, String> map = HttpRequestHelper.buildCommonParams();
        // The pageTag argument is sent as access_token here, and in the methods below it becomes
        // code, user_id or store_id instead, so callers pass whatever value that key needs.
        map.put("access_token", pageTag);
        map.put("user_id", userId);
        HttpRequestHelper.get3(context, "https://api.shop.example/wallet/info", map, handler);
    }

    public void setPayPassword(String pageTag, String payPassword, ResponseHandlerInterface handler) {
        Map<String, String> map = HttpRequestHelper.buildCommonParams();
        map.put("pay_password", payPassword);
        map.put("code", pageTag);
        HttpRequestHelper.post3(context, "https://api.shop.example/wallet/paypassword", map, handler);
    }

    public void getUserInfo(String pageTag, ResponseHandlerInterface handler) {
        Map<String, String> map = HttpRequestHelper.buildCommonParams();
        map.put("user_id", pageTag);
        HttpRequestHelper.get3(context, "https://api.shop.example/user/info.json", map, handler);
    }

    public void getRechargeAmount(String pageTag, ResponseHandlerInterface handler) {
        Map<String, String> map = HttpRequestHelper.buildCommonParams();
        map.put("store_id", pageTag);
        HttpRequestHelper.get3(context, "https://api.shop.example/wallet/rechargeamount", map, handler);
    }

    public void createRechargeOrder(String price, String agent,String couponActId, ResponseHandlerInterface handler) {
        Map<String, String> map = HttpRequestHelper.buildCommonParams();
        map.put("amount", price);
        map.put("agent", agent);

        // coupon_act_id is sent only when couponActId is non-empty, because TextUtils.isEmpty
        // treats both null and "" as empty.
        if(!TextUtils.isEmpty(couponActId)) {
            map.put("coupon_act_id",couponActId);
        }

        HttpRequestHelper.post3(context, "https://api.shop.example/wallet/rechargeorder", map, handler);
    }

    /**
     * No request-specific keys are added, so only the common parameters go out.
     */
    public void getBalanceDetails(ResponseHandlerInterface handler) {
        Map<String, String> map = HttpRequestHelper.buildCommonParams();
        HttpRequestHelper.get3(context, "https://api.shop.example/wallet/balanceDetails", map, handler);
    }

    /**
     * The raw Map is posted as given, so the caller must supply every parameter the endpoint
     * needs, including any user id.
     */
    public static void addFoldOrder(Context context, Map params, ResponseHandlerInterface handler) {
        HttpRequestHelper.post3(context, "https://api.shop.example/user/addFoldOrder.json", params, handler);
    }

    public static void addBookVasOrder(Context context, Map params, ResponseHandlerInterface handler) {
        HttpRequestHelper.post3(context, "https://api.shop.example/vas/order/addBookVasOrder", params, handler);
    }
}
