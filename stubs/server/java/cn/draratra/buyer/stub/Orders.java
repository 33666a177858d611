// Part of the shop server stand-in (see ShopServer): the orders, one list shared by every path that
// places, lists, pays, cancels or after-sells an order. Seeded from <stubs.dir>/server/data/orders.json
// (and the payment modes, cancel reasons and after-sale kinds of order_options.json) when a server
// run first asks for them, then kept in memory until the server stops.
package cn.draratra.buyer.stub;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The orders of all users. An order is one store's part of a checkout; the orders placed by one
 * checkout share an order_fd (the fold order), paid or cancelled together while unpaid.
 * Endpoints reach them with {@code Orders.of(data)} while they hold the data's lock.
 */
public class Orders {

    /** status: cancelled. */
    public static final int CANCELLED = 0;
    /** status: placed for payment on delivery. */
    public static final int SUBMITTED = 10;
    /** status: placed, waiting for the online payment. */
    public static final int PENDING = 11;
    /** status: paid, not shipped yet. */
    public static final int PAID = 20;
    /** status: shipped, waiting for the user to confirm receipt. */
    public static final int SHIPPED = 30;
    /** status: received (confirmed and rated). */
    public static final int FINISHED = 40;

    /** After-sale service types: a complaint and a return. */
    public static final int SERVICE_COMPLAINT = 1;
    public static final int SERVICE_RETURN = 3;

    /** orders.json: an order with the fields of the app's Order, plus its owner, store and history. */
    public static class Order {
        public String order_id;
        public String order_sn;
        /** The checkout (fold order) it was placed in; empty for an order placed alone. */
        public String order_fd;
        public String user_id;
        public int store_id;
        public String seller_name;
        public int status;
        public int addr_id;
        public String consignee;
        public String phone_mob;
        public String region_name;
        public String address;
        public float goods_amount;
        public float shipping_fee;
        public float discount;
        public float credit_discount;
        public float order_amount;
        public int payment_code;
        public String payment_name;
        public int shipping_id;
        public String shipping_name;
        public String pickup_code;
        /** Seconds since 1970. */
        public long add_time;
        /** The booked delivery day and slot; none (empty start) = at once. */
        public int delivery_date_id;
        public String delivery_desc;
        public String delivery_date;
        public String delivery_start_time;
        public String delivery_end_time;
        public String coupon_sn;
        public int pay_credit;
        public String remark;
        /** 1 = the order may be returned (set when it is finished). */
        public int apply_refund;
        public int return_applied;
        public int complaint_applied;
        public String return_order_sn;
        public String cancel_reason;
        public Evaluation evaluation;
        public List<Item> orders_goods = new ArrayList<Item>();
        public List<Service> services = new ArrayList<Service>();

        /** The delivery time as the app shows it: "0" for at once, else day and slot. */
        public String deliveryTime() {
            if (delivery_start_time == null || delivery_start_time.length() == 0) {
                return "0";
            }
            return (delivery_desc == null ? "" : delivery_desc + " ") + delivery_start_time + "-" + delivery_end_time;
        }

        /** The latest after-sale application of the type, or null. */
        public Service service(int type) {
            Service found = null;
            for (Service service : services) {
                if (service.type == type) {
                    found = service;
                }
            }
            return found;
        }
    }

    /** One goods line of an order, with the fields of the app's Product. */
    public static class Item {
        public int goods_id;
        public int spec_id;
        public int store_id;
        public String goods_name;
        public String goods_image;
        public String default_image;
        /** The unit price paid. */
        public String price;
        public int quantity;
    }

    /** The rating given when the receipt was confirmed. */
    public static class Evaluation {
        public int service_score;
        public String remark;
        public long add_time;
    }

    /** An after-sale application: a complaint (type 1) or a return (type 3). */
    public static class Service {
        public int type;
        public String tag_name;
        public String service_detail;
        public String service_status;
        public int images;
        public long add_time;
    }

    /** order_options.json: a payment mode (payment_code 100 = on delivery, no online payment). */
    public static class PaymentMode {
        public int payment_code;
        public String payment_name;
        public String agent_name;
        public String title;
    }

    /** order_options.json: a kind of after-sale application the user may pick for a type. */
    public static class ServiceTag {
        public int type;
        public String tag_name;
    }

    /** order_options.json. */
    static class Options {
        List<PaymentMode> payment_modes = new ArrayList<PaymentMode>();
        List<String> cancel_reasons = new ArrayList<String>();
        List<ServiceTag> service_tags = new ArrayList<ServiceTag>();
    }

