/*
 * Part of the stand-in for the app's backend (see HikerServer): profiles and places. Follow and
 * unfollow, fans and follows lists, the profile and cover updates, the avatar upload (files kept
 * in memory and served back by URL on this server), and the legacy /rest/profile calls. The image
 * upload the cover goes through is ForumApi's; a user's travelogs are TravelogApi's.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import stubserver.HikerServer.Request;
import stubserver.HikerServer.Status;

class ProfileApi {

    static void register(final HikerServer s, final Api api) {
        // Follows: user_id follows following_id.
        s.route("POST", "/rest/v1/user/{user_id}/follow", r -> {
            JsonObject user = s.user(r);
            long id = r.getLong("user_id", -1);
            if (s.find("users", id) == null) {
                throw new Status(404);
            }
            if (id != Api.num(user, "id") && !api.follows(Api.num(user, "id"), id)) {
                JsonObject f = new JsonObject();
                f.addProperty("user_id", Api.num(user, "id"));
                f.addProperty("following_id", id);
                s.table("follows").add(f);
            }
            return new JsonObject();
        });
        s.route("POST", "/rest/v1/user/{user_id}/unfollow", r -> {
            JsonObject user = s.user(r);
            long id = r.getLong("user_id", -1);
            s.table("follows").removeIf(f -> Api.num(f, "user_id") == Api.num(user, "id")
                    && Api.num(f, "following_id") == id);
            return new JsonObject();
        });
        s.route("GET", "/rest/v1/user/{user_id}/fans", r -> users(s, api, r, "following_id", "user_id", "fans"));
        s.route("GET", "/rest/v1/user/{user_id}/follows", r -> users(s, api, r, "user_id", "following_id", "follows"));

        // Profile and cover updates of the caller.
        s.route("POST", "/rest/v2/user/update", r -> {
            JsonObject user = s.user(r);
            for (String key : new String[] {"nickname", "gender", "location", "province_id", "city_id", "district_id"}) {
                if (r.params.containsKey(key)) {
                    user.addProperty(key, r.get(key));
                }
            }
            if (!r.get("avatar").isEmpty()) {
                user.addProperty("avatar", r.get("avatar"));
            }
            return new JsonObject();
        });
        s.route("POST", "/rest/v1/user/update", r -> {
            JsonObject user = s.user(r);
            if (!r.get("cover").isEmpty()) {
                user.addProperty("cover", r.get("cover"));
            }
            return new JsonObject();
        });

        // Uploads: the avatar (multipart part "avatar", the token a part too) becomes the caller's avatar.
        s.route("POST", "/rest/v1/user/avatar", r -> {
            r.params.put("access_token", text(part(r.raw, "access_token")));
            JsonObject user = s.user(r);
            byte[] file = part(r.raw, "avatar");
            if (file == null) {
                throw new Status(400);
            }
            String path = store(s, file, ".png");
            user.addProperty("avatar", path);
            JsonObject reply = new JsonObject();
            reply.addProperty("avatar", s.image(path));
            return reply;
        });
        // Legacy profile calls (camelCase beans; image paths relative to the image host).
        s.route("GET", "/rest/profile/{id}", r -> {
            JsonObject user = s.find("users", r.getLong("id", -1));
            if (user == null) {
                throw new Status(404);
            }
            return legacyProfile(s, user);
        });
        s.route("POST", "/rest/profile", r -> {
            JsonObject user = s.user(r);
            JsonObject in = JsonParser.parseString(r.body).getAsJsonObject();
            if (Api.num(in, "id") != Api.num(user, "id")) {
                throw new Status(403);
            }
            if (!Api.str(in, "nickname").trim().isEmpty()) {
                user.addProperty("nickname", Api.str(in, "nickname"));
            }
            for (String[] key : new String[][] {{"gender", "gender"}, {"birthday", "birthday"}, {"realName", "real_name"},
                    {"firstHikingDate", "first_hiking_date"}}) {
                if (in.has(key[0]) && !in.get(key[0]).isJsonNull()) {
                    user.addProperty(key[1], Api.str(in, key[0]));
                }
            }
            return legacyProfile(s, user);
        });
        s.route("POST", "/rest/profile/avatar", r -> {
            JsonObject user = s.user(r);
            byte[] file = part(r.raw, "file");
            if (file == null) {
                throw new Status(400);
            }
            String path = store(s, file, ".jpg");
            user.addProperty("avatar", path);
            return new JsonObject();
        });
    }

    /** One page of the users on the other side of the follows rows that name user_id under key. */
    private static JsonObject users(HikerServer s, Api api, Request r, String key, String other, String listKey)
            throws Status {
        JsonObject viewer = s.userOrNull(r);
        long id = r.getLong("user_id", -1);
        if (s.find("users", id) == null) {
            throw new Status(404);
        }
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject f : s.table("follows")) {
            if (Api.num(f, key) == id) {
                JsonObject info = api.userInfo(Api.num(f, other));
                if (info != null) {
                    info.addProperty("is_follow", viewer != null && api.follows(Api.num(viewer, "id"), Api.num(info, "id")) ? 1 : 0);
                    rows.add(info);
                }
            }
        }
        return Api.page(rows, listKey, r.getLong("page", 1), r.getLong("page_size", 20));
    }

    private static JsonObject legacyProfile(HikerServer s, JsonObject user) {
        JsonObject out = new JsonObject();
        out.addProperty("id", Api.num(user, "id"));
        out.addProperty("nickname", Api.str(user, "nickname"));
        out.addProperty("avatar", relative(s, Api.str(user, "avatar")));
        out.addProperty("gender", Api.str(user, "gender"));
        out.addProperty("birthday", Api.str(user, "birthday"));
        out.addProperty("realName", Api.str(user, "real_name"));
        out.addProperty("location", Api.str(user, "location"));
        out.addProperty("phone", Api.str(user, "phone"));
        out.addProperty("followingCount", Api.countBy(s.table("follows"), "user_id", Api.num(user, "id")));
        out.addProperty("fansCount", Api.countBy(s.table("follows"), "following_id", Api.num(user, "id")));
        return out;
    }

    /** An image path or a URL on this server as a path relative to the image host ("img/a.png"). */
    private static String relative(HikerServer s, String image) {
        String url = s.image(image);
        return url != null && url.startsWith(s.url() + "/") ? url.substring(s.url().length() + 1) : url;
    }

    private static String store(HikerServer s, byte[] file, String extension) {
        String path = "/upload/" + UUID.randomUUID().toString().replace("-", "") + extension;
        s.files.put(path, file);
        return path;
    }

    private static String text(byte[] part) {
        return part == null ? "" : new String(part, StandardCharsets.UTF_8).trim();
    }

    /** The content of the multipart part with the name, or null; the boundary is the body's first line. */
    static byte[] part(byte[] body, String name) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int eol = text.indexOf("\r\n");
        if (!text.startsWith("--") || eol < 0) {
            return null;
        }
        String delimiter = "\r\n" + text.substring(0, eol);
        for (int start = eol + 2; start > 1 && start < text.length(); ) {
            int headEnd = text.indexOf("\r\n\r\n", start);
            int end = text.indexOf(delimiter, headEnd < 0 ? start : headEnd);
            if (headEnd < 0 || end < 0) {
                return null;
            }
            String head = text.substring(start, headEnd).toLowerCase();
            if (head.contains("name=\"" + name.toLowerCase() + "\"")) {
                return text.substring(headEnd + 4, end).getBytes(StandardCharsets.ISO_8859_1);
            }
            start = text.indexOf("\r\n", end + delimiter.length()) + 2;
        }
        return null;
    }
}
