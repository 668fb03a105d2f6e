/*
 * Part of the stand-in for the app's backend (see HikerServer): activity sign-up and orders. An
 * activity's periods (table activity_periods) have a price and a quota; the cost is computed from
 * the period's price, the number of members and a coupon (table prizes); orders (table orders) and
 * contacts (table contacts) are kept per user; the old single sign-up form keeps one registration
 * per user and activity (table activity_regs). The sign-up web page and the success page are served
 * as plain pages.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.HikerServer.Request;
import stubserver.HikerServer.Status;

import static stubserver.Api.num;
import static stubserver.Api.str;

class SignUpApi {

    static final int STATUS_REGISTERED = 1;
    static final int STATUS_CANCELLED = 5;

    static void register(final HikerServer s, final Api api) {
        final SignUpApi signUp = new SignUpApi(s, api);

        // Periods of an activity, and one period in detail.
        s.route("GET", "/rest/v3/activity/{activity_id}/periods", r -> {
            JsonArray periods = new JsonArray();
            for (JsonObject p : signUp.periods(num(signUp.activity(r), "id"))) {
                periods.add(signUp.period(p));
            }
            JsonObject reply = new JsonObject();
            reply.add("periods", periods);
            reply.addProperty("total", periods.size());
            return reply;
        });
        s.route("GET", "/rest/v3/activity/{activity_id}/period/{period_id}", r -> {
            JsonObject reply = new JsonObject();
            reply.add("period", signUp.periodDetail(signUp.period(r), true));
            return reply;
        });

        // The cost of a registration: the period's price for each member, less a valid coupon.
        s.route("POST", "/rest/v3/activity/{activity_id}/period/{period_id}/reg/cost", r -> {
            s.user(r);
            JsonObject period = signUp.period(r);
            long regNum = r.getLong("reg_num", 0);
            if (regNum < 1) {
                throw new Status(400);
            }
            JsonObject cost = new JsonObject();
            cost.addProperty("reg_num", String.valueOf(regNum));
            cost.addProperty("cost", String.valueOf(signUp.cost(period, regNum, signUp.prize(period, r.get("prize_code")))));
            JsonObject reply = new JsonObject();
            reply.add("cost", cost);
            return reply;
        });

        // A coupon check for an activity: 1 valid, 0 unknown, 2 for another activity, 3 expired.
        s.route("GET", "/rest/v3/prize/verify", r -> {
            JsonObject prize = new JsonObject();
            JsonObject p = signUp.findPrize(r.get("prize_code"));
            int valid = p == null ? 0 : num(p, "activity_id") != r.getLong("activity_id", -1) ? 2
                    : num(p, "end_time") < System.currentTimeMillis() / 1000 ? 3 : 1;
            prize.addProperty("is_valid", valid);
            if (valid == 1) {
                prize.addProperty("money", num(p, "money"));
                prize.addProperty("name", str(p, "name"));
            }
            JsonObject reply = new JsonObject();
            reply.add("prize", prize);
            return reply;
        });

        // A registration for a period: one order of the members given, refused when the period
        // has not the room.
        s.route("POST", "/rest/v3/activity/{activity_id}/period/{period_id}/reg", r -> {
            JsonObject user = s.user(r);
            JsonObject period = signUp.period(r);
            JsonArray members = JsonParser.parseString(r.get("users_info").isEmpty() ? "[]" : r.get("users_info"))
                    .getAsJsonArray();
            if (members.size() == 0) {
                throw new Status(400);
            }
            if (signUp.taken(period) + members.size() > num(period, "quota")) {
                throw new Status(403);
            }
            JsonObject prize = signUp.prize(period, r.get("prize_code"));
            JsonObject order = new JsonObject();
            order.addProperty("id", s.nextId("orders"));
            order.addProperty("user_id", num(user, "id"));
            order.addProperty("activity_id", num(period, "activity_id"));
            order.addProperty("period_id", num(period, "id"));
            order.addProperty("reg_num", members.size());
            order.add("members", members);
            order.addProperty("message", r.get("message"));
            order.addProperty("prize_code", prize == null ? "" : str(prize, "code"));
            order.addProperty("cost", signUp.cost(period, members.size(), prize));
            order.addProperty("register_time", System.currentTimeMillis() / 1000);
            order.addProperty("reg_status", STATUS_REGISTERED);
            order.addProperty("reg_status_desc", "报名成功");
            s.table("orders").add(order);
            JsonObject a = s.find("activities", num(period, "activity_id"));
            JsonObject activity = new JsonObject();
            activity.addProperty("cover", s.image(str(a, "cover")));
            activity.addProperty("title", str(a, "title"));
            activity.addProperty("start_time", num(period, "start_time") * 1000);
            JsonObject reply = new JsonObject();
            reply.add("activity", activity);
            return reply;
        });

        // The user's orders, newest first, and one order in detail; cancelling keeps the order.
        s.route("GET", "/rest/v3/user/{user_id}/orders", r -> {
            s.user(r);
            List<JsonObject> orders = new ArrayList<JsonObject>();
            for (JsonObject o : s.table("orders")) {
                if (num(o, "user_id") == r.getLong("user_id", -1)) {
                    orders.add(signUp.orderItem(o));
                }
            }
            Collections.reverse(orders);
            return Api.page(orders, "orders", r.getLong("cur_page", 1), r.getLong("page_size", 20));
        });
        s.route("GET", "/rest/v3/order/{order_id}/reguserinfo", r -> signUp.orderDetail(signUp.order(r)));
        s.route("POST", "/rest/v3/order/{order_id}/cancelreg", r -> {
            JsonObject order = signUp.order(r);
            if (num(order, "reg_status") == STATUS_CANCELLED) {
                throw new Status(409);
            }
            order.addProperty("reg_status", STATUS_CANCELLED);
            order.addProperty("reg_status_desc", "已取消");
            return new JsonObject();
        });

        // Contacts, kept per user. The delete call carries no token: it names the user and the
        // contact, which must be that user's.
        s.route("GET", "/rest/v1/user/{user_id}/contacts", r -> {
            JsonObject user = signUp.owner(r);
            JsonArray contacts = new JsonArray();
            for (JsonObject c : s.table("contacts")) {
                if (num(c, "user_id") == num(user, "id")) {
                    contacts.add(contact(c));
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("contacts", contacts);
            return reply;
        });
        s.route("POST", "/rest/v1/user/{user_id}/contact", r -> {
            JsonObject user = signUp.owner(r);
            if (r.get("name").trim().isEmpty()) {
                throw new Status(400);
            }
            JsonObject c;
            if (r.params.containsKey("contact_id")) {
                c = s.find("contacts", r.getLong("contact_id", -1));
                if (c == null || num(c, "user_id") != num(user, "id")) {
                    throw new Status(404);
                }
            } else {
                c = new JsonObject();
                c.addProperty("id", s.nextId("contacts"));
                c.addProperty("user_id", num(user, "id"));
                s.table("contacts").add(c);
            }
            for (String key : new String[] {"name", "card_id", "phone", "gender"}) {
                c.addProperty(key, r.get(key));
            }
            JsonObject reply = new JsonObject();
            reply.add("result", contact(c));
            return reply;
        });
        s.route("POST", "/rest/v1/user/{user_id}/contacts/{contact_id}/delete", r -> {
            JsonObject c = s.find("contacts", r.getLong("contact_id", -1));
            if (c == null || num(c, "user_id") != r.getLong("user_id", -1)) {
                throw new Status(404);
            }
            s.table("contacts").remove(c);
            return new JsonObject();
        });

        // The old single sign-up form: the user's registration for an activity, made or changed.
        s.route("GET", "/rest/v1/activity/{activity_id}/reguserinfo", r -> {
            JsonObject reg = signUp.reg(s.user(r), num(signUp.activity(r), "id"));
            JsonObject reply = new JsonObject();
            if (reg != null) {
                JsonObject out = new JsonObject();
                out.addProperty("name", str(reg, "name"));
                out.addProperty("cardId", str(reg, "card_id"));
                out.addProperty("phone", str(reg, "phone"));
                out.addProperty("male", "m".equals(str(reg, "gender")));
                out.addProperty("word", str(reg, "message"));
                reply.add("activity_register", out);
            }
            return reply;
        });
        s.route("POST", "/rest/v1/activity/{activity_id}/reg", r -> {
            JsonObject user = s.user(r);
            long activityId = num(signUp.activity(r), "id");
            if (r.get("name").trim().isEmpty() || r.get("phone").trim().isEmpty()) {
                throw new Status(400);
            }
            JsonObject reg = signUp.reg(user, activityId);
            if (reg == null) {
                reg = new JsonObject();
                reg.addProperty("id", s.nextId("activity_regs"));
                reg.addProperty("user_id", num(user, "id"));
                reg.addProperty("activity_id", activityId);
                s.table("activity_regs").add(reg);
            }
            for (String key : new String[] {"name", "card_id", "phone", "gender", "message"}) {
                reg.addProperty(key, r.get(key));
            }
            JsonObject share = new JsonObject();
            share.addProperty("page_url", s.url() + "/activity/" + activityId + "/reg/success");
            share.addProperty("rank", signUp.rank(reg));
            share.addProperty("percent", signUp.percent(reg));
            JsonObject reply = new JsonObject();
            reply.add("share", share);
            return reply;
        });

        // The web pages: the sign-up page for a user's token, and the success page.
        s.page("/activity/{activity_id}/register", r -> {
            JsonObject user = s.user(r);
            JsonObject a = signUp.activity(r);
            JsonObject reg = signUp.reg(user, num(a, "id"));
            return html(str(a, "title") + " 报名",
                    "<form method=\"post\" action=\"/rest/v1/activity/" + num(a, "id") + "/reg\">"
                    + "<input type=\"hidden\" name=\"access_token\" value=\"" + esc(r.get("access_token")) + "\">"
                    + field("姓名", "name", reg) + field("身份证号", "card_id", reg) + field("手机号码", "phone", reg)
                    + field("留言", "message", reg)
                    + "<button type=\"submit\">" + (reg == null ? "报名" : "修改报名") + "</button></form>",
                    "");
        });
        s.page("/activity/{activity_id}/reg/success", r -> {
            JsonObject a = signUp.activity(r);
            String shareUrl = s.url() + "/activity/" + num(a, "id");
            String args = "{\"share_title\":\"" + esc(str(a, "title")) + "\",\"share_desc\":\"我报名了" + esc(str(a, "title"))
                    + "\",\"share_url\":\"" + shareUrl + "\",\"share_weibo_desc\":\"我报名了" + esc(str(a, "title"))
                    + "\",\"share_weixin_desc\":\"我报名了" + esc(str(a, "title")) + "\",\"is_normal\":0}";
            return html("报名成功",
                    "<h2>" + esc(str(a, "title")) + "</h2><p>你是第 " + esc(r.get("rank")) + " 位报名者，快过 "
                    + esc(r.get("percent")) + "% 的山友</p>"
                    + "<button onclick='cordova.exec(null,null,\"ActivityRegSuccess\",\"onShareClick\",[" + args
                    + "])'>分享</button>",
                    "document.addEventListener('deviceready',function(){"
                    + "cordova.exec(null,null,'ActivityRegSuccess','onRegSuccess',[]);});");
        });
    }

    private final HikerServer s;
    private final Api api;

    SignUpApi(HikerServer s, Api api) {
        this.s = s;
        this.api = api;
    }

    JsonObject activity(Request r) throws Status {
        JsonObject a = s.find("activities", r.getLong("activity_id", -1));
        if (a == null) {
            throw new Status(404);
        }
        return a;
    }

    List<JsonObject> periods(long activityId) {
        List<JsonObject> periods = new ArrayList<JsonObject>();
        for (JsonObject p : s.table("activity_periods")) {
            if (num(p, "activity_id") == activityId) {
                periods.add(p);
            }
        }
        return periods;
    }

    /** The period that the call names, of the activity that it names. */
    JsonObject period(Request r) throws Status {
        JsonObject p = s.find("activity_periods", r.getLong("period_id", -1));
        if (p == null || num(p, "activity_id") != num(activity(r), "id")) {
            throw new Status(404);
        }
        return p;
    }

    /** Members registered in the period's standing orders. */
    int taken(JsonObject period) {
        int n = 0;
        for (JsonObject o : s.table("orders")) {
            if (num(o, "period_id") == num(period, "id") && num(o, "reg_status") != STATUS_CANCELLED) {
                n += num(o, "reg_num");
            }
        }
        return n;
    }

    /** A period as listed: open while it has room. */
    JsonObject period(JsonObject p) {
        JsonObject out = new JsonObject();
        out.addProperty("period_id", num(p, "id"));
        for (String key : new String[] {"start_time", "end_time", "origin_cost", "cost", "favourable_content",
                "favourable_remark"}) {
            if (p.has(key)) {
                out.add(key, p.get(key));
            }
        }
        boolean full = taken(p) >= num(p, "quota");
        out.addProperty("canreg", full ? 0 : 1);
        out.addProperty("cancelreg_reason", full ? "名额已满" : "");
        return out;
    }

    /** A period with its gathering, leader and activity; id is the period's, or the activity's in an order. */
    JsonObject periodDetail(JsonObject p, boolean periodId) {
        JsonObject out = period(p);
        JsonObject a = s.find("activities", num(p, "activity_id"));
        out.addProperty("id", periodId ? num(p, "id") : num(a, "id"));
        out.addProperty("title", str(a, "title"));
        out.addProperty("cover", s.image(str(a, "cover")));
        for (String key : new String[] {"group_leader", "gather_place", "gather_place_info", "gather_date",
                "gather_time", "sign_end_time", "can_cancel"}) {
            if (p.has(key)) {
                out.add(key, p.get(key));
            }
        }
        return out;
    }

    JsonObject findPrize(String code) {
        for (JsonObject p : s.table("prizes")) {
            if (!code.isEmpty() && str(p, "code").equalsIgnoreCase(code.trim())) {
                return p;
            }
        }
        return null;
    }

    /** The coupon that the code names when it is valid for the period's activity, else null. */
    JsonObject prize(JsonObject period, String code) {
        JsonObject p = findPrize(code);
        return p != null && num(p, "activity_id") == num(period, "activity_id")
                && num(p, "end_time") >= System.currentTimeMillis() / 1000 ? p : null;
    }

    long cost(JsonObject period, long regNum, JsonObject prize) {
        return Math.max(0, num(period, "cost") * regNum - (prize == null ? 0 : num(prize, "money")));
    }

    /** The order that the call names, which must be the caller's. */
    JsonObject order(Request r) throws Status {
        JsonObject user = s.user(r);
        JsonObject o = s.find("orders", r.getLong("order_id", -1));
        if (o == null || num(o, "user_id") != num(user, "id")) {
            throw new Status(404);
        }
        return o;
    }

    JsonObject orderItem(JsonObject o) {
        JsonObject period = s.find("activity_periods", num(o, "period_id"));
        JsonObject out = api.activityItem(s.find("activities", num(o, "activity_id")));
        out.addProperty("order_id", num(o, "id"));
        out.addProperty("activity_id", num(o, "activity_id"));
        out.addProperty("period_id", num(o, "period_id"));
        out.addProperty("start_time", num(period, "start_time"));
        out.addProperty("reg_num", num(o, "reg_num"));
        out.addProperty("reg_status", num(o, "reg_status"));
        out.addProperty("reg_status_desc", str(o, "reg_status_desc"));
        out.addProperty("cost", num(o, "cost"));
        return out;
    }

    JsonObject orderDetail(JsonObject o) {
        JsonObject period = s.find("activity_periods", num(o, "period_id"));
        JsonObject prize = findPrize(str(o, "prize_code"));
        JsonObject out = new JsonObject();
        out.addProperty("order_id", String.valueOf(num(o, "id")));
        out.addProperty("ex_name", prize == null ? "" : str(prize, "name"));
        out.addProperty("ex_money", prize == null ? "" : String.valueOf(num(prize, "money")));
        out.addProperty("prize_id", prize == null ? "" : String.valueOf(num(prize, "id")));
        out.addProperty("message", str(o, "message"));
        out.addProperty("register_time", num(o, "register_time"));
        out.addProperty("reg_status", num(o, "reg_status"));
        out.addProperty("reg_status_desc", str(o, "reg_status_desc"));
        out.addProperty("favourable_remark", str(period, "favourable_remark"));
        out.addProperty("reg_num", num(o, "reg_num"));
        out.addProperty("original_unit_cost", num(period, "origin_cost"));
        out.addProperty("unit_cost", num(period, "cost"));
        out.addProperty("cost", num(o, "cost"));
        JsonArray members = new JsonArray();
        for (JsonElement m : o.getAsJsonArray("members")) {
            members.add(m);
        }
        out.add("reg_member", members);
        out.add("activity", periodDetail(period, false));
        return out;
    }

    /** The user whose {user_id} the call names, who must be the caller. */
    JsonObject owner(Request r) throws Status {
        JsonObject user = s.user(r);
        if (num(user, "id") != r.getLong("user_id", -1)) {
            throw new Status(403);
        }
        return user;
    }

    static JsonObject contact(JsonObject c) {
        JsonObject out = new JsonObject();
        out.addProperty("contact_id", num(c, "id"));
        for (String key : new String[] {"name", "card_id", "phone", "gender"}) {
            out.addProperty(key, str(c, key));
        }
        return out;
    }

    JsonObject reg(JsonObject user, long activityId) {
        for (JsonObject reg : s.table("activity_regs")) {
            if (num(reg, "user_id") == num(user, "id") && num(reg, "activity_id") == activityId) {
                return reg;
            }
        }
        return null;
    }

    /** The registration's place among the activity's registrations. */
    int rank(JsonObject reg) {
        int rank = 0;
        for (JsonObject other : s.table("activity_regs")) {
            if (num(other, "activity_id") == num(reg, "activity_id")) {
                rank++;
                if (other == reg) {
                    break;
                }
            }
        }
        return rank;
    }

    /** The share of the activity's registrations made after this one, in percent. */
    String percent(JsonObject reg) {
        int total = Api.countBy(s.table("activity_regs"), "activity_id", num(reg, "activity_id"));
        return String.valueOf((total - rank(reg)) * 100 / total);
    }

    private static String field(String label, String name, JsonObject reg) {
        return "<p><label>" + label + "<input name=\"" + name + "\" value=\"" + esc(reg == null ? "" : str(reg, name))
                + "\"></label></p>";
    }

    private static String html(String title, String body, String script) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title>"
                + "<script>" + script + "</script></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&#39;");
    }
}
