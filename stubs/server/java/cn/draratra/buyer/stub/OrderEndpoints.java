// Part of the shop server stand-in (see ShopServer): checkout and order payment. Shapes from the
// callers: core/model/ShoppingCartLogic (user/beforeFoldOrder), ui/address/OrderTallyAddressActivity
// (user/orderTallyAddress), ui/pay/ShippingMethodActivity (user/getShippingFee), core/model/UserLogic
// (user/addFoldOrder.json), ui/pay/PayOrderActivity and ui/cart/CartFragment (user/beforeorder,
// user/addorder), ui/pay/BeforeOrderActivity, ui/pay/BQPayActivity and util/PayUtil
// (order/foldOrderPayment.json, order/payment), and the beans the app reads: bean/FoldOrder,
// bean/PayOrder, bean/AddOrderResp, bean/OrderDetail, bean/Shippingfee, bean/UserAddress (is_effect),
// bean/PayReqInfo (appurl, the WeChat fields; the whole reply as a string map for Bestpay).
// Shipping methods, delivery slots and the shells rule: <stubs.dir>/server/data/checkout.json; the
// payment modes: order_options.json (see Orders).
package cn.draratra.buyer.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Settles a user's cart lines into orders (one per store; the orders of one checkout share an
 * order_fd) and pays them. An order takes its cart lines out of the cart; the amount of a store's
 * order is its goods plus the shipping fee, less its coupon, less its share of the shells used.
 * Cash on delivery places the orders as submitted, a zero amount as paid, any other payment as
 * waiting for it; the wallet balance pays at once (pay password), the online channels get a
 * payment request and the orders wait for the channel.
 */
class OrderEndpoints {

    /** A rule refused the request (stock, minimum amount, coupon, balance ...). */
    static final int REFUSED = 409;

    /** payment_code of cash on delivery, and the code PayOrderActivity sends for any online payment. */
    static final int CASH_ON_DELIVERY = 100;
    static final int ONLINE = 200;
    /** shipping_id of the method that is always free. */
    static final int FREE_SHIPPING = 47;

    /** A line as the app sends it (bean/ItemParam). */
    static class Item {
        int goods_id;
        int spec_id;
        int act_id;
        int quantity;
    }

    /** One store's part of a checkout as the app sends it (BeforeOrderActivity.buildCommitData). */
    static class StoreCommit {
        int store_id;
        List<Item> goods;
        int addr_id;
        int shipping_id;
        int delivery_date_id;
        String delivery_start_time;
        String delivery_end_time;
        String coupon_sn;
    }

    /** checkout.json: a shipping method: below first_price (yuan) of goods, step_price is charged. */
    static class ShippingMethod {
        int shipping_id;
        String shipping_name;
        float first_price;
        float step_price;

        long feeCents(long goodsCents) {
            if (shipping_id == FREE_SHIPPING) {
                return 0;
            }
            return goodsCents < Math.round(first_price * 100) ? Math.round(step_price * 100) : 0;
        }
    }

    /** checkout.json: the shells rule: shells needed before any can be used, money (yuan) per shell. */
    static class CreditRule {
        int number;
        float rate;
    }

    /**
     * checkout.json, read on a server run's first use; the payments are the order paths' payment
     * modes (order_options.json, see Orders).
     */
    static final class Checkout {
        List<ShippingMethod> shipping_methods;
        /** Delivery slots of each day offered, e.g. ["09:00", "11:00"]. */
        List<String[]> delivery_slots;
        /** The days offered, from tomorrow: their texts ("明天", "后天"). */
        List<String> delivery_days;
        CreditRule credit;

        private static Checkout current;
        private static ShopData currentOf;

        static synchronized Checkout of(ShopData data) {
            if (currentOf != data) {
                File file = new File(new File(System.getProperty("stubs.dir", "stubs")), "server/data/checkout.json");
                try {
                    Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
                    try {
                        current = ShopServer.GSON.fromJson(reader, Checkout.class);
                    } finally {
                        reader.close();
                    }
                } catch (IOException | RuntimeException e) {
                    throw new IllegalStateException(file + ": " + e.getMessage(), e);
                }
                if (current == null || current.shipping_methods == null
                        || current.delivery_slots == null || current.delivery_days == null || current.credit == null) {
                    throw new IllegalStateException(file + ": incomplete");
                }
                currentOf = data;
            }
            return current;
        }

        ShippingMethod method(int shippingId) {
            for (ShippingMethod method : shipping_methods) {
                if (method.shipping_id == shippingId) {
                    return method;
                }
            }
            throw new ShopError(ShopError.BAD_PARAMETER, "配送方式不存在：" + shippingId);
        }

    }

