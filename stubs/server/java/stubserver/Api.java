/*
 * Part of the stand-in for the app's backend (see HikerServer): the endpoints, each answering
 * from the server's state as the app's requests and collectors expect.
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

class Api {

    static void register(final HikerServer s) {
        final Api api = new Api(s);

        // Configuration and advertisements
        s.route("GET", "/rest/v1/configuration", r -> {
            JsonObject reply = new JsonObject();
            for (JsonObject ad : s.table("advertisements")) {
                if (ad.has("splash") && ad.get("splash").getAsBoolean()) {
                    reply.add("splash_ad", api.ad(ad));
                    break;
                }
            }
            return reply;
        });
        s.route("GET", "/rest/v3/advertisements", r -> {
            List<String> positions = new ArrayList<String>();
            for (String p : r.get("position").split(",")) {
                if (!p.trim().isEmpty()) {
                    positions.add(p.trim());
                }
            }
            List<JsonObject> ads = new ArrayList<JsonObject>();
            for (JsonObject ad : s.table("advertisements")) {
                boolean splash = ad.has("splash") && ad.get("splash").getAsBoolean();
                if (!splash && (positions.isEmpty() || positions.contains(str(ad, "position")))) {
                    ads.add(api.ad(ad));
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("advertisements", HikerServer.array(ads));
            return reply;
        });
        s.route("GET", "/rest/v1/advertisement/{advertisement_id}", r -> {
            JsonObject ad = s.find("advertisements", r.getLong("advertisement_id", -1));
            if (ad == null) {
                throw new Status(404);
            }
            return api.ad(ad);
        });

        // Areas
        s.route("GET", "/rest/v1/areas", r -> api.areas("trails", "trail_count"));
        s.route("GET", "/rest/v1/activity/areas", r -> api.areas("activities", "activity_count"));

        // Activities
        s.route("GET", "/rest/v2/activity/cattags", r -> {
            JsonObject reply = new JsonObject();
            List<JsonObject> cats = new ArrayList<JsonObject>();
            for (JsonObject cat : s.table("activity_cats")) {
                JsonObject c = cat.deepCopy();
                api.images(c, "icon", "url_bg", "url_content");
                cats.add(c);
            }
            reply.add("cats", HikerServer.array(cats));
            return reply;
        });
        s.route("GET", "/rest/v3/activity/hot", r -> {
            long city = r.getLong("city", 0); // an area number, matched against area_id (city is the start city)
            List<JsonObject> hot = new ArrayList<JsonObject>();
            for (JsonObject a : s.table("activities")) {
                if (num(a, "is_hot") == 1 && (city <= 0 || num(a, "area_id") == city)) {
                    hot.add(api.activityItem(a));
                }
            }
            return page(hot, "activities", r.getLong("page", 1), r.getLong("page_size", 20));
        });

        // Trails
        s.route("GET", "/rest/v2/trail/regions", r -> {
            JsonArray regions = new JsonArray();
            for (JsonObject region : s.table("trail_regions")) {
                JsonObject out = region.deepCopy();
                for (JsonElement p : out.getAsJsonArray("province")) {
                    JsonObject province = p.getAsJsonObject();
                    int count = 0;
                    for (JsonObject t : s.table("trails")) {
                        if (str(t, "province").equals(str(province, "name"))) {
                            count++;
                        }
                    }
                    province.addProperty("trail_count", count);
                    api.images(province, "icon");
                }
                regions.add(out);
            }
            JsonObject reply = new JsonObject();
            reply.add("regions", regions);
            return reply;
        });
        s.route("GET", "/rest/v1/trail/types", r -> {
            List<JsonObject> types = new ArrayList<JsonObject>();
            for (JsonObject t : s.table("trail_types")) {
                JsonObject out = t.deepCopy();
                api.images(out, "url");
                types.add(out);
            }
            JsonObject reply = new JsonObject();
            reply.add("types", HikerServer.array(types));
            return reply;
        });

        // Plaza and travelogs
        s.route("GET", "/rest/v1/broadcasts", r -> {
            JsonObject viewer = s.userOrNull(r);
            List<JsonObject> items = new ArrayList<JsonObject>();
            for (JsonObject b : s.table("broadcasts")) {
                JsonObject log = s.find("travelogs", num(b, "log_id"));
                if (log == null) {
                    continue;
                }
                JsonObject data = new JsonObject();
                data.add("log", PlazaApi.liveLog(s, api, log, viewer));
                JsonObject item = new JsonObject();
                item.addProperty("id", num(b, "id"));
                item.addProperty("type", num(b, "type"));
                item.add("data", data);
                items.add(item);
            }
            Collections.reverse(items);
            return page(items, "broadcasts", r.getLong("page", 1), r.getLong("page_size", 20));
        });
        s.route("GET", "/rest/v1/travelog/recommends", r -> {
            List<JsonObject> logs = new ArrayList<JsonObject>();
            for (JsonObject log : s.table("travelogs")) {
                if (num(log, "recommended") == 1) {
                    logs.add(api.logItem(log));
                }
            }
            return page(logs, "logs", r.getLong("page", 1), r.getLong("page_size", 20));
        });

        // Favorites (wish, visit, collect, like): each item of the "object" array adds or cancels.
        s.route("POST", "/rest/v3/favorite", r -> {
            JsonObject user = s.user(r);
            for (JsonElement e : JsonParser.parseString(r.get("object")).getAsJsonArray()) {
                JsonObject item = e.getAsJsonObject();
                long type = num(item, "object_type");
                long id = num(item, "object_id");
                JsonElement cancel = item.get("cancel");
                boolean cancelled = cancel != null && (cancel.getAsJsonPrimitive().isBoolean()
                        ? cancel.getAsBoolean() : cancel.getAsInt() != 0);
                boolean had = api.favored(user, type, id);
                if (cancelled && had) {
                    s.table("favorites").removeIf(f -> num(f, "user_id") == num(user, "id")
                            && num(f, "object_type") == type && num(f, "object_id") == id);
                    api.countFavorite(type, id, -1);
                } else if (!cancelled && !had) {
                    JsonObject f = new JsonObject();
                    f.addProperty("user_id", num(user, "id"));
                    f.addProperty("object_type", type);
                    f.addProperty("object_id", id);
                    s.table("favorites").add(f);
                    api.countFavorite(type, id, 1);
                }
            }
            return new JsonObject();
        });

        // A plaza broadcast is removed by the author of its travelog.
        s.route("GET", "/rest/v1/broadcast/remove/{broadcast_id}", r -> {
            JsonObject user = s.user(r);
            JsonObject b = s.find("broadcasts", r.getLong("broadcast_id", -1));
            if (b == null) {
                throw new Status(404);
            }
            JsonObject log = s.find("travelogs", num(b, "log_id"));
            if (log != null && num(log, "created_by") != num(user, "id")) {
                throw new Status(403);
            }
            s.table("broadcasts").remove(b);
            return new JsonObject();
        });

        // New-content tips: what was added since the caller's last sync times.
        s.route("GET", "/rest/v1/statistics/newtips", r -> {
            long since = r.getLong("last_sync_time", 0);
            long noticeSince = r.getLong("notice_sync_time", 0);
            JsonObject viewer = s.userOrNull(r);
            JsonObject reply = new JsonObject();
            reply.addProperty("trail_count", countSince(s.table("trails"), "created_date", since));
            reply.addProperty("trail_special_count", countSince(s.table("trail_types"), "created_date", since));
            int notices = 0;
            if (viewer != null) {
                for (JsonObject n : s.table("notices")) {
                    if (num(n, "user_id") == num(viewer, "id") && num(n, "published_time") > noticeSince) {
                        notices++;
                    }
                }
            }
            long now = System.currentTimeMillis() / 1000;
            reply.addProperty("notice_count", notices);
            reply.addProperty("last_sync_time", now);
            reply.addProperty("notice_sync_time", now);
            return reply;
        });

        // Profiles: a user's own data and counts, as the viewer sees them.
        s.route("GET", "/rest/v1/user/{user_id}", r -> {
            JsonObject viewer = s.userOrNull(r);
            long id = r.getLong("user_id", -1);
            JsonObject reply = api.userInfo(id);
            if (reply == null) {
                throw new Status(404);
            }
            JsonObject user = s.find("users", id);
            reply.addProperty("cover", s.image(str(user, "cover")));
            reply.addProperty("description", str(user, "description"));
            reply.addProperty("is_follow", viewer != null && api.follows(num(viewer, "id"), id) ? 1 : 0);
            reply.addProperty("fans_count", countBy(s.table("follows"), "following_id", id));
            reply.addProperty("follow_count", countBy(s.table("follows"), "user_id", id));
            reply.addProperty("logs_count", countBy(s.table("travelogs"), "created_by", id));
            reply.addProperty("post_count", countBy(s.table("posts"), "created_by", id));
            reply.addProperty("bbs_count", countBy(s.table("bbs"), "created_by", id));
            reply.addProperty("trace_count", countBy(s.table("orders"), "user_id", id));
            return reply;
        });

        // Push token: kept for the user it names.
        s.route("POST", "/rest/v1/tuisongbao/token", r -> {
            JsonObject user = s.find("users", r.getLong("user_id", -1));
            if (user == null) {
                throw new Status(404);
            }
            user.addProperty("device_token", r.get("device_token"));
            user.addProperty("push_service", r.get("service"));
            return new JsonObject();
        });

        // The analytics collector: each record of a flushed batch is kept, with the client it came from.
        s.route("POST", "/analytics/__ae.gif", r -> {
            JsonObject batch = JsonParser.parseString(r.body).getAsJsonObject();
            for (JsonElement record : batch.getAsJsonArray("body")) {
                JsonObject row = record.getAsJsonObject().deepCopy();
                row.add("client_info", batch.get("client_info"));
                s.table("analytics").add(row);
            }
            return new JsonObject();
        });

        MessagesApi.register(s, api);

        // Login: an SNS account becomes (or finds) a user, who gets an access token.
        s.route("POST", "/rest/v1/sso/snslogin", r -> {
            JsonObject user = null;
            for (JsonObject u : s.table("users")) {
                if (str(u, "provider").equals(r.get("provider")) && str(u, "open_id").equals(r.get("open_id"))) {
                    user = u;
                }
            }
            if (user == null) {
                user = new JsonObject();
                user.addProperty("id", s.nextId("users"));
                user.addProperty("provider", r.get("provider"));
                user.addProperty("open_id", r.get("open_id"));
                user.addProperty("nickname", r.get("nickname"));
                user.addProperty("gender", r.get("gender"));
                user.addProperty("location", r.get("city"));
                user.addProperty("avatar", r.get("avatar"));
                s.table("users").add(user);
            }
            JsonObject reply = new JsonObject();
            long id = num(user, "id");
            reply.addProperty("user_id", id);
            reply.addProperty("access_token", s.newToken(id));
            reply.addProperty("nickname", str(user, "nickname"));
            reply.addProperty("gender", str(user, "gender"));
            reply.addProperty("city", str(user, "location"));
            reply.addProperty("avatar", s.image(str(user, "avatar")));
            reply.addProperty("cover", s.image(str(user, "cover")));
            reply.addProperty("logs_count", countBy(s.table("travelogs"), "created_by", id));
            return reply;
        });
        ActivityDiscoveryApi.register(s, api);
        ActivityDetailApi.register(s, api);
        SignUpApi.register(s, api);
        TrailApi.register(s, api);
        ForumApi.register(s, api);
        TravelogApi.register(s, api);

        PlazaApi.register(s, api);
        ProfileApi.register(s, api);
        PostingApi.register(s, api);
    }

    private final HikerServer s;

    private Api(HikerServer s) {
        this.s = s;
    }

    JsonObject ad(JsonObject ad) {
        JsonObject out = ad.deepCopy();
        out.remove("splash");
        images(out, "picture_url", "share_pic", "url");
        return out;
    }

    JsonObject areas(String kind, String countKey) {
        JsonArray areas = new JsonArray();
        for (JsonObject area : s.table("areas")) {
            JsonObject out = area.deepCopy();
            out.addProperty(countKey, countBy(s.table(kind), "area_id", num(area, "area_id")));
            areas.add(out);
        }
        JsonObject reply = new JsonObject();
        reply.add("areas", areas);
        return reply;
    }

    JsonObject userInfo(long id) {
        JsonObject user = s.find("users", id);
        if (user == null) {
            return null;
        }
        JsonObject out = new JsonObject();
        for (String key : new String[] {"id", "nickname", "avatar", "gender", "location", "birthday", "phone"}) {
            if (user.has(key)) {
                out.add(key, user.get(key));
            }
        }
        images(out, "avatar");
        return out;
    }

    JsonObject activityItem(JsonObject a) {
        JsonObject out = a.deepCopy();
        images(out, "cover");
        if (out.has("club")) {
            images(out.getAsJsonObject("club"), "logo");
        }
        return out;
    }

    /** A travelog as a list item: dates in milliseconds. */
    JsonObject logItem(JsonObject log) {
        JsonObject out = log.deepCopy();
        out.remove("recommended");
        out.add("created_by", userInfo(num(log, "created_by")));
        out.addProperty("created_date", num(log, "created_date") * 1000);
        out.addProperty("last_modified_date", num(log, "last_modified_date") * 1000);
        out.addProperty("comment_count", countBy(s.table("comments"), "log_id", num(log, "id")));
        out.addProperty("photo_number", photoCount(posts(log, null)));
        images(out, "cover");
        return out;
    }

    JsonArray posts(JsonObject log, JsonObject viewer) {
        JsonArray posts = new JsonArray();
        for (JsonObject p : s.table("posts")) {
            if (num(p, "log_id") == num(log, "id")) {
                posts.add(post(p, viewer));
            }
        }
        return posts;
    }

    /** A whole travelog with its posts, as the viewer sees it. */
    JsonObject logFull(JsonObject log, JsonObject viewer) {
        JsonObject out = log.deepCopy();
        out.remove("recommended");
        out.add("created_by", userInfo(num(log, "created_by")));
        images(out, "cover");
        JsonArray posts = posts(log, viewer);
        out.add("posts", posts);
        out.addProperty("photo_number", photoCount(posts));
        out.addProperty("comment_count", countBy(s.table("comments"), "log_id", num(log, "id")));
        out.addProperty("is_like", viewer != null && favored(viewer, 2, num(log, "id")) ? 1 : 0);
        return out;
    }

    JsonObject post(JsonObject p, JsonObject viewer) {
        JsonObject out = p.deepCopy();
        out.remove("log_id");
        JsonObject log = s.find("travelogs", num(p, "log_id"));
        if (log != null) {
            JsonObject brief = new JsonObject();
            brief.addProperty("id", num(log, "id"));
            brief.addProperty("name", str(log, "name"));
            brief.addProperty("trail_id", num(log, "trail_id"));
            out.add("log", brief);
        }
        out.add("created_by", userInfo(num(p, "created_by")));
        if (out.has("pictures")) {
            for (JsonElement pic : out.getAsJsonArray("pictures")) {
                images(pic.getAsJsonObject(), "picture");
            }
        }
        out.addProperty("is_like", viewer != null && favored(viewer, 5, num(p, "id")) ? 1 : 0);
        return out;
    }

    /** Keeps the fav_count of a favoured travelog (2) or post (5) in step. */
    void countFavorite(long type, long id, int delta) {
        JsonObject o = type == 2 ? s.find("travelogs", id) : type == 5 ? s.find("posts", id) : null;
        if (o != null) {
            o.addProperty("fav_count", Math.max(0, num(o, "fav_count") + delta));
        }
    }

    boolean follows(long userId, long followingId) {
        for (JsonObject f : s.table("follows")) {
            if (num(f, "user_id") == userId && num(f, "following_id") == followingId) {
                return true;
            }
        }
        return false;
    }

    boolean favored(JsonObject user, long type, long id) {
        for (JsonObject f : s.table("favorites")) {
            if (num(f, "user_id") == num(user, "id") && num(f, "object_type") == type && num(f, "object_id") == id) {
                return true;
            }
        }
        return false;
    }

    private static int photoCount(JsonArray posts) {
        int n = 0;
        for (JsonElement p : posts) {
            JsonObject post = p.getAsJsonObject();
            n += post.has("pictures") ? post.getAsJsonArray("pictures").size() : 0;
        }
        return n;
    }

    void images(JsonObject o, String... keys) {
        for (String key : keys) {
            if (o.has(key) && o.get(key).isJsonPrimitive()) {
                o.addProperty(key, s.image(o.get(key).getAsString()));
            }
        }
    }

    /** One page (1-based) of rows under key, with total, cur_page and total_pages. */
    static JsonObject page(List<JsonObject> rows, String key, long page, long size) {
        if (page < 1) {
            page = 1;
        }
        if (size < 1) {
            size = 20;
        }
        int from = (int) Math.min(rows.size(), (page - 1) * size);
        int to = (int) Math.min(rows.size(), from + size);
        JsonObject reply = new JsonObject();
        reply.add(key, HikerServer.array(rows.subList(from, to)));
        reply.addProperty("total", rows.size());
        reply.addProperty("cur_page", page);
        reply.addProperty("total_pages", (rows.size() + size - 1) / size);
        return reply;
    }

    static long num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonPrimitive()) {
            return 0;
        }
        try {
            return e.getAsLong();
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int countBy(List<JsonObject> rows, String key, long value) {
        int n = 0;
        for (JsonObject row : rows) {
            if (num(row, key) == value) {
                n++;
            }
        }
        return n;
    }

    static int countSince(List<JsonObject> rows, String key, long since) {
        int n = 0;
        for (JsonObject row : rows) {
            if (num(row, key) > since) {
                n++;
            }
        }
        return n;
    }
}
