// Part of the shop server stand-in (see ShopServer): each user's wallet (balance in cents, pay
// password, balance details, recharge orders), shells (credits and the daily sign-in) and coupons,
// read from <stubs.dir>/server/data/wallets.json and coupons.json when the server starts and kept
// in memory while it runs. Every path that moves money or shells goes through here, so the balance
// the wallet screens show is the one an order paid from the balance uses.
package cn.draratra.buyer.stub;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * Wallets, shells and coupons of the users, with the rules that move them.
 */
class Wallets {

    /** A rule refused the request (balance too low, signed in today, code used ...). */
    static final int REFUSED = 409;

    /** The shop's day: sign-ins and dates are counted in this zone. */
    static final TimeZone ZONE = TimeZone.getTimeZone("Asia/Shanghai");

    /** wallets.json: a payment channel a recharge can go through. */
    static class Agent {
        String title;
        int payment_code;
        String agent_name;
    }

    /** wallets.json: the daily sign-in: rule text, days of one cycle, shells given on each day of it. */
    static class CreditRule {
        String rule;
        int region;
        List<Integer> credits;
    }

    /** One line of the balance details. */
    static class Trade {
        String desc;
        /** Signed, in yuan: "+50.00", "-12.50". */
        String amount;
        String add_time;
    }

    /** One change of the shells. */
    static class CreditRecord {
        String desc;
        /** Signed: "+5". */
        String value;
        /** Seconds since 1970. */
        long update_time;
    }

    /** A recharge order: unpaid until its channel's notification says it was paid. */
    static class Recharge {
        String sn;
        String user_id;
        long cents;
        String agent;
        boolean paid;
    }

    /** wallets.json: one user's wallet and shells; a user not listed starts empty. */
    static class Wallet {
        String user_id;
        /** Seed balance in yuan; kept as cents while the server runs. */
        String balance;
        /** The 6-digit pay password, or null while none is set. */
        String pay_password;
        List<Trade> trades;
        int credit;
        int sum_credit;
        /** The last sign-in day (yyyy-MM-dd), and the days signed in a row up to it. */
        String last_sign;
        int days;
        List<CreditRecord> credit_records;

        transient long cents;

        /** Adds (or with a negative amount takes) money and writes the line of the balance details. */
        void move(long amount, String desc) {
            if (cents + amount < 0) {
                throw new ShopError(REFUSED, "余额不足");
            }
            cents += amount;
            Trade trade = new Trade();
            trade.desc = desc;
            trade.amount = (amount < 0 ? "-" : "+") + yuan(Math.abs(amount));
            trade.add_time = format("yyyy-MM-dd HH:mm:ss", new Date());
            trades.add(0, trade);
        }

        /** Takes money for a payment after checking the pay password ("balance" agent). */
        void pay(String password, long amount, String desc) {
            if (pay_password == null) {
                throw new ShopError(REFUSED, "请先设置支付密码");
            }
            if (!pay_password.equals(password)) {
                throw new ShopError(REFUSED, "支付密码错误");
            }
            move(-amount, desc);
        }

        /** Adds (or takes) shells and writes the record. */
        void moveCredit(int amount, String desc) {
            if (credit + amount < 0) {
                throw new ShopError(REFUSED, "贝壳不足");
            }
            credit += amount;
            if (amount > 0) {
                sum_credit += amount;
            }
            CreditRecord record = new CreditRecord();
            record.desc = desc;
            record.value = (amount < 0 ? "" : "+") + amount;
            record.update_time = System.currentTimeMillis() / 1000L;
            credit_records.add(0, record);
        }
    }

    /** coupons.json: a coupon (red packet) code; user_id is its owner, null while nobody holds it. */
    static class Coupon {
        String coupon_sn;
        String coupon_value;
        String min_amount;
        String remark;
        String rule_desc;
        /** 0 = not activated, 1 = can be used, 2 = used. */
        int status;
        /** Validity, yyyy-MM-dd (from the start of the first day to the end of the last). */
        String start_date;
        String end_date;
        String user_id;
    }

    /** coupons.json: the coupon a reward grants, valid for valid_days from the pickup. */
    static class Reward {
        String coupon_name;
        String coupon_value;
        String min_amount;
        String rule_desc;
        int valid_days;
    }

    static class WalletFile {
        List<String> recharge_amounts;
        List<Agent> pay_agents;
        CreditRule credit_rule;
        List<Wallet> wallets;
    }

    static class CouponFile {
        List<Coupon> coupons;
        Reward reward_for_place_order;
        Reward reward_for_share;
    }

    final List<String> rechargeAmounts;
    final List<Agent> payAgents;
    final CreditRule creditRule;
    final List<Wallet> wallets;
    final List<Coupon> coupons;
    final Reward placeOrderReward;
    final Reward shareReward;
    final List<Recharge> recharges = new ArrayList<Recharge>();
    /** Rewards picked up: "<kind>|<user_id>|<order_fd or url>". */
    final Set<String> rewardsTaken = new HashSet<String>();
    private int serial;