    /** The payment mode with the code. */
    static Orders.PaymentMode payment(ShopData data, int paymentCode) {
        Orders.PaymentMode mode = Orders.of(data).paymentMode(paymentCode);
        if (mode == null) {
            throw new ShopError(ShopError.BAD_PARAMETER, "支付方式不存在：" + paymentCode);
        }
        return mode;
    }

    /** The online payment mode with the agent name. */
    static Orders.PaymentMode agent(ShopData data, String agentName) {
        for (Orders.PaymentMode mode : Orders.of(data).paymentModes()) {
            if (mode.payment_code != CASH_ON_DELIVERY && agentName.equals(mode.agent_name)) {
                return mode;
            }
        }
        throw new ShopError(ShopError.BAD_PARAMETER, "不支持的支付方式：" + agentName);
    }

    /** One store's part of an order being placed, checked and priced. */
    static class Part {
        ShopData.Store store;
        List<CartEndpoints.Line> lines = new ArrayList<CartEndpoints.Line>();
        long goodsCents;
        ShopData.Address address;
        ShippingMethod method;
        int deliveryDateId;
        String deliveryStart;
        String deliveryEnd;
        Wallets.Coupon coupon;
        long feeCents;
        long couponCents;
        long creditCents;

        long amountBeforeCredit() {
            return goodsCents + feeCents - couponCents;
        }
    }

    // ---------------------------------------------------------------- paths

