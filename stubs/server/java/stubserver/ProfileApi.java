/*
 * Part of the stand-in for the app's backend (see HikerServer): profiles and places. Follow and
 * unfollow, fans and follows lists, the profile and cover updates, the avatar upload and the
 * image upload that the cover goes through (files kept in memory and served back by URL on this
 * server), a user's travelogs with adding and deleting one, and the legacy /rest/profile calls.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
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
        // The image store's form upload (token, key, file), as the photo and cover uploads send it.
        s.route("GET", "/rest/v1/user/qiniu", r -> {
            s.user(r);
            String token = UUID.randomUUID().toString().replace("-", "");
            UPLOAD_TOKENS.add(token);
            JsonObject reply = new JsonObject();
            reply.addProperty("token", token);
            return reply;
        });
        s.route("POST", "/", r -> {
            String token = text(part(r.raw, "token"));
            String key = text(part(r.raw, "key"));
            byte[] file = part(r.raw, "file");
            if (!UPLOAD_TOKENS.contains(token)) {
                throw new Status(401);
            }
            if (file == null || key.isEmpty() || key.contains("/")) {
                throw new Status(400);
            }
            s.files.put("/" + key, file);
            JsonObject reply = new JsonObject();
            reply.addProperty("key", key);
            reply.addProperty("hash", Integer.toHexString(java.util.Arrays.hashCode(file)));
            return reply;
        });

        // A user's travelogs (newest first), and adding and deleting one's own.
        s.route("GET", "/rest/v1/travelog/user/{user_id}", r -> {
            long id = r.getLong("user_id", -1);
            List<JsonObject> logs = new ArrayList<JsonObject>();
            for (JsonObject log : s.table("travelogs")) {
                if (Api.num(log, "created_by") == id) {
                    logs.add(api.logItem(log));
                }
            }
            Collections.reverse(logs);
            return Api.page(logs, "logs", 1, Math.max(1, logs.size()));
        });
        s.route("POST", "/rest/v1/travelog/add", r -> {
            JsonObject user = s.user(r);
            if (r.get("name").trim().isEmpty()) {
                throw new Status(400);
            }
            long now = System.currentTimeMillis() / 1000;
            JsonObject log = new JsonObject();
            log.addProperty("id", s.nextId("travelogs"));
            log.addProperty("created_by", Api.num(user, "id"));
            log.addProperty("created_date", now);
            log.addProperty("last_modified_date", now);
            log.addProperty("name", r.get("name"));
            log.addProperty("uuid", r.get("uuid"));
            log.addProperty("fav_count", 0);
            log.addProperty("view_count", 0);
            s.table("travelogs").add(log);
            JsonObject reply = new JsonObject();
            reply.add("log", api.logFull(log, user));
            return reply;
        });
        s.route("POST", "/rest/v1/travelog/{trailog_id}/delete", r -> {
            JsonObject user = s.user(r);
            JsonObject log = s.find("travelogs", r.getLong("trailog_id", -1));
            if (log == null) {
                throw new Status(404);
            }
            if (Api.num(log, "created_by") != Api.num(user, "id")) {
                throw new Status(403);
            }
            s.table("travelogs").remove(log);
            s.table("posts").removeIf(p -> Api.num(p, "log_id") == Api.num(log, "id"));
            return new JsonObject();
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
            for (String[] key : new String[][] {{"gender", "gender"}, {"birthday", "birthday"}, {"realName", "real_name"}}) {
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

    private static final List<String> UPLOAD_TOKENS = Collections.synchronizedList(new ArrayList<String>());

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