    private static Orders current;
    private static ShopData currentOf;

    private final List<Order> orders;
    private final Options options;
    private long nextId;

    private Orders(List<Order> orders, Options options) {
        this.orders = orders;
        this.options = options;
        for (Order order : orders) {
            try {
                nextId = Math.max(nextId, Long.parseLong(order.order_id));
            } catch (NumberFormatException e) {
                // ids that are no numbers take no part in the numbering
            }
        }
        nextId++;
    }

    /** The orders of this server run (read from orders.json on the first call of the run). */
    public static synchronized Orders of(ShopData data) {
        if (currentOf != data) {
            File dir = new File(new File(System.getProperty("stubs.dir", "stubs")), "server/data");
            List<Order> list = read(new File(dir, "orders.json"), new TypeToken<List<Order>>() {
            }.getType());
            Options options = read(new File(dir, "order_options.json"), Options.class);
            current = new Orders(list == null ? new ArrayList<Order>() : list, options == null ? new Options() : options);
            currentOf = data;
        }
        return current;
    }

    private static <T> T read(File file, Type type) {
        try {
            Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
            try {
                return ShopServer.GSON.fromJson(reader, type);
            } finally {
                reader.close();
            }
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException(file + ": " + e.getMessage(), e);
        }
    }

    /** The payment modes, in the order they are offered. */
    public List<PaymentMode> paymentModes() {
        return options.payment_modes;
    }

    /** The payment mode with the code, or null. */
    public PaymentMode paymentMode(int paymentCode) {
        for (PaymentMode mode : options.payment_modes) {
            if (mode.payment_code == paymentCode) {
                return mode;
            }
        }
        return null;
    }

    /** The reasons a user may give for a cancel. */
    public List<String> cancelReasons() {
        return options.cancel_reasons;
    }

    /** The kinds of after-sale application. */
    public List<ServiceTag> serviceTags() {
        return options.service_tags;
    }

    /** Adds a newly placed order. */
    public void add(Order order) {
        orders.add(order);
    }

    /** A new order id. */
    public String newOrderId() {
        return String.valueOf(nextId++);
    }

    /** A new order number: the date and time, and the id. */
    public static String newOrderSn(String orderId, long time) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(time * 1000L)) + orderId;
    }

    /** The order with the id, or null. */
    public Order byId(String orderId) {
        for (Order order : orders) {
            if (order.order_id.equals(orderId)) {
                return order;
            }
        }
        return null;
    }

    /** The orders of a checkout, in their order. */
    public List<Order> byFold(String orderFd) {
        List<Order> list = new ArrayList<Order>();
        if (orderFd != null && orderFd.length() > 0) {
            for (Order order : orders) {
                if (orderFd.equals(order.order_fd)) {
                    list.add(order);
                }
            }
        }
        return list;
    }

    /** The user's order with the id; another user's or an unknown id is "not found". */
    public Order requireOwn(ShopData.User user, String orderId) {
        Order order = byId(orderId);
        if (order == null || !order.user_id.equals(user.user_id)) {
            throw new ShopError(ShopError.NOT_FOUND, "订单不存在：" + orderId);
        }
        return order;
    }

    /** The user's checkout with the order_fd; another user's or an unknown one is "not found". */
    public List<Order> requireOwnFold(ShopData.User user, String orderFd) {
        List<Order> list = byFold(orderFd);
        if (list.isEmpty() || !list.get(0).user_id.equals(user.user_id)) {
            throw new ShopError(ShopError.NOT_FOUND, "订单不存在：" + orderFd);
        }
        return list;
    }

    /** The user's orders, newest first. */
    public List<Order> ofUser(String userId) {
        List<Order> list = new ArrayList<Order>();
        for (Order order : orders) {
            if (order.user_id.equals(userId)) {
                list.add(order);
            }
        }
        Collections.sort(list, new Comparator<Order>() {
            @Override
            public int compare(Order a, Order b) {
                if (a.add_time != b.add_time) {
                    return a.add_time > b.add_time ? -1 : 1;
                }
                return b.order_id.compareTo(a.order_id);
            }
        });
        return list;
    }

    /** Whether the order waits, with the other orders of its checkout, for one online payment. */
    public static boolean inUnpaidFold(Order order) {
        return order.status == PENDING && order.order_fd != null && order.order_fd.length() > 0;
    }
}