    /**
     * user_id (logged in), carts (a JSON array of {store_id, goods: [{goods_id, spec_id, act_id,
     * quantity}]}: the selected lines of each store's cart) → the fold order to settle: carts
     * [{store_id, store_alias, goods, shipping_type, serviceStoreTime}], paymentModes, couponsList
     * {effectiveCount, effectiveCoupons, disabledCoupons} and credit {credit, number, rate}.
     */
    static final ShopServer.Endpoint BEFORE_FOLD_ORDER = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            ShopData.User user = data.requireUser(request);
            List<StoreCommit> commits = commits(request.require("carts"));
            Checkout checkout = Checkout.of(data);
            List<Part> parts = new ArrayList<Part>();
            for (StoreCommit commit : commits) {
                parts.add(part(data, user, commit));
            }
            JsonArray carts = new JsonArray();
            for (Part part : parts) {
                JsonObject cart = new JsonObject();
                cart.addProperty("store_id", part.store.store_id);
                cart.addProperty("store_alias", part.store.store_alias);
                JsonArray goods = new JsonArray();
                for (CartEndpoints.Line line : part.lines) {
                    goods.add(CartEndpoints.product(data, part.store, line));
                }
                cart.add("goods", goods);
                cart.add("shipping_type", ShopServer.GSON.toJsonTree(checkout.shipping_methods));
                cart.add("serviceStoreTime", deliveryTimes(checkout));
                carts.add(cart);
            }
            JsonObject fold = new JsonObject();
            fold.add("carts", carts);
            fold.add("paymentModes", ShopServer.GSON.toJsonTree(Orders.of(data).paymentModes()));
            fold.add("couponsList", couponsList(data, user, parts));
            fold.add("credit", credit(data, user));
            return fold;
        }
    };

    /**
     * user_id (logged in), seller_ids (the stores of the checkout, comma separated) → the user's
     * addresses, oldest first, each with is_effect 1 when every one of the stores delivers there.
     */
    static final ShopServer.Endpoint ORDER_TALLY_ADDRESS = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            ShopData.User user = data.requireUser(request);
            List<ShopData.Store> sellers = new ArrayList<ShopData.Store>();
            for (String id : request.require("seller_ids").split(",")) {
                ShopData.Store store;
                try {
                    store = data.store(Integer.parseInt(id.trim()));
                } catch (NumberFormatException e) {
                    throw new ShopError(ShopError.BAD_PARAMETER, "参数错误：seller_ids=" + request.get("seller_ids"));
                }
                if (store == null) {
                    throw new ShopError(ShopError.NOT_FOUND, "店铺不存在：" + id.trim());
                }
                sellers.add(store);
            }
            JsonArray list = new JsonArray();
            for (ShopData.Address address : data.userAddresses(user.user_id)) {
                boolean effect = true;
                for (ShopData.Store store : sellers) {
                    effect &= delivers(store, address);
                }
                JsonObject item = ShopServer.GSON.toJsonTree(address).getAsJsonObject();
                item.addProperty("is_effect", effect ? 1 : 0);
                list.add(item);
            }
            return list;
        }
    };

    /**
     * user_id (logged in), addr_id (the user's), carts (a JSON array of {store_id, shipping_id,
     * goods}) → [{store_id, shipping_fee}]: per store, the method's fee for the goods' amount.
     */
    static final ShopServer.Endpoint SHIPPING_FEE = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            ShopData.User user = data.requireUser(request);
            address(data, user, request.requireInt("addr_id"));
            Checkout checkout = Checkout.of(data);
            JsonArray fees = new JsonArray();
            for (StoreCommit commit : commits(request.require("carts"))) {
                ShopData.Store store = store(data, commit.store_id);
                long cents = 0;
                for (Item item : commit.goods) {
                    cents += unitCents(CartEndpoints.spec(data, item.goods_id, item.spec_id)) * item.quantity;
                }
                JsonObject fee = new JsonObject();
                fee.addProperty("store_id", store.store_id);
                fee.addProperty("shipping_fee", yuanNumber(checkout.method(commit.shipping_id).feeCents(cents)));
                fees.add(fee);
            }
            return fees;
        }
    };

    /**
     * user_id (logged in), payment_code (one of the payments offered), pay_credit (1 = use shells,
     * online payment only), remark, source_store_id, carts (a JSON array per store of {store_id,
     * goods, addr_id, shipping_id, [delivery_date_id, delivery_start_time, delivery_end_time],
     * [coupon_sn]}) → {order_fd, payment_code, order_amount}: one order per store, its lines taken
     * out of the cart, its coupon used up, the shells taken.
     */
    static final ShopServer.Endpoint ADD_FOLD_ORDER = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            ShopData.User user = data.requireUser(request);
            Checkout checkout = Checkout.of(data);
            Orders.PaymentMode payment = payment(data, request.requireInt("payment_code"));
            boolean payCredit = "1".equals(request.get("pay_credit"));
            List<Part> parts = new ArrayList<Part>();
            List<String> coupons = new ArrayList<String>();
            for (StoreCommit commit : commits(request.require("carts"))) {
                Part part = part(data, user, commit);
                settle(data, user, checkout, part, commit.addr_id, commit.shipping_id, commit.delivery_date_id,
                        commit.delivery_start_time, commit.delivery_end_time, commit.coupon_sn);
                if (part.coupon != null) {
                    if (coupons.contains(part.coupon.coupon_sn)) {
                        throw new ShopError(REFUSED, "一个红包只能用于一个店铺");
                    }
                    coupons.add(part.coupon.coupon_sn);
                }
                parts.add(part);
            }
            List<Orders.Order> orders = place(data, user, parts, payment.payment_code, payment.payment_name,
                    payCredit, request.get("remark"), true);
            long total = 0;
            for (Orders.Order order : orders) {
                total += Math.round(order.order_amount * 100);
            }
            JsonObject result = new JsonObject();
            result.addProperty("order_fd", orders.get(0).order_fd);
            result.addProperty("payment_code", payment.payment_code);
            result.addProperty("order_amount", yuanNumber(total));
            return result;
        }
    };

    /**
     * user_id (see ShopData.knownUser), store_id, addr_id (optional, the user's) → the store's cart to settle
     * alone: cart_info {total_amount, shipping_range, start_time, end_time}, goods_info {amount},
     * coupon_info {effective_cnt}, credit, cart_items (the lines that can be bought),
     * shipping_methods, payments, delivery_time_options.
     */
    static final ShopServer.Endpoint BEFORE_ORDER = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            ShopData.User user = data.knownUser(request);
            ShopData.Store store = data.requireStore(request);
            if (request.has("addr_id")) {
                address(data, user, request.requireInt("addr_id"));
            }
            Checkout checkout = Checkout.of(data);
            Part part = wholeCart(data, user, store);
            JsonObject cartInfo = new JsonObject();
            cartInfo.addProperty("total_amount", yuanNumber(part.goodsCents));
            cartInfo.addProperty("shipping_range", store.shipping_range);
            cartInfo.addProperty("start_time", checkout.delivery_slots.get(0)[0]);
            cartInfo.addProperty("end_time", checkout.delivery_slots.get(checkout.delivery_slots.size() - 1)[1]);
            JsonObject goodsInfo = new JsonObject();
            goodsInfo.addProperty("amount", yuanNumber(part.goodsCents));
            int effective = 0;
            for (Wallets.Coupon coupon : usableCoupons(data, user)) {
                if (part.goodsCents >= Wallets.cents(coupon.min_amount)) {
                    effective++;
                }
            }
            JsonObject couponInfo = new JsonObject();
            couponInfo.addProperty("effective_cnt", effective);
            JsonArray items = new JsonArray();
            for (CartEndpoints.Line line : part.lines) {
                items.add(CartEndpoints.product(data, store, line));
            }
            JsonArray payments = new JsonArray();
            for (Orders.PaymentMode payment : Orders.of(data).paymentModes()) {
                JsonObject item = new JsonObject();
                item.addProperty("payment_code", payment.payment_code);
                item.addProperty("payment_name", payment.payment_name);
                payments.add(item);
            }
            JsonObject payOrder = new JsonObject();
            payOrder.add("cart_info", cartInfo);
            payOrder.add("goods_info", goodsInfo);
            payOrder.add("coupon_info", couponInfo);
            payOrder.add("credit", credit(data, user));
            payOrder.add("cart_items", items);
            payOrder.add("shipping_methods", ShopServer.GSON.toJsonTree(checkout.shipping_methods));
            payOrder.add("payments", payments);
            payOrder.add("delivery_time_options", deliveryTimes(checkout));
            return payOrder;
        }
    };

    /**
     * user_id (see ShopData.knownUser), store_id, addr_id, payment_code (200 = online, or an offline
     * payment offered), pay_credit, shipping_id, coupon_sn ("" = none), [delivery_date_id,
     * delivery_start_time, delivery_end_time], source_store_id, remark → the order of the store's
     * whole cart (the lines that can be bought): {order, orders_goods, pay {order_id, order_sn,
     * order_amount}, pay_agents (the online payments)}.
     */
    static final ShopServer.Endpoint ADD_ORDER = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            ShopData.User user = data.knownUser(request);
            ShopData.Store store = data.requireStore(request);
            Checkout checkout = Checkout.of(data);
            int code = request.requireInt("payment_code");
            String paymentName = code == ONLINE ? "在线支付" : payment(data, code).payment_name;
            if (code != ONLINE && code != CASH_ON_DELIVERY) {
                throw new ShopError(ShopError.BAD_PARAMETER, "参数错误：payment_code=" + code + "（在线支付为200）");
            }
            Part part = wholeCart(data, user, store);
            settle(data, user, checkout, part, request.requireInt("addr_id"), request.requireInt("shipping_id"),
                    request.optInt("delivery_date_id", 0), request.get("delivery_start_time"),
                    request.get("delivery_end_time"), request.get("coupon_sn"));
            List<Part> parts = new ArrayList<Part>();
            parts.add(part);
            Orders.Order order = place(data, user, parts, code, paymentName, "1".equals(request.get("pay_credit")),
                    request.get("remark"), false).get(0);
            JsonObject pay = new JsonObject();
            pay.addProperty("order_id", order.order_id);
            pay.addProperty("order_sn", order.order_sn);
            pay.addProperty("order_amount", order.order_amount);
            JsonObject detail = new JsonObject();
            detail.add("order", OrderListEndpoints.row(order, false));
            detail.add("orders_goods", ShopServer.GSON.toJsonTree(order.orders_goods));
            detail.add("pay", pay);
            detail.add("pay_agents", OrderListEndpoints.onlineModes(Orders.of(data)));
            return detail;
        }
    };

    /**
     * user_id (logged in), agent (balance, alipay, wxpay, bestpay), order_fd (a checkout's, or the
     * order_id of an order placed alone, as PayMethodActivity hands it to the balance screens),
     * pay_password (balance) → balance: the orders are paid from the wallet ({order_fd, status 20,
     * balance}); a channel: its payment request, and the orders wait for the channel.
     */
    static final ShopServer.Endpoint FOLD_ORDER_PAYMENT = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            ShopData.User user = data.requireUser(request);
            String ref = request.require("order_fd");
            return pay(data, user, ref, request.require("agent"), request.get("pay_password"));
        }
    };

    /** The same for an order by its order_id (util/PayUtil.payOrder): user_id, agent, order_id. */
    static final ShopServer.Endpoint PAYMENT = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            ShopData.User user = data.requireUser(request);
            String ref = request.require("order_id");
            return pay(data, user, ref, request.require("agent"), request.get("pay_password"));
        }
    };

    // ---------------------------------------------------------------- checking and pricing

    /** The lines a store commit names, each in the user's cart with the same spec and count. */
    static Part part(ShopData data, ShopData.User user, StoreCommit commit) {
        Part part = new Part();
        part.store = store(data, commit.store_id);
        if (commit.goods == null || commit.goods.isEmpty()) {
            throw new ShopError(ShopError.BAD_PARAMETER, "缺少参数：goods");
        }
        CartEndpoints.Carts carts = CartEndpoints.Carts.of(data);
        for (Item item : commit.goods) {
            CartEndpoints.Line line = carts.find(user.user_id, part.store.store_id, item.goods_id, item.act_id);
            if (line == null || part.lines.contains(line)) {
                throw new ShopError(REFUSED, CartEndpoints.goods(data, item.goods_id).goods_name + "不在购物车中，请刷新购物车");
            }
            if (line.spec_id != item.spec_id || line.quantity != item.quantity) {
                throw new ShopError(REFUSED, "购物车已变化，请刷新购物车");
            }
            part.lines.add(line);
        }
        price(data, part);
        return part;
    }

    /** All the lines of the user's store cart that can be bought. */
    static Part wholeCart(ShopData data, ShopData.User user, ShopData.Store store) {
        Part part = new Part();
        part.store = store;
        for (CartEndpoints.Line line : CartEndpoints.Carts.of(data).of(user.user_id, store.store_id)) {
            if (CartEndpoints.buyable(data, store, line)) {
                part.lines.add(line);
            }
        }
        if (part.lines.isEmpty()) {
            throw new ShopError(REFUSED, store.store_alias + "的购物车中没有可购买的商品");
        }
        price(data, part);
        return part;
    }

    /** The goods' amount; the store must take the lines and reach its minimum. */
    private static void price(ShopData data, Part part) {
        for (CartEndpoints.Line line : part.lines) {
            CartEndpoints.check(data, part.store, line.goods_id, line.spec_id, line.quantity);
            part.goodsCents += unitCents(CartEndpoints.spec(data, line.goods_id, line.spec_id)) * line.quantity;
        }
        long minimum = Math.round(part.store.min_shipping * 100);
        if (part.goodsCents < minimum) {
            throw new ShopError(REFUSED, part.store.store_alias + "还差" + Wallets.yuan(minimum - part.goodsCents) + "元起送");
        }
    }

    /** The address, shipping, delivery time and coupon of a part, checked; its fee and coupon discount. */
    static void settle(ShopData data, ShopData.User user, Checkout checkout, Part part, int addrId, int shippingId,
                       int deliveryDateId, String start, String end, String couponSn) {
        part.address = address(data, user, addrId);
        part.method = checkout.method(shippingId);
        if (part.method.shipping_id != FREE_SHIPPING && !delivers(part.store, part.address)) {
            throw new ShopError(REFUSED, "收货地址不在" + part.store.store_alias + "的配送范围内");
        }
        if (start != null && start.length() > 0) {
            boolean offered = deliveryDateId >= 1 && deliveryDateId <= checkout.delivery_days.size();
            boolean slot = false;
            for (String[] s : checkout.delivery_slots) {
                slot |= s[0].equals(start) && s[1].equals(end);
            }
            if (!offered || !slot) {
                throw new ShopError(REFUSED, "配送时间不可选：" + start + "-" + end);
            }
            part.deliveryDateId = deliveryDateId;
            part.deliveryStart = start;
            part.deliveryEnd = end;
        }
        part.feeCents = part.method.feeCents(part.goodsCents);
        if (couponSn != null && couponSn.length() > 0) {
            Wallets.Coupon coupon = null;
            for (Wallets.Coupon c : usableCoupons(data, user)) {
                if (c.coupon_sn.equals(couponSn)) {
                    coupon = c;
                }
            }
            if (coupon == null) {
                throw new ShopError(REFUSED, "红包不可用：" + couponSn);
            }
            if (part.goodsCents < Wallets.cents(coupon.min_amount)) {
                throw new ShopError(REFUSED, "订单满" + coupon.min_amount + "元才能使用此红包");
            }
            part.coupon = coupon;
            part.couponCents = Math.min(Wallets.cents(coupon.coupon_value), part.goodsCents + part.feeCents);
        }
    }

    /**
     * Places the checked parts: the shells (online payment only) are shared out over the orders in
     * turn, then the orders are added, the lines leave the cart, the coupons are used up.
     */
    static List<Orders.Order> place(ShopData data, ShopData.User user, List<Part> parts, int paymentCode,
                                    String paymentName, boolean payCredit, String remark, boolean fold) {
        Wallets.Wallet wallet = data.wallets.wallet(user.user_id);
        int credits = 0;
        if (payCredit && paymentCode != CASH_ON_DELIVERY) {
            CreditRule rule = Checkout.of(data).credit;
            if (wallet.credit < rule.number || wallet.credit <= 0) {
                throw new ShopError(REFUSED, "贝壳满" + rule.number + "个才可抵用现金");
            }
            long total = 0;
            for (Part part : parts) {
                total += part.amountBeforeCredit();
            }
            long centsPerCredit = Math.round(rule.rate * 100);
            credits = (int) Math.min(wallet.credit, centsPerCredit <= 0 ? 0 : total / centsPerCredit);
            long left = credits * centsPerCredit;
            for (Part part : parts) {
                part.creditCents = Math.min(left, part.amountBeforeCredit());
                left -= part.creditCents;
            }
        }
        Orders orders = Orders.of(data);
        long now = System.currentTimeMillis() / 1000L;
        List<Orders.Order> placed = new ArrayList<Orders.Order>();
        String orderFd = "";
        CartEndpoints.Carts carts = CartEndpoints.Carts.of(data);
        for (Part part : parts) {
            Orders.Order order = new Orders.Order();
            order.order_id = orders.newOrderId();
            order.order_sn = Orders.newOrderSn(order.order_id, now);
            if (fold && orderFd.length() == 0) {
                orderFd = "FD" + Wallets.format("yyyyMMddHHmmss", new java.util.Date(now * 1000L)) + order.order_id;
            }
            order.order_fd = orderFd;
            order.user_id = user.user_id;
            order.store_id = part.store.store_id;
            order.seller_name = part.store.store_name;
            order.addr_id = part.address.addr_id;
            order.consignee = part.address.consignee;
            order.phone_mob = part.address.phone_mob;
            order.region_name = part.address.region_name;
            order.address = part.address.address;
            order.goods_amount = yuanNumber(part.goodsCents);
            order.shipping_fee = yuanNumber(part.feeCents);
            order.discount = yuanNumber(part.couponCents);
            order.credit_discount = yuanNumber(part.creditCents);
            long amount = part.amountBeforeCredit() - part.creditCents;
            order.order_amount = yuanNumber(amount);
            order.payment_code = paymentCode;
            order.payment_name = paymentName;
            order.status = paymentCode == CASH_ON_DELIVERY ? Orders.SUBMITTED : amount == 0 ? Orders.PAID : Orders.PENDING;
            order.shipping_id = part.method.shipping_id;
            order.shipping_name = part.method.shipping_name;
            order.pickup_code = part.method.shipping_id == FREE_SHIPPING
                    ? String.format(java.util.Locale.US, "%06d", Long.parseLong(order.order_id) * 7919 % 1000000) : "";
            order.add_time = now;
            if (part.deliveryStart != null) {
                order.delivery_date_id = part.deliveryDateId;
                order.delivery_desc = Checkout.of(data).delivery_days.get(part.deliveryDateId - 1);
                order.delivery_date = Wallets.day(part.deliveryDateId);
                order.delivery_start_time = part.deliveryStart;
                order.delivery_end_time = part.deliveryEnd;
            }
            order.coupon_sn = part.coupon == null ? "" : part.coupon.coupon_sn;
            order.pay_credit = part.creditCents > 0 ? 1 : 0;
            order.remark = remark == null ? "" : remark;
            for (CartEndpoints.Line line : part.lines) {
                ShopData.Goods goods = CartEndpoints.goods(data, line.goods_id);
                Orders.Item item = new Orders.Item();
                item.goods_id = line.goods_id;
                item.spec_id = line.spec_id;
                item.store_id = part.store.store_id;
                item.goods_name = goods.goods_name;
                item.goods_image = goods.default_image;
                item.default_image = goods.default_image;
                item.price = Wallets.yuan(unitCents(CartEndpoints.spec(data, line.goods_id, line.spec_id)));
                item.quantity = line.quantity;
                order.orders_goods.add(item);
            }
            placed.add(order);
        }
        if (credits > 0) {
            wallet.moveCredit(-credits, "订单抵扣" + (fold ? orderFd : placed.get(0).order_sn));
        }
        for (int i = 0; i < parts.size(); i++) {
            orders.add(placed.get(i));
            carts.removeAll(parts.get(i).lines);
            if (parts.get(i).coupon != null) {
                parts.get(i).coupon.status = 2;
            }
        }
        return placed;
    }

    /** Pays the orders waiting behind the reference with the agent. */
    static JsonElement pay(ShopData data, ShopData.User user, String ref, String agentName, String password) {
        Orders.PaymentMode payment = agent(data, agentName);
        List<Orders.Order> orders = waiting(data, user, ref);
        long cents = 0;
        for (Orders.Order order : orders) {
            cents += Math.round(order.order_amount * 100);
        }
        String tradeNo = orders.get(0).order_fd.length() > 0 ? orders.get(0).order_fd : orders.get(0).order_sn;
        JsonObject result = new JsonObject();
        if ("balance".equals(payment.agent_name)) {
            Wallets.Wallet wallet = data.wallets.wallet(user.user_id);
            wallet.pay(password, cents, "订单支付" + tradeNo);
            for (Orders.Order order : orders) {
                order.status = Orders.PAID;
                order.payment_code = payment.payment_code;
                order.payment_name = payment.payment_name;
            }
            result.addProperty("order_fd", ref);
            result.addProperty("status", Orders.PAID);
            result.addProperty("balance", Wallets.yuan(wallet.cents));
            return result;
        }
        String fee = Wallets.yuan(cents);
        result.addProperty("out_trade_no", tradeNo);
        result.addProperty("total_fee", fee);
        if ("alipay".equals(payment.agent_name)) {
            Map<String, String> order = new LinkedHashMap<String, String>();
            order.put("out_trade_no", tradeNo);
            order.put("subject", "订单" + tradeNo);
            order.put("total_fee", fee);
            StringBuilder appurl = new StringBuilder();
            for (Map.Entry<String, String> entry : order.entrySet()) {
                appurl.append(entry.getKey()).append("=\"").append(entry.getValue()).append("\"&");
            }
            appurl.append("sign=\"").append(SignRule.sign(order, data.setting("sign_key"))).append("\"&sign_type=\"MD5\"");
            result.addProperty("appurl", appurl.toString());
        } else {
            Map<String, String> req = new LinkedHashMap<String, String>();
            req.put("appid", payment.agent_name + "-shop");
            req.put("partnerid", "shop-" + payment.payment_code);
            req.put("prepayid", tradeNo);
            req.put("package", "Sign=Pay");
            req.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000L));
            req.put("sign", SignRule.sign(req, data.setting("sign_key")));
            for (Map.Entry<String, String> entry : req.entrySet()) {
                result.addProperty(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    /**
     * The user's orders waiting for payment behind a checkout's order_fd, or behind an order_id
     * (with the rest of its checkout); refused when none waits.
     */
    static List<Orders.Order> waiting(ShopData data, ShopData.User user, String ref) {
        Orders orders = Orders.of(data);
        List<Orders.Order> found = orders.byFold(ref);
        if (found.isEmpty()) {
            Orders.Order order = orders.byId(ref);
            if (order != null) {
                found = order.order_fd != null && order.order_fd.length() > 0 ? orders.byFold(order.order_fd) : java.util.Collections.singletonList(order);
            }
        }
        if (found.isEmpty() || !found.get(0).user_id.equals(user.user_id)) {
            throw new ShopError(ShopError.NOT_FOUND, "订单不存在：" + ref);
        }
        List<Orders.Order> waiting = new ArrayList<Orders.Order>();
        for (Orders.Order order : found) {
            if (order.status == Orders.PENDING) {
                waiting.add(order);
            }
        }
        if (waiting.isEmpty()) {
            int status = found.get(0).status;
            throw new ShopError(REFUSED, status == Orders.CANCELLED ? "订单已取消"
                    : status == Orders.SUBMITTED ? "货到付款订单无需在线支付" : "订单已支付");
        }
        return waiting;
    }

    // ---------------------------------------------------------------- shared pieces

    /** The price that applies to the spec (the promotion price while in one), in cents. */
    static long unitCents(ShopData.Spec spec) {
        return Math.round(GoodsEndpoints.price(spec) * 100);
    }

    static float yuanNumber(long cents) {
        return Float.parseFloat(Wallets.yuan(cents));
    }

    static ShopData.Store store(ShopData data, int storeId) {
        ShopData.Store store = data.store(storeId);
        if (store == null) {
            throw new ShopError(ShopError.NOT_FOUND, "店铺不存在：" + storeId);
        }
        return store;
    }

    static ShopData.Address address(ShopData data, ShopData.User user, int addrId) {
        for (ShopData.Address address : data.userAddresses(user.user_id)) {
            if (address.addr_id == addrId) {
                return address;
            }
        }
        throw new ShopError(ShopError.NOT_FOUND, "收货地址不存在：" + addrId);
    }

    /** Whether the store's delivery range holds the address. */
    static boolean delivers(ShopData.Store store, ShopData.Address address) {
        return store.store_status != 2
                && ShopData.distance(store.s_lat, store.s_long, address.lat, address.lng) <= store.shipping_range;
    }

    /** The user's coupons that can be used today. */
    static List<Wallets.Coupon> usableCoupons(ShopData data, ShopData.User user) {
        String today = Wallets.day(0);
        List<Wallets.Coupon> list = new ArrayList<Wallets.Coupon>();
        for (Wallets.Coupon coupon : data.wallets.coupons) {
            if (user.user_id.equals(coupon.user_id) && coupon.status == 1
                    && coupon.start_date.compareTo(today) <= 0 && coupon.end_date.compareTo(today) >= 0) {
                list.add(coupon);
            }
        }
        return list;
    }

    /**
     * The user's usable coupons for the parts: effective with the stores whose goods reach the
     * coupon's least amount (store_ids), disabled where none does.
     */
    static JsonObject couponsList(ShopData data, ShopData.User user, List<Part> parts) {
        JsonArray effective = new JsonArray();
        JsonArray disabled = new JsonArray();
        for (Wallets.Coupon coupon : usableCoupons(data, user)) {
            JsonArray storeIds = new JsonArray();
            for (Part part : parts) {
                if (part.goodsCents >= Wallets.cents(coupon.min_amount)) {
                    storeIds.add(part.store.store_id);
                }
            }
            JsonObject item = new JsonObject();
            item.addProperty("coupon_sn", coupon.coupon_sn);
            item.addProperty("coupon_value", coupon.coupon_value);
            item.addProperty("min_amount", coupon.min_amount);
            item.addProperty("remark", coupon.remark);
            item.addProperty("rule_desc", coupon.rule_desc);
            item.addProperty("status", coupon.status);
            item.addProperty("start_time", Wallets.seconds(coupon.start_date, 0));
            item.addProperty("end_time", Wallets.seconds(coupon.end_date, 86399));
            item.add("store_ids", storeIds);
            (storeIds.size() > 0 ? effective : disabled).add(item);
        }
        JsonObject list = new JsonObject();
        list.addProperty("effectiveCount", effective.size());
        list.add("effectiveCoupons", effective);
        list.add("disabledCoupons", disabled);
        return list;
    }

    /** The user's shells and the rule: {credit, number, rate}. */
    static JsonObject credit(ShopData data, ShopData.User user) {
        CreditRule rule = Checkout.of(data).credit;
        JsonObject credit = new JsonObject();
        credit.addProperty("credit", data.wallets.wallet(user.user_id).credit);
        credit.addProperty("number", rule.number);
        credit.addProperty("rate", rule.rate);
        return credit;
    }

    /** The delivery days offered, from tomorrow, each with every slot: {date_id, desc, date, time}. */
    static JsonArray deliveryTimes(Checkout checkout) {
        JsonArray days = new JsonArray();
        for (int i = 0; i < checkout.delivery_days.size(); i++) {
            JsonObject day = new JsonObject();
            day.addProperty("date_id", i + 1);
            day.addProperty("desc", checkout.delivery_days.get(i));
            day.addProperty("date", Wallets.day(i + 1));
            day.add("time", ShopServer.GSON.toJsonTree(checkout.delivery_slots));
            days.add(day);
        }
        return days;
    }

    /** The store commits of a checkout (a JSON array); malformed or empty is a parameter error. */
    static List<StoreCommit> commits(String text) {
        List<StoreCommit> list = parse(text, new TypeToken<List<StoreCommit>>() {
        }.getType(), "carts");
        for (StoreCommit commit : list) {
            if (commit == null || commit.goods == null || commit.goods.isEmpty()) {
                throw new ShopError(ShopError.BAD_PARAMETER, "参数错误：carts");
            }
        }
        return list;
    }

    /** Cart lines as the app sends them (a JSON array of ItemParam). */
    static List<Item> items(String text, String name) {
        List<Item> list = parse(text, new TypeToken<List<Item>>() {
        }.getType(), name);
        for (Item item : list) {
            if (item == null) {
                throw new ShopError(ShopError.BAD_PARAMETER, "参数错误：" + name);
            }
        }
        return list;
    }

    private static <T> List<T> parse(String text, Type type, String name) {
        List<T> list;
        try {
            list = ShopServer.GSON.fromJson(text, type);
        } catch (JsonParseException | IllegalStateException e) {
            throw new ShopError(ShopError.BAD_PARAMETER, "参数错误：" + name);
        }
        if (list == null || list.isEmpty()) {
            throw new ShopError(ShopError.BAD_PARAMETER, "参数错误：" + name);
        }
        return list;
    }
}
