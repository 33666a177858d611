// Part of the shop server stand-in (see ShopServer): the paths only the screens of the other app
// version call. Shapes from the callers: api/UserAuthApi.login (login/login.json, for
// ui/activity/account/TestLoginActivity), ui/activity/address/AddAddressActivity
// (shippingaddress/add, through http/BaseHttpResponseHandler) and api/InvitationApi
// (inviteactivity/getInfo.json, for ui/activity/invite/InvitationNewActivity, read as bean/InvitionInfo).
package cn.draratra.buyer.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Password login, adding a delivery address, and the user's invite-a-friend campaign.
 */
class OtherEndpoints {

    /** invitations.json: a campaign, open until end_date (inclusive), and the friends users invited in it. */
    static class Invitation {
        int invite_activity_id;
        String brief_desc;
        String content;
        /** The campaign's page; a user's share link adds the user's id. */
        String link;
        String end_date;
        List<Invitee> invitees;
    }

    static class Invitee {
        String inviter;
        String phone;
        /** The friend's first order has earned the inviter a red packet. */
        boolean rewarded;
    }

    private static final Pattern PHONE = Pattern.compile("1\\d{10}");

    private static List<Invitation> invitations;
    private static ShopData invitationsOf;

    /**
     * user_name (the phone, or the user's name), password → the user with a new session, as the
     * app's UserAccount; a wrong pair is refused alike for an unknown user and a wrong password.
     */
    static final ShopServer.Endpoint LOGIN = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            String name = request.require("user_name");
            String password = request.require("password");
            for (ShopData.User user : data.users) {
                if ((name.equals(user.phone_mob) || name.equals(user.user_name)) && password.equals(user.password)) {
                    JsonObject account = new JsonObject();
                    account.addProperty("user_id", user.user_id);
                    account.addProperty("user_name", user.phone_mob);
                    account.addProperty("access_token", data.issueToken(user.user_id));
                    return account;
                }
            }
            throw new ShopError(ShopError.BAD_PARAMETER, "用户名或密码错误");
        }
    };

    /**
     * user_id (logged in), consignee, phone_mob, address, lat, lng, poi_id (the place picked on the
     * map), enable ("1": the user's default address from now on) → the new address. Its community
     * is the place named by poi_id, else the delivery area that holds the point; its store the one
     * that delivers there (0: none).
     */
    static final ShopServer.Endpoint ADD_ADDRESS = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            ShopData.User user = data.requireUser(request);
            String consignee = request.has("consignee") ? request.get("consignee").trim() : "";
            if (consignee.length() == 0) {
                throw new ShopError(ShopError.BAD_PARAMETER, "联系人不能为空");
            }
            String phone = request.has("phone_mob") ? request.get("phone_mob").trim() : "";
            if (!PHONE.matcher(phone).matches()) {
                throw new ShopError(ShopError.BAD_PARAMETER, "请输入正确的手机号码");
            }
            String detail = request.has("address") ? request.get("address").trim() : "";
            if (detail.length() == 0) {
                throw new ShopError(ShopError.BAD_PARAMETER, "详细地址不能为空");
            }
            double lat = request.has("lat") ? request.requireDouble("lat") : 0;
            double lng = request.has("lng") ? request.requireDouble("lng") : 0;
            if (lat * lng == 0) {
                throw new ShopError(ShopError.BAD_PARAMETER, "请选择所在小区");
            }
            ShopData.Area area = null;
            for (ShopData.Area a : data.areas) {
                if (ShopData.distance(lat, lng, a.lat, a.lng) <= a.radius
                        && (area == null || ShopData.distance(lat, lng, a.lat, a.lng) < ShopData.distance(lat, lng, area.lat, area.lng))) {
                    area = a;
                }
            }
            ShopData.Place place = null;
            for (ShopData.Place p : data.places) {
                if (p.uid.equals(request.get("poi_id"))) {
                    place = p;
                }
            }
            ShopData.Address address = new ShopData.Address();
            address.addr_id = data.newAddrId();
            address.user_id = user.user_id;
            address.consignee = consignee;
            address.phone_mob = phone;
            address.address = detail;
            address.area_id = area == null ? 0 : area.area_id;
            address.region_name = place != null ? place.name : area != null ? area.area_name : null;
            address.poi_id = place == null ? null : place.uid;
            address.lat = lat;
            address.lng = lng;
            address.store_id = AddressEndpoints.servingStore(data, lat, lng);
            address.enable = "1".equals(request.get("enable")) ? "1" : "0";
            if ("1".equals(address.enable)) {
                for (ShopData.Address other : data.userAddresses(user.user_id)) {
                    other.enable = "0";
                }
            }
            data.userAddresses(user.user_id).add(address);
            return ShopServer.GSON.toJsonTree(address);
        }
    };

    /**
     * user_id, invite_activity_id (0: the latest campaign) → the campaign as the user sees it:
     * brief_desc, content (the rules), short_url (the user's share link), invitee_count (friends
     * the user invited), red_invite_num (red packets those friends earned the user) and invite_flag
     * (1 open, 0 ended). The user must be known (the app sends no token on this path).
     */
    static final ShopServer.Endpoint INVITE_INFO = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            String userId = request.get("user_id");
            ShopData.User user = null;
            for (ShopData.User u : data.users) {
                if (u.user_id.equals(userId)) {
                    user = u;
                }
            }
            if (user == null) {
                throw new ShopError(ShopError.FORBIDDEN, "请先登录");
            }
            int id = request.optInt("invite_activity_id", 0);
            Invitation invitation = null;
            for (Invitation i : invitations(data)) {
                if (i.invite_activity_id == id || id == 0) {
                    invitation = i;
                }
            }
            if (invitation == null) {
                throw new ShopError(ShopError.NOT_FOUND, "活动不存在：" + id);
            }
            int invited = 0;
            int rewarded = 0;
            for (Invitee invitee : invitation.invitees) {
                if (invitee.inviter.equals(user.user_id)) {
                    invited++;
                    rewarded += invitee.rewarded ? 1 : 0;
                }
            }
            JsonObject info = new JsonObject();
            info.addProperty("brief_desc", invitation.brief_desc);
            info.addProperty("content", invitation.content);
            info.addProperty("short_url", invitation.link + "?inviter=" + user.user_id);
            info.addProperty("invitee_count", invited);
            info.addProperty("red_invite_num", rewarded);
            info.addProperty("invite_flag", LocalDate.now().isAfter(LocalDate.parse(invitation.end_date)) ? 0 : 1);
            return info;
        }
    };

    /** The campaigns of invitations.json, read once for each start of the server. */
    private static synchronized List<Invitation> invitations(ShopData data) {
        if (invitationsOf != data) {
            File file = new File(System.getProperty("stubs.dir", "stubs"), "server/data/invitations.json");
            try {
                Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
                try {
                    List<Invitation> list = ShopServer.GSON.fromJson(reader, new TypeToken<List<Invitation>>() {
                    }.getType());
                    invitations = list == null ? new ArrayList<Invitation>() : list;
                } finally {
                    reader.close();
                }
            } catch (IOException | RuntimeException e) {
                throw new IllegalStateException(file + ": " + e.getMessage(), e);
            }
            invitationsOf = data;
        }
        return invitations;
    }
}
