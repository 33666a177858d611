// Part of the shop server stand-in (see ShopServer): the order lists, an order's detail, cancel,
// confirm receipt, return and after-sale paths. Shapes from the callers: core/model/OrderLogic
// (getOrderList, returnOrders, foldOrderDetail.json, getPaymentModes.json), ui/order/OrderTypeListActivity,
// OrderListActivity (orderList), OrderFragment (order), OrderDetailActivity and ui/pay/PayMethodActivity
// (orderdetail), CancelOrderActivity (cancel_reasons.json, cancelFoldOrder.json, cannelorder),
// EvaluateActivity (evaluation), GoodsReturnActivity (returngoods), ui/order/aftersale/AfterService2Activity
// (apply.json), AfterServiceDetailActivity and ui/order/AfterSalesDetailActivity (applyList), and the
// fields of the app's Order, OrderDetail, FoldOrderDetail, PayOrder.Payagent and AfterSale.
package cn.draratra.buyer.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A user's orders as the lists show them: newest first; the orders of a checkout that still waits
 * for its payment make one row (its order_fd, the sums, every store's goods), any other order is a
 * row of its own. Every path here needs the logged-in user and touches only that user's orders.
 */
class OrderListEndpoints {

    /** A rule of the order's state refused the action. */
    static final int REFUSED = 409;

    static final int PAGE_SIZE = 18;

    /** The list types of the app: 0 all, 1 to pay, 2 to receive, 3 to confirm and rate, 4 returns. */
    static final int TYPE_ALL = 0, TYPE_UNPAID = 1, TYPE_TO_RECEIVE = 2, TYPE_TO_RATE = 3, TYPE_RETURNS = 4;

    private static final TimeZone ZONE = TimeZone.getTimeZone("Asia/Shanghai");

    /** page (from 1), status (the list type 0..3), limit (default 18) → the rows (getOrderList). */
    static final ShopServer.Endpoint GET_ORDER_LIST = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            ShopData.User user = data.requireUser(request);
            int type = request.optInt("status", TYPE_ALL);
            if (type < TYPE_ALL || type > TYPE_TO_RATE) {
                throw new ShopError(ShopError.BAD_PARAMETER, "参数错误：status=" + type);
            }
            return page(foldedRows(data, user, type), request);
        }
    };

    /** page, limit → the rows of the returns list: orders that may be or were returned (returnOrders). */
    static final ShopServer.Endpoint RETURN_ORDERS = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            ShopData.User user = data.requireUser(request);
            return page(foldedRows(data, user, TYPE_RETURNS), request);
        }
    };

    /** page, status (list type, default 0), limit → one row per order, checkouts not joined (orderList). */
    static final ShopServer.Endpoint ORDER_LIST = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            ShopData.User user = data.requireUser(request);
            int type = request.optInt("status", TYPE_ALL);
            if (type < TYPE_ALL || type > TYPE_RETURNS) {
                throw new ShopError(ShopError.BAD_PARAMETER, "参数错误：status=" + type);
            }
            return page(plainRows(data, user, type), request);
        }
    };

    /** page, limit (default 18) → all the user's orders, one row per order (order). */
    static final ShopServer.Endpoint ORDER = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            ShopData.User user = data.requireUser(request);
            return page(plainRows(data, user, TYPE_ALL), request);
        }
    };

    /**
     * order_id → {order, orders_goods, pay, pay_agents}: pay (order_id, order_sn, order_amount) and
     * the online payment modes only while the order waits for its payment (orderdetail).
     */
    static final ShopServer.Endpoint ORDER_DETAIL = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            ShopData.User user = data.requireUser(request);
            Orders orders = Orders.of(data);
            Orders.Order order = orders.requireOwn(user, request.require("order_id"));
            JsonObject detail = new JsonObject();
            detail.add("order", row(order, Orders.inUnpaidFold(order)));
            detail.add("orders_goods", ShopServer.GSON.toJsonTree(order.orders_goods));
            if (order.status == Orders.PENDING) {
                JsonObject pay = new JsonObject();
                pay.addProperty("order_id", order.order_id);
                pay.addProperty("order_sn", order.order_sn);
                pay.addProperty("order_amount", order.order_amount);
                detail.add("pay", pay);
                detail.add("pay_agents", onlineModes(orders));
            } else {
                detail.add("pay", null);
                detail.add("pay_agents", new JsonArray());
            }
            return detail;
        }
    };

    /**
     * order_fd → the checkout as the app's FoldOrderDetail: the address, the sums, the payment, and
     * per store its goods, shipping method and booked delivery time (foldOrderDetail.json).
     */
    static final ShopServer.Endpoint FOLD_ORDER_DETAIL = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            ShopData.User user = data.requireUser(request);
            List<Orders.Order> fold = Orders.of(data).requireOwnFold(user, request.require("order_fd"));
            JsonObject detail = foldRow(fold);
            boolean pending = false;
            boolean cancelled = true;
            for (Orders.Order order : fold) {
                pending |= order.status == Orders.PENDING;
                cancelled &= order.status == Orders.CANCELLED;
            }
            detail.addProperty("title", pending ? title(Orders.PENDING) : cancelled ? title(Orders.CANCELLED) : "已支付");
            JsonArray stores = new JsonArray();
            for (Orders.Order order : fold) {
                JsonObject cart = new JsonObject();
                cart.addProperty("store_id", order.store_id);
                ShopData.Store store = data.store(order.store_id);
                cart.addProperty("store_alias", store == null ? order.seller_name : store.store_alias);
                cart.add("goods", ShopServer.GSON.toJsonTree(order.orders_goods));
                JsonObject shipping = new JsonObject();
                shipping.addProperty("shipping_id", order.shipping_id);
                shipping.addProperty("shipping_name", order.shipping_name);
                shipping.addProperty("first_price", 0);
                shipping.addProperty("step_price", order.shipping_fee);
                JsonArray shippings = new JsonArray();
                shippings.add(shipping);
                cart.add("shipping_type", shippings);
                JsonArray times = new JsonArray();
                if (order.delivery_start_time != null && order.delivery_start_time.length() > 0) {
                    JsonObject time = new JsonObject();
                    time.addProperty("date_id", order.delivery_date_id);
                    time.addProperty("desc", order.delivery_desc);
                    time.addProperty("date", order.delivery_date);
                    JsonArray slot = new JsonArray();
                    slot.add(order.delivery_start_time);
                    slot.add(order.delivery_end_time);
                    JsonArray slots = new JsonArray();
                    slots.add(slot);
                    time.add("time", slots);
                    time.addProperty("timeselected", 0);
                    times.add(time);
                }
                cart.add("serviceStoreTime", times);
                stores.add(cart);
            }
            detail.add("orders_goods", stores);
            return detail;
        }
    };

    /** order_fd → the payment modes that can pay the checkout now (getPaymentModes.json). */
    static final ShopServer.Endpoint PAYMENT_MODES = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            ShopData.User user = data.requireUser(request);
            Orders orders = Orders.of(data);
            boolean pending = false;
            for (Orders.Order order : orders.requireOwnFold(user, request.require("order_fd"))) {
                pending |= order.status == Orders.PENDING;
            }
            if (!pending) {
                throw new ShopError(REFUSED, "该订单无需支付");
            }
            return onlineModes(orders);
        }
    };

    /** → {reason_list} (cancel_reasons.json). */
    static final ShopServer.Endpoint CANCEL_REASONS = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            JsonObject result = new JsonObject();
            result.add("reason_list", ShopServer.GSON.toJsonTree(Orders.of(data).cancelReasons()));
            return result;
        }
    };

    /**
     * foldOrderFd, reason → cancels every order of an unpaid checkout; a checkout any part of which
     * was paid or shipped cannot be cancelled (cancelFoldOrder.json).
     */
    static final ShopServer.Endpoint CANCEL_FOLD_ORDER = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            ShopData.User user = data.requireUser(request);
            String orderFd = request.require("foldOrderFd");
            List<Orders.Order> fold = Orders.of(data).requireOwnFold(user, orderFd);
            List<Orders.Order> open = new ArrayList<Orders.Order>();
            for (Orders.Order order : fold) {
                if (order.status == Orders.PAID || order.status == Orders.SHIPPED || order.status == Orders.FINISHED) {
                    throw new ShopError(REFUSED, "订单已支付，不能取消");
                }
                if (order.status != Orders.CANCELLED) {
                    open.add(order);
                }
            }
            if (open.isEmpty()) {
                throw new ShopError(REFUSED, "订单已取消");
            }
            for (Orders.Order order : open) {
                cancel(order, request.get("reason"));
            }
            release(data, user, open, orderFd);
            JsonObject result = new JsonObject();
            result.addProperty("order_fd", orderFd);
            result.addProperty("status", Orders.CANCELLED);
            return result;
        }
    };

    /** order_id, reason (optional) → cancels an order that is not paid yet (cannelorder). */
    static final ShopServer.Endpoint CANCEL_ORDER = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            ShopData.User user = data.requireUser(request);
            Orders.Order order = Orders.of(data).requireOwn(user, request.require("order_id"));
            if (order.status == Orders.CANCELLED) {
                throw new ShopError(REFUSED, "订单已取消");
            }
            if (order.status != Orders.PENDING && order.status != Orders.SUBMITTED) {
                throw new ShopError(REFUSED, "订单已支付，不能取消");
            }
            cancel(order, request.get("reason"));
            release(data, user, java.util.Collections.singletonList(order), order.order_sn);
            return row(order, false);
        }
    };

    /**
     * order_id, status (the state the user saw), service_score (1..5 stars), remark (optional) →
     * confirms the receipt of a shipped order with its rating; the order is finished and may then
     * be returned (evaluation).
     */
    static final ShopServer.Endpoint EVALUATION = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            ShopData.User user = data.requireUser(request);
            Orders.Order order = Orders.of(data).requireOwn(user, request.require("order_id"));
            int seen = request.requireInt("status");
            int score = request.requireInt("service_score");
            if (seen != order.status) {
                throw new ShopError(REFUSED, "订单状态已变化，请刷新后再试");
            }
            if (order.status != Orders.SHIPPED) {
                throw new ShopError(REFUSED, "该订单不能确认收货");
            }
            if (score < 1 || score > 5) {
                throw new ShopError(ShopError.BAD_PARAMETER, "请为本次服务打分");
            }
            String remark = request.get("remark") == null ? "" : request.get("remark").trim();
            if (remark.length() > 200) {
                throw new ShopError(ShopError.BAD_PARAMETER, "评价不能超过200字");
            }
            Orders.Evaluation evaluation = new Orders.Evaluation();
            evaluation.service_score = score;
            evaluation.remark = remark;
            evaluation.add_time = now();
            order.evaluation = evaluation;
            order.status = Orders.FINISHED;
            order.apply_refund = 1;
            return row(order, false);
        }
    };

    /** order_id, remark (the reason, required) → files the return of a finished order (returngoods). */
    static final ShopServer.Endpoint RETURN_GOODS = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            ShopData.User user = data.requireUser(request);
            Orders.Order order = Orders.of(data).requireOwn(user, request.require("order_id"));
            String remark = request.get("remark") == null ? "" : request.get("remark").trim();
            if (remark.length() == 0) {
                throw new ShopError(ShopError.BAD_PARAMETER, "退货理由不能为空");
            }
            fileReturn(order, "退货", remark, 0);
            return row(order, false);
        }
    };

    /**
     * order_id, type (1 complaint, 3 return), tag_name (a kind of service/tags.json), service_detail
     * (required), images (a JSON array of at most 3 base64 pictures, optional) → the application
     * filed, as the app's AfterSale (apply.json).
     */
    static final ShopServer.Endpoint SERVICE_APPLY = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            ShopData.User user = data.requireUser(request);
            Orders orders = Orders.of(data);
            Orders.Order order = orders.requireOwn(user, request.require("order_id"));
            int type = request.requireInt("type");
            if (type != Orders.SERVICE_COMPLAINT && type != Orders.SERVICE_RETURN) {
                throw new ShopError(ShopError.BAD_PARAMETER, "参数错误：type=" + type);
            }
            String tag = request.require("tag_name");
            boolean known = false;
            for (Orders.ServiceTag serviceTag : orders.serviceTags()) {
                known |= serviceTag.tag_name.equals(tag);
            }
            if (!known) {
                throw new ShopError(ShopError.BAD_PARAMETER, "请选择售后类型");
            }
            String detail = request.get("service_detail") == null ? "" : request.get("service_detail").trim();
            if (detail.length() == 0) {
                throw new ShopError(ShopError.BAD_PARAMETER, "请填写问题描述");
            }
            int images = countImages(request.get("images"));
            if (type == Orders.SERVICE_RETURN) {
                fileReturn(order, tag, detail, images);
            } else {
                if (order.status != Orders.SHIPPED && order.status != Orders.FINISHED) {
                    throw new ShopError(REFUSED, "该订单不能申请售后");
                }
                if (order.complaint_applied != 0) {
                    throw new ShopError(REFUSED, "该订单已投诉，请等待处理");
                }
                order.services.add(service(Orders.SERVICE_COMPLAINT, tag, detail, "投诉处理中", images));
                order.complaint_applied = 1;
            }
            return afterSale(order.service(type));
        }
    };

    /** type (1 or 3, optional) → the kinds of application [{tag_name, type}] (tags.json). */
    static final ShopServer.Endpoint SERVICE_TAGS = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            int type = request.optInt("type", 0);
            JsonArray tags = new JsonArray();
            for (Orders.ServiceTag tag : Orders.of(data).serviceTags()) {
                if (type == 0 || tag.type == type) {
                    tags.add(ShopServer.GSON.toJsonTree(tag));
                }
            }
            return tags;
        }
    };

    /**
     * order_id, type (1 or 3, optional: any) → the order's latest application of the type, as the
     * app's AfterSale; none filed is "not found" (applyList). With an access_token only the user's
     * own order; the app's plain post (no access_token) names the order alone.
     */
    static final ShopServer.Endpoint SERVICE_APPLY_LIST = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            String orderId = request.require("order_id");
            Orders.Order order = request.has("access_token")
                    ? Orders.of(data).requireOwn(data.requireUser(request), orderId) : Orders.of(data).byId(orderId);
            if (order == null) {
                throw new ShopError(ShopError.NOT_FOUND, "订单不存在：" + orderId);
            }
            int type = request.optInt("type", 0);
            Orders.Service found = null;
            for (Orders.Service service : order.services) {
                if (type == 0 || service.type == type) {
                    found = service;
                }
            }
            if (found == null) {
                throw new ShopError(ShopError.NOT_FOUND, "该订单暂无售后申请");
            }
            return afterSale(found);
        }
    };

    // ---- rows

    /** The user's rows of the list type, an unpaid checkout as one row. */
    static List<JsonObject> foldedRows(ShopData data, ShopData.User user, int type) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        List<String> folds = new ArrayList<String>();
        Orders orders = Orders.of(data);
        for (Orders.Order order : orders.ofUser(user.user_id)) {
            if (Orders.inUnpaidFold(order)) {
                if (!folds.contains(order.order_fd)) {
                    folds.add(order.order_fd);
                    List<Orders.Order> unpaid = new ArrayList<Orders.Order>();
                    for (Orders.Order member : orders.byFold(order.order_fd)) {
                        if (member.status == Orders.PENDING) {
                            unpaid.add(member);
                        }
                    }
                    if (inType(order, type)) {
                        rows.add(foldRow(unpaid));
                    }
                }
            } else if (inType(order, type)) {
                rows.add(row(order, false));
            }
        }
        return rows;
    }

    /** The user's rows of the list type, one per order. */
    static List<JsonObject> plainRows(ShopData data, ShopData.User user, int type) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (Orders.Order order : Orders.of(data).ofUser(user.user_id)) {
            if (inType(order, type)) {
                rows.add(row(order, false));
            }
        }
        return rows;
    }

    static boolean inType(Orders.Order order, int type) {
        switch (type) {
            case TYPE_UNPAID:
                return order.status == Orders.PENDING;
            case TYPE_TO_RECEIVE:
                return order.status == Orders.SUBMITTED || order.status == Orders.PAID || order.status == Orders.SHIPPED;
            case TYPE_TO_RATE:
                return order.status == Orders.SHIPPED;
            case TYPE_RETURNS:
                return order.apply_refund == 1 || order.return_applied == 1;
            default:
                return true;
        }
    }

    static JsonArray page(List<JsonObject> rows, ShopRequest request) {
        JsonArray array = new JsonArray();
        for (JsonObject row : ShopData.page(rows, request.optInt("page", 1), request.optInt("limit", PAGE_SIZE))) {
            array.add(row);
        }
        return array;
    }

    /** An order as the app's Order; order_fd only when asked (the order is paid with its checkout). */
    static JsonObject row(Orders.Order order, boolean withFold) {
        JsonObject row = new JsonObject();
        row.addProperty("order_id", order.order_id);
        row.addProperty("order_sn", order.order_sn);
        row.addProperty("order_fd", withFold ? order.order_fd : "");
        row.addProperty("title", order.return_applied == 1 ? "退货中" : title(order.status));
        row.addProperty("status", order.status);
        row.addProperty("seller_name", order.seller_name);
        row.addProperty("consignee", order.consignee);
        row.addProperty("phone_mob", order.phone_mob);
        row.addProperty("region_name", order.region_name);
        row.addProperty("address", order.address);
        row.addProperty("goods_amount", order.goods_amount);
        row.addProperty("shipping_fee", order.shipping_fee);
        row.addProperty("discount", order.discount);
        row.addProperty("credit_discount", order.credit_discount);
        row.addProperty("order_amount", order.order_amount);
        row.addProperty("payment_code", order.payment_code);
        row.addProperty("payment_name", order.payment_name);
        row.addProperty("shipping_name", order.shipping_name);
        row.addProperty("pickup_code", order.pickup_code);
        row.addProperty("return_order_sn", order.return_order_sn);
        row.addProperty("add_time", order.add_time);
        row.addProperty("delivery_time", order.deliveryTime());
        row.addProperty("apply_refund", order.apply_refund);
        row.addProperty("return_applied", order.return_applied);
        row.addProperty("complaint_applied", order.complaint_applied);
        row.add("orders_goods", ShopServer.GSON.toJsonTree(order.orders_goods));
        return row;
    }

    /** The unpaid orders of a checkout as one row: its order_fd, the stores, the sums and all goods. */
    static JsonObject foldRow(List<Orders.Order> fold) {
        Orders.Order first = fold.get(0);
        StringBuilder sellers = new StringBuilder();
        float goods = 0, shipping = 0, discount = 0, credit = 0, amount = 0;
        List<Orders.Item> items = new ArrayList<Orders.Item>();
        for (Orders.Order order : fold) {
            sellers.append(sellers.length() > 0 ? "、" : "").append(order.seller_name);
            goods += order.goods_amount;
            shipping += order.shipping_fee;
            discount += order.discount;
            credit += order.credit_discount;
            amount += order.order_amount;
            items.addAll(order.orders_goods);
        }
        JsonObject row = new JsonObject();
        row.addProperty("order_id", "");
        row.addProperty("order_sn", "");
        row.addProperty("order_fd", first.order_fd);
        row.addProperty("title", title(first.status));
        row.addProperty("status", first.status);
        row.addProperty("seller_name", sellers.toString());
        row.addProperty("consignee", first.consignee);
        row.addProperty("phone_mob", first.phone_mob);
        row.addProperty("region_name", first.region_name);
        row.addProperty("address", first.address);
        row.addProperty("goods_amount", round(goods));
        row.addProperty("shipping_fee", round(shipping));
        row.addProperty("discount", round(discount));
        row.addProperty("credit_discount", round(credit));
        row.addProperty("order_amount", round(amount));
        row.addProperty("payment_code", first.payment_code);
        row.addProperty("payment_name", first.payment_name);
        row.addProperty("add_time", first.add_time);
        row.addProperty("apply_refund", 0);
        row.addProperty("return_applied", 0);
        row.addProperty("complaint_applied", 0);
        row.add("orders_goods", ShopServer.GSON.toJsonTree(items));
        return row;
    }

    static String title(int status) {
        switch (status) {
            case Orders.CANCELLED:
                return "已取消";
            case Orders.SUBMITTED:
                return "已下单";
            case Orders.PENDING:
                return "待付款";
            case Orders.PAID:
                return "待发货";
            case Orders.SHIPPED:
                return "待收货";
            case Orders.FINISHED:
                return "已完成";
            default:
                return "";
        }
    }

    // ---- actions

    static void cancel(Orders.Order order, String reason) {
        order.status = Orders.CANCELLED;
        order.cancel_reason = reason == null ? "" : reason.trim();
    }

    /** Gives back what the cancelled orders took: the shells paid with and the coupons used. */
    static void release(ShopData data, ShopData.User user, List<Orders.Order> cancelled, String ref) {
        long creditCents = 0;
        for (Orders.Order order : cancelled) {
            creditCents += Math.round(order.credit_discount * 100);
            Wallets.Coupon coupon = order.coupon_sn == null || order.coupon_sn.length() == 0 ? null
                    : data.wallets.coupon(order.coupon_sn);
            if (coupon != null && coupon.status == 2) {
                coupon.status = 1;
            }
        }
        long centsPerCredit = Math.round(OrderEndpoints.Checkout.of(data).credit.rate * 100);
        if (creditCents > 0 && centsPerCredit > 0) {
            data.wallets.wallet(user.user_id).moveCredit((int) (creditCents / centsPerCredit), "订单取消退还" + ref);
        }
    }

    /** Files the return of the order, when a finished order within its return time has none yet. */
    static void fileReturn(Orders.Order order, String tag, String detail, int images) {
        if (order.status != Orders.FINISHED) {
            throw new ShopError(REFUSED, "确认收货后才能退货");
        }
        if (order.return_applied != 0) {
            throw new ShopError(REFUSED, "该订单已申请退货");
        }
        if (order.apply_refund != 1) {
            throw new ShopError(REFUSED, "该订单已过退货期限");
        }
        order.services.add(service(Orders.SERVICE_RETURN, tag, detail, "退货审核中", images));
        order.return_applied = 1;
        order.return_order_sn = "T" + order.order_sn;
    }

    static Orders.Service service(int type, String tag, String detail, String status, int images) {
        Orders.Service service = new Orders.Service();
        service.type = type;
        service.tag_name = tag;
        service.service_detail = detail;
        service.service_status = status;
        service.images = images;
        service.add_time = now();
        return service;
    }

    /** The pictures of an application: a JSON array of base64 texts, at most 3. */
    static int countImages(String images) {
        if (images == null || images.trim().length() == 0) {
            return 0;
        }
        try {
            JsonArray array = new JsonParser().parse(images).getAsJsonArray();
            if (array.size() > 3) {
                throw new ShopError(ShopError.BAD_PARAMETER, "最多上传3张图片");
            }
            for (JsonElement image : array) {
                if (Base64.getDecoder().decode(image.getAsString()).length == 0) {
                    throw new IllegalArgumentException("empty");
                }
            }
            return array.size();
        } catch (ShopError e) {
            throw e;
        } catch (RuntimeException e) {
            throw new ShopError(ShopError.BAD_PARAMETER, "图片格式错误");
        }
    }

    /** An application as the app's AfterSale. */
    static JsonObject afterSale(Orders.Service service) {
        JsonObject sale = new JsonObject();
        sale.addProperty("tag_name", service.tag_name);
        sale.addProperty("service_type", service.type == Orders.SERVICE_RETURN ? "退货" : "投诉");
        sale.addProperty("service_status", service.service_status);
        sale.addProperty("service_detail", service.service_detail);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        format.setTimeZone(ZONE);
        sale.addProperty("add_time", format.format(new Date(service.add_time * 1000L)));
        return sale;
    }

    /** The modes a placed order can be paid with online. */
    static JsonArray onlineModes(Orders orders) {
        JsonArray modes = new JsonArray();
        for (Orders.PaymentMode mode : orders.paymentModes()) {
            if (mode.payment_code != 100) {
                modes.add(ShopServer.GSON.toJsonTree(mode));
            }
        }
        return modes;
    }

    static float round(float value) {
        return Math.round(value * 100) / 100f;
    }

    static long now() {
        return System.currentTimeMillis() / 1000L;
    }
}
