// Part of the shop server stand-in (see ShopServer): the coupon/* paths of the user's coupons (red
// packets). Shapes from the callers: ui/CouponList (lists, activecoupon), ui/account/GetCouponActivity
// (reward_for_place_order.json, reward_for_share.json, pickup_reward_for_*.json), and the beans
// they read: bean/Coupon2 (bean/BaseCoupon fields), bean/RewardCouponResp {coupon_cnt, coupon},
// the pickup answer read as a map of integers {success}.
package cn.draratra.buyer.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user's coupons: a code is activated once, by one user; a reward (for an order, or
 * for sharing a page) is offered until the user picks it up, which adds its coupon to the user's.
 */
class CouponEndpoints {

    /** page (from 1, default 1), limit (default 18) → the user's coupons, usable ones first. */
    static final ShopServer.Endpoint LISTS = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            String userId = data.requireUser(request).user_id;
            int page = request.optInt("page", 1);
            int limit = request.optInt("limit", 18);
            long now = System.currentTimeMillis() / 1000L;
            List<Wallets.Coupon> usable = new ArrayList<Wallets.Coupon>();
            List<Wallets.Coupon> others = new ArrayList<Wallets.Coupon>();
            for (Wallets.Coupon coupon : data.wallets.coupons) {
                if (userId.equals(coupon.user_id)) {
                    (coupon.status == 1 && endTime(coupon) >= now ? usable : others).add(coupon);
                }
            }
            usable.addAll(others);
            JsonArray list = new JsonArray();
            for (Wallets.Coupon coupon : ShopData.page(usable, page, limit)) {
                JsonObject item = new JsonObject();
                item.addProperty("coupon_sn", coupon.coupon_sn);
                item.addProperty("coupon_value", coupon.coupon_value);
                item.addProperty("min_amount", coupon.min_amount);
                item.addProperty("remark", coupon.remark);
                item.addProperty("rule_desc", coupon.rule_desc);
                item.addProperty("status", coupon.status);
                item.addProperty("start_time", Wallets.seconds(coupon.start_date, 0));
                item.addProperty("end_time", endTime(coupon));
                list.add(item);
            }
            return list;
        }
    };

    /**
     * coupon_sn → the coupon becomes the user's and usable; an unknown code, one used or held by
     * someone, an activated or an expired one is refused.
     */
    static final ShopServer.Endpoint ACTIVATE = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            String userId = data.requireUser(request).user_id;
            String sn = request.require("coupon_sn");
            Wallets.Coupon coupon = data.wallets.coupon(sn);
            if (coupon == null) {
                throw new ShopError(ShopError.NOT_FOUND, "红包码不存在");
            }
            if (coupon.status == 2 || (coupon.user_id != null && !coupon.user_id.equals(userId))) {
                throw new ShopError(Wallets.REFUSED, "该红包码已被使用");
            }
            if (coupon.status == 1) {
                throw new ShopError(Wallets.REFUSED, "该红包已激活");
            }
            if (endTime(coupon) < System.currentTimeMillis() / 1000L) {
                throw new ShopError(Wallets.REFUSED, "该红包已过期");
            }
            coupon.user_id = userId;
            coupon.status = 1;
            ShopServer.message("激活成功");
            return null;
        }
    };

    /**
     * order_fd (the user's order: its checkout's order_fd or its order_id) → the reward for placing
     * it: coupon_cnt 1 and the coupon, or 0 once picked up.
     */
    static final ShopServer.Endpoint REWARD_FOR_PLACE_ORDER = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            String userId = data.requireUser(request).user_id;
            String order = requireOwnOrder(data, userId, request.require("order_fd"));
            return offer(data, data.wallets.placeOrderReward, "order|" + userId + "|" + order);
        }
    };

    /** url → the reward for sharing that page: coupon_cnt 1 and the coupon, or 0 once picked up. */
    static final ShopServer.Endpoint REWARD_FOR_SHARE = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            String userId = data.requireUser(request).user_id;
            return offer(data, data.wallets.shareReward, "share|" + userId + "|" + request.require("url"));
        }
    };

    /** order_fd (as for the reward) → success 1 and the reward's coupon is added to the user's; success 0 when taken already. */
    static final ShopServer.Endpoint PICKUP_FOR_PLACE_ORDER = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            String userId = data.requireUser(request).user_id;
            String order = requireOwnOrder(data, userId, request.require("order_fd"));
            return pickup(data, data.wallets.placeOrderReward, userId, "order|" + userId + "|" + order);
        }
    };

    /** url → success 1 and the reward's coupon is added to the user's; success 0 when taken already. */
    static final ShopServer.Endpoint PICKUP_FOR_SHARE = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            String userId = data.requireUser(request).user_id;
            return pickup(data, data.wallets.shareReward, userId, "share|" + userId + "|" + request.require("url"));
        }
    };

    private static JsonObject offer(ShopData data, Wallets.Reward reward, String key) {
        JsonObject result = new JsonObject();
        boolean open = reward != null && !data.wallets.rewardsTaken.contains(key);
        result.addProperty("coupon_cnt", open ? 1 : 0);
        if (open) {
            JsonObject coupon = new JsonObject();
            coupon.addProperty("coupon_name", reward.coupon_name);
            coupon.addProperty("coupon_value", reward.coupon_value);
            coupon.addProperty("min_amount", reward.min_amount);
            result.add("coupon", coupon);
        }
        return result;
    }

    private static JsonObject pickup(ShopData data, Wallets.Reward reward, String userId, String key) {
        JsonObject result = new JsonObject();
        if (reward == null || !data.wallets.rewardsTaken.add(key)) {
            result.addProperty("success", 0);
            return result;
        }
        Wallets.Coupon coupon = new Wallets.Coupon();
        coupon.coupon_sn = data.wallets.newSn("HB");
        coupon.coupon_value = reward.coupon_value;
        coupon.min_amount = reward.min_amount;
        coupon.remark = reward.coupon_name;
        coupon.rule_desc = reward.rule_desc;
        coupon.status = 1;
        coupon.start_date = Wallets.day(0);
        coupon.end_date = Wallets.day(reward.valid_days - 1);
        coupon.user_id = userId;
        data.wallets.coupons.add(0, coupon);
        result.addProperty("success", 1);
        return result;
    }

    /** The checkout the order_fd or order_id names, when it is the user's; otherwise "not found". */
    private static String requireOwnOrder(ShopData data, String userId, String ref) {
        Orders orders = Orders.of(data);
        Orders.Order order = orders.byId(ref);
        List<Orders.Order> fold = orders.byFold(ref);
        if (order == null && !fold.isEmpty()) {
            order = fold.get(0);
        }
        if (order == null || !userId.equals(order.user_id)) {
            throw new ShopError(ShopError.NOT_FOUND, "订单不存在：" + ref);
        }
        return order.order_fd != null && order.order_fd.length() > 0 ? order.order_fd : order.order_id;
    }

    /** The last second of the coupon's last day. */
    static long endTime(Wallets.Coupon coupon) {
        return Wallets.seconds(coupon.end_date, 86399);
    }
}
