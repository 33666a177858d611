// Part of the shop server stand-in (see ShopServer): the wallet/* paths. Shapes from the callers:
// core/model/UserLogic (info, paypassword, rechargeamount, rechargeorder, balanceDetails) and the
// beans the screens read: bean/UserWallet {balance, pay_password}, bean/RechargeAmount {amounts,
// pay_agents}, bean/PayReqInfo (appurl, the WeChat fields; the whole reply as a string map for
// Bestpay, util/PayUtil.buildBestpayRequest), bean/WalletInfoItem {desc, amount, add_time}.
package cn.draratra.buyer.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The logged-in user's wallet: balance, balance details, pay password and recharge. A recharge
 * order stays unpaid until the payment channel notifies the shop that it was paid
 * (wallet/rechargenotify, signed by the channel); only then the balance grows.
 */
class WalletEndpoints {

    /** The path a channel reports a paid recharge to, named in the orders the channels get. */
    static final String NOTIFY_URL = "https://api.shop.example/wallet/rechargenotify";

    /** → balance (yuan, "100.00"), pay_password (whether one is set). */
    static final ShopServer.Endpoint INFO = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            Wallets.Wallet wallet = data.wallets.wallet(data.requireUser(request).user_id);
            JsonObject result = new JsonObject();
            result.addProperty("balance", Wallets.yuan(wallet.cents));
            result.addProperty("pay_password", wallet.pay_password != null);
            return result;
        }
    };

    /** → the balance details, newest first: desc, amount ("+50.00", "-12.50"), add_time. */
    static final ShopServer.Endpoint BALANCE_DETAILS = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            Wallets.Wallet wallet = data.wallets.wallet(data.requireUser(request).user_id);
            return ShopServer.GSON.toJsonTree(wallet.trades);
        }
    };

    /**
     * pay_password (6 digits), code (the verification code last sent to the user's phone) → the
     * pay password is set or replaced; the code is used up.
     */
    static final ShopServer.Endpoint PAY_PASSWORD = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            ShopData.User user = data.requireUser(request);
            String password = request.require("pay_password");
            if (!password.matches("\\d{6}")) {
                throw new ShopError(ShopError.BAD_PARAMETER, "支付密码须为6位数字");
            }
            String code = request.require("code");
            AccountEndpoints.useCode(data, user.phone_mob, code);
            data.wallets.wallet(user.user_id).pay_password = password;
            return null;
        }
    };

    /** → amounts (yuan), pay_agents {title, payment_code, agent_name}. */
    static final ShopServer.Endpoint RECHARGE_AMOUNT = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            JsonObject result = new JsonObject();
            result.add("amounts", ShopServer.GSON.toJsonTree(data.wallets.rechargeAmounts));
            JsonArray agents = new JsonArray();
            for (Wallets.Agent agent : data.wallets.payAgents) {
                JsonObject item = new JsonObject();
                item.addProperty("title", agent.title);
                item.addProperty("payment_code", agent.payment_code);
                item.addProperty("payment_name", agent.title);
                item.addProperty("agent_name", agent.agent_name);
                agents.add(item);
            }
            result.add("pay_agents", agents);
            return result;
        }
    };

    /**
     * amount (one of the offered amounts), agent (a channel's agent_name) → a new unpaid
     * recharge order, answered as the channel's payment request: appurl (Alipay's order string),
     * the WeChat fields, or Bestpay's fields, all strings. A pay password must be set first.
     */
    static final ShopServer.Endpoint RECHARGE_ORDER = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            ShopData.User user = data.requireUser(request);
            String amount = request.require("amount");
            long cents = Wallets.cents(amount);
            boolean offered = false;
            for (String a : data.wallets.rechargeAmounts) {
                offered |= Wallets.cents(a) == cents;
            }
            if (!offered || cents <= 0) {
                throw new ShopError(ShopError.BAD_PARAMETER, "请选择充值金额");
            }
            Wallets.Agent agent = data.wallets.agent(request.require("agent"));
            if (agent == null) {
                throw new ShopError(ShopError.BAD_PARAMETER, "不支持的支付方式：" + request.get("agent"));
            }
            Wallets.Wallet wallet = data.wallets.wallet(user.user_id);
            if (wallet.pay_password == null) {
                throw new ShopError(Wallets.REFUSED, "请先设置支付密码");
            }
            Wallets.Recharge recharge = new Wallets.Recharge();
            recharge.sn = data.wallets.newSn("R");
            recharge.user_id = user.user_id;
            recharge.cents = cents;
            recharge.agent = agent.agent_name;
            data.wallets.recharges.add(recharge);
            return payRequest(data, agent, recharge);
        }
    };

    /**
     * The channel's notification: out_trade_no, total_fee (yuan), trade_status (TRADE_SUCCESS or
     * TRADE_FINISHED), signed with the shop's key. The first one for an order adds its amount to
     * the balance; a repeated one changes nothing.
     */
    static final ShopServer.Endpoint RECHARGE_NOTIFY = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            Wallets.Recharge recharge = data.wallets.recharge(request.require("out_trade_no"));
            if (recharge == null) {
                throw new ShopError(ShopError.NOT_FOUND, "充值订单不存在：" + request.get("out_trade_no"));
            }
            if (Wallets.cents(request.require("total_fee")) != recharge.cents) {
                throw new ShopError(ShopError.BAD_PARAMETER, "金额不符");
            }
            String status = request.require("trade_status");
            boolean paid = "TRADE_SUCCESS".equals(status) || "TRADE_FINISHED".equals(status);
            if (paid && !recharge.paid) {
                recharge.paid = true;
                data.wallets.wallet(recharge.user_id).move(recharge.cents, "充值");
            }
            JsonObject result = new JsonObject();
            result.addProperty("out_trade_no", recharge.sn);
            result.addProperty("paid", recharge.paid);
            return result;
        }
    };

    private static JsonObject payRequest(ShopData data, Wallets.Agent agent, Wallets.Recharge recharge) {
        String fee = Wallets.yuan(recharge.cents);
        JsonObject result = new JsonObject();
        result.addProperty("out_trade_no", recharge.sn);
        result.addProperty("total_fee", fee);
        if (agent.payment_code == 6) {
            Map<String, String> order = new LinkedHashMap<String, String>();
            order.put("out_trade_no", recharge.sn);
            order.put("subject", "钱包充值");
            order.put("total_fee", fee);
            order.put("notify_url", NOTIFY_URL);
            StringBuilder appurl = new StringBuilder();
            for (Map.Entry<String, String> entry : order.entrySet()) {
                appurl.append(entry.getKey()).append("=\"").append(entry.getValue()).append("\"&");
            }
            appurl.append("sign=\"").append(SignRule.sign(order, data.setting("sign_key"))).append("\"&sign_type=\"MD5\"");
            result.addProperty("appurl", appurl.toString());
        } else {
            Map<String, String> req = new LinkedHashMap<String, String>();
            req.put("appid", agent.agent_name + "-shop");
            req.put("partnerid", "shop-" + agent.payment_code);
            req.put("prepayid", recharge.sn);
            req.put("package", "Sign=Pay");
            req.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000L));
            req.put("notify_url", NOTIFY_URL);
            req.put("sign", SignRule.sign(req, data.setting("sign_key")));
            for (Map.Entry<String, String> entry : req.entrySet()) {
                result.addProperty(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }
}
