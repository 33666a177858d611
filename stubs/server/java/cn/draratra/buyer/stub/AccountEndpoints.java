// Part of the shop server stand-in (see ShopServer): the sms/* and login/* paths. Shapes from the
// callers: core/module/phonecode/PhoneCodeInteractorImpl (sms/sendcode, sms/voicecode),
// core/module/login/LoginInteractorImpl (login/verifiycode), core/module/regist/RegistInteractorImpl
// (login/regis), core/module/resetpwd/ResetInteractorImpl (login/retr); the account they read is
// bean/UserAccount {user_id, user_name, access_token}, user_name being the phone number (the login
// screen prefills the phone field with it, the pay password screen sends a code to it).
package cn.draratra.buyer.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Verification codes and accounts. A code is six random digits, kept per phone number (the latest
 * one counts) for ten minutes and printed to the server's log as the text a phone would receive;
 * a code is used up by the login, registration or reset it passes.
 */
public class AccountEndpoints {

    static final long CODE_LIFETIME_MS = 10 * 60 * 1000L;

    private static final SecureRandom RANDOM = new SecureRandom();

    /** phone → {code, time sent}; dropped when the server starts with new data. */
    private static final Map<String, Object[]> CODES = new ConcurrentHashMap<String, Object[]>();
    private static ShopData codesOf;

    /**
     * tel, type (the scene, optional) → a new code for the phone, sent by SMS (to the log); the
     * reply carries no data.
     */
    static final ShopServer.Endpoint SEND_CODE = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            String phone = requirePhone(request, "tel");
            String code = newCode(data, phone);
            System.out.println("[shop server] SMS to " + phone + ": 【示例商城】您的验证码是" + code
                    + "，10分钟内有效，请勿告诉他人。");
            return null;
        }
    };

    /** As sms/sendcode, the code read out by a phone call (to the log). */
    static final ShopServer.Endpoint VOICE_CODE = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            String phone = requirePhone(request, "tel");
            String code = newCode(data, phone);
            System.out.println("[shop server] call to " + phone + ": 您的示例商城验证码是 " + code);
            return null;
        }
    };

    /**
     * user_name (the phone), code → the registered user with a new session; an unknown phone is
     * told to register first.
     */
    static final ShopServer.Endpoint LOGIN_WITH_CODE = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            String phone = requirePhone(request, "user_name");
            String code = request.require("code");
            ShopData.User user = userByPhone(data, phone);
            if (user == null) {
                throw new ShopError(ShopError.NOT_FOUND, "该手机号未注册，请先注册");
            }
            useCode(data, phone, code);
            return account(data, user);
        }
    };

    /**
     * user_name (the phone), password (6 to 15 characters), code, uin (optional) → the new user
     * with a session; a phone already registered is refused.
     */
    static final ShopServer.Endpoint REGISTER = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            String phone = requirePhone(request, "user_name");
            String password = requirePassword(request);
            String code = request.require("code");
            if (userByPhone(data, phone) != null) {
                throw new ShopError(ShopError.BAD_PARAMETER, "该手机号已注册");
            }
            useCode(data, phone, code);
            ShopData.User user = new ShopData.User();
            long max = 20000;
            for (ShopData.User u : data.users) {
                try {
                    max = Math.max(max, Long.parseLong(u.user_id));
                } catch (NumberFormatException e) {
                    // ids that are not numbers take no part in numbering
                }
            }
            user.user_id = String.valueOf(max + 1);
            user.user_name = phone;
            user.phone_mob = phone;
            user.password = password;
            data.users.add(user);
            return account(data, user);
        }
    };

    /** user_name (the phone), code, password (6 to 15 characters) → the user's password is replaced. */
    static final ShopServer.Endpoint RETRIEVE_PASSWORD = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            String phone = requirePhone(request, "user_name");
            String password = requirePassword(request);
            String code = request.require("code");
            ShopData.User user = userByPhone(data, phone);
            if (user == null) {
                throw new ShopError(ShopError.NOT_FOUND, "该手机号未注册");
            }
            useCode(data, phone, code);
            user.password = password;
            return null;
        }
    };

    /**
     * The code last sent to the phone and not yet used, or null: what the phone's owner reads.
     * Called from tests, in whatever class loader: the answer comes from the copy the server runs in.
     */
    public static String lastCode(String phone) {
        ClassLoader own = AccountEndpoints.class.getClassLoader();
        ClassLoader parent = own == null ? null : own.getParent();
        if (parent != null) {
            try {
                Class<?> outer = Class.forName(AccountEndpoints.class.getName(), true, parent);
                if (outer != AccountEndpoints.class) {
                    java.lang.reflect.Method method = outer.getDeclaredMethod("lastCode", String.class);
                    method.setAccessible(true);
                    return (String) method.invoke(null, phone);
                }
            } catch (ClassNotFoundException e) {
                // this copy is the outermost one
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        Object[] sent = CODES.get(phone);
        return sent == null ? null : (String) sent[0];
    }

    private static String requirePhone(ShopRequest request, String name) {
        String phone = request.require(name);
        if (!phone.matches("1\\d{10}")) {
            throw new ShopError(ShopError.BAD_PARAMETER, "手机号格式不正确");
        }
        return phone;
    }

    private static String requirePassword(ShopRequest request) {
        String password = request.require("password");
        if (password.length() < 6 || password.length() > 15) {
            throw new ShopError(ShopError.BAD_PARAMETER, "密码长度为6-15位");
        }
        return password;
    }

    private static synchronized void forget(ShopData data) {
        // codes belong to one run of the server: new data, no codes
        if (codesOf != data) {
            CODES.clear();
            codesOf = data;
        }
    }

    private static String newCode(ShopData data, String phone) {
        forget(data);
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        CODES.put(phone, new Object[]{code, System.currentTimeMillis()});
        return code;
    }

    /** Uses up the phone's code, or refuses a wrong, expired or missing one. */
    static void useCode(ShopData data, String phone, String code) {
        forget(data);
        Object[] sent = CODES.get(phone);
        if (sent == null) {
            throw new ShopError(ShopError.BAD_PARAMETER, "请先获取验证码");
        }
        if (System.currentTimeMillis() - (Long) sent[1] > CODE_LIFETIME_MS) {
            CODES.remove(phone);
            throw new ShopError(ShopError.BAD_PARAMETER, "验证码已过期，请重新获取");
        }
        if (!sent[0].equals(code.trim())) {
            throw new ShopError(ShopError.BAD_PARAMETER, "验证码错误");
        }
        CODES.remove(phone);
    }

    static ShopData.User userByPhone(ShopData data, String phone) {
        for (ShopData.User user : data.users) {
            if (phone.equals(user.phone_mob)) {
                return user;
            }
        }
        return null;
    }

    /** The account as the app keeps it, with a new access_token. */
    private static JsonObject account(ShopData data, ShopData.User user) {
        JsonObject account = new JsonObject();
        account.addProperty("user_id", user.user_id);
        account.addProperty("user_name", user.phone_mob);
        account.addProperty("access_token", data.issueToken(user.user_id));
        return account;
    }
}