    private Wallets(WalletFile walletFile, CouponFile couponFile) {
        rechargeAmounts = walletFile.recharge_amounts == null ? new ArrayList<String>() : walletFile.recharge_amounts;
        payAgents = walletFile.pay_agents == null ? new ArrayList<Agent>() : walletFile.pay_agents;
        creditRule = walletFile.credit_rule;
        wallets = walletFile.wallets == null ? new ArrayList<Wallet>() : walletFile.wallets;
        for (Wallet wallet : wallets) {
            wallet.cents = cents(wallet.balance == null ? "0" : wallet.balance);
            if (wallet.trades == null) {
                wallet.trades = new ArrayList<Trade>();
            }
            if (wallet.credit_records == null) {
                wallet.credit_records = new ArrayList<CreditRecord>();
            }
        }
        coupons = couponFile.coupons == null ? new ArrayList<Coupon>() : couponFile.coupons;
        placeOrderReward = couponFile.reward_for_place_order;
        shareReward = couponFile.reward_for_share;
    }

    /** Reads wallets.json and coupons.json of the data directory. */
    static Wallets load(File dataDir) throws IOException {
        WalletFile walletFile = read(new File(dataDir, "wallets.json"), new TypeToken<WalletFile>() {
        }.getType());
        CouponFile couponFile = read(new File(dataDir, "coupons.json"), new TypeToken<CouponFile>() {
        }.getType());
        return new Wallets(walletFile, couponFile);
    }

    private static <T> T read(File file, Type type) throws IOException {
        Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
        try {
            T value = ShopServer.GSON.fromJson(reader, type);
            if (value == null) {
                throw new IOException(file + ": empty");
            }
            return value;
        } catch (RuntimeException e) {
            throw new IOException(file + ": " + e.getMessage(), e);
        } finally {
            reader.close();
        }
    }

    /** The user's wallet; made empty the first time for a user the data does not list. */
    Wallet wallet(String userId) {
        for (Wallet wallet : wallets) {
            if (wallet.user_id.equals(userId)) {
                return wallet;
            }
        }
        Wallet wallet = new Wallet();
        wallet.user_id = userId;
        wallet.balance = "0.00";
        wallet.trades = new ArrayList<Trade>();
        wallet.credit_records = new ArrayList<CreditRecord>();
        wallets.add(wallet);
        return wallet;
    }

    Agent agent(String agentName) {
        for (Agent agent : payAgents) {
            if (agent.agent_name.equals(agentName)) {
                return agent;
            }
        }
        return null;
    }

    Recharge recharge(String sn) {
        for (Recharge recharge : recharges) {
            if (recharge.sn.equals(sn)) {
                return recharge;
            }
        }
        return null;
    }

    Coupon coupon(String sn) {
        for (Coupon coupon : coupons) {
            if (coupon.coupon_sn.equalsIgnoreCase(sn)) {
                return coupon;
            }
        }
        return null;
    }

    /** A new order or coupon number: the prefix, the time and a running number. */
    String newSn(String prefix) {
        serial++;
        return prefix + format("yyyyMMddHHmmss", new Date()) + String.format(Locale.US, "%04d", serial % 10000);
    }

    /** "12.5", "12.50", "12" → cents; anything else, a negative amount or more than 2 decimals, is an error. */
    static long cents(String yuan) {
        String text = yuan == null ? "" : yuan.trim();
        if (!text.matches("\\d{1,9}(\\.\\d{1,2})?")) {
            throw new ShopError(ShopError.BAD_PARAMETER, "金额错误：" + yuan);
        }
        int dot = text.indexOf('.');
        if (dot < 0) {
            return Long.parseLong(text) * 100;
        }
        String fraction = (text.substring(dot + 1) + "0").substring(0, 2);
        return Long.parseLong(text.substring(0, dot)) * 100 + Long.parseLong(fraction);
    }

    /** Cents → "12.50". */
    static String yuan(long cents) {
        return String.format(Locale.US, "%d.%02d", cents / 100, cents % 100);
    }

    static String format(String pattern, Date date) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(ZONE);
        return format.format(date);
    }

    /** Today (yyyy-MM-dd) in the shop's zone, moved by the given number of days. */
    static String day(int offset) {
        return format("yyyy-MM-dd", new Date(System.currentTimeMillis() + offset * 86400000L));
    }

    /** Seconds since 1970 at the start of the day (yyyy-MM-dd), plus the given seconds. */
    static long seconds(String date, long plus) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(ZONE);
        try {
            return format.parse(date).getTime() / 1000L + plus;
        } catch (ParseException e) {
            throw new IllegalStateException("coupons.json: bad date " + date, e);
        }
    }
}
