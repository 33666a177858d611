// Part of the shop server stand-in (see ShopServer): the credit/* paths (shells and the daily
// sign-in). Shapes from the callers: ui/account/MyShellActivity and SignedBoardActivity (info,
// registratecalculation, create), MyShellItemsActivity (records), and the beans they read:
// bean/ShellAccount {credit, sum_credit, next_credit, days, sign_on_off, credit_rule {rule,
// region}}, bean/ShellLog {desc, value, update_time}.
package cn.draratra.buyer.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The logged-in user's shells. One sign-in a day (the shop's day, Asia/Shanghai); signing in on
 * the day after the last one continues the run, otherwise it starts again at day 1; a run is a
 * cycle of credit_rule.region days, and the n-th day of it gives credit_rule.credits[n-1] shells.
 */
class CreditEndpoints {

    /** Refusal code of registratecalculation and create when the user signed in today. */
    static final int SIGNED_TODAY = 1;

    /** → the shells and the sign-in state (ShellAccount). */
    static final ShopServer.Endpoint INFO = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            Wallets.Wallet wallet = data.wallets.wallet(data.requireUser(request).user_id);
            Wallets.CreditRule rule = data.wallets.creditRule;
            JsonObject result = new JsonObject();
            result.addProperty("credit", wallet.credit);
            result.addProperty("sum_credit", wallet.sum_credit);
            boolean today = Wallets.day(0).equals(wallet.last_sign);
            boolean running = today || Wallets.day(-1).equals(wallet.last_sign);
            result.addProperty("days", running ? wallet.days : 0);
            result.addProperty("next_credit", credits(rule, running ? wallet.days % rule.region + 1 : 1));
            result.addProperty("sign_on_off", "1");
            JsonObject creditRule = new JsonObject();
            creditRule.addProperty("rule", rule.rule);
            creditRule.addProperty("region", rule.region);
            result.add("credit_rule", creditRule);
            return result;
        }
    };

    /** → the changes of the shells, newest first: desc, value ("+5"), update_time (seconds). */
    static final ShopServer.Endpoint RECORDS = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            Wallets.Wallet wallet = data.wallets.wallet(data.requireUser(request).user_id);
            return ShopServer.GSON.toJsonTree(wallet.credit_records);
        }
    };

    /** → code 0 when the user can sign in today, SIGNED_TODAY when done already. */
    static final ShopServer.Endpoint REGISTRATE_CALCULATION = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            Wallets.Wallet wallet = data.wallets.wallet(data.requireUser(request).user_id);
            if (Wallets.day(0).equals(wallet.last_sign)) {
                throw new ShopError(SIGNED_TODAY, "今天已签到");
            }
            return null;
        }
    };

    /** type "1" (the daily sign-in) → the day's shells are added; a second sign-in the same day is refused. */
    static final ShopServer.Endpoint CREATE = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            Wallets.Wallet wallet = data.wallets.wallet(data.requireUser(request).user_id);
            if (!"1".equals(request.require("type"))) {
                throw new ShopError(ShopError.BAD_PARAMETER, "参数错误：type=" + request.get("type"));
            }
            String today = Wallets.day(0);
            if (today.equals(wallet.last_sign)) {
                throw new ShopError(SIGNED_TODAY, "今天已经签到过了，明天再来吧");
            }
            Wallets.CreditRule rule = data.wallets.creditRule;
            boolean running = Wallets.day(-1).equals(wallet.last_sign);
            wallet.days = running ? wallet.days % rule.region + 1 : 1;
            wallet.last_sign = today;
            int gain = credits(rule, wallet.days);
            wallet.moveCredit(gain, "每日签到");
            ShopServer.message("签到成功，获得" + gain + "贝壳");
            JsonObject result = new JsonObject();
            result.addProperty("credit", wallet.credit);
            result.addProperty("days", wallet.days);
            return result;
        }
    };

    /** Shells the given day (from 1) of a cycle gives. */
    static int credits(Wallets.CreditRule rule, int day) {
        return rule.credits.get(Math.min(day, rule.credits.size()) - 1);
    }
}
