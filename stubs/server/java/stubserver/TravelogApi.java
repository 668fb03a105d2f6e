/*
 * Part of the stand-in for the app's backend (see HikerServer): the travelog endpoints (a log with
 * its posts, a user's, a trail's and the collected logs, create, rename and cover, delete, the
 * batch sync of a log saved on the device, comments, reports), kept per user in the server's state.
 */
package stubserver;

import static stubserver.Api.num;
import static stubserver.Api.page;
import static stubserver.Api.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubserver.HikerServer.Request;
import stubserver.HikerServer.Status;

class TravelogApi {

    static void register(final HikerServer s, final Api api) {
        // A log with its posts; each read is counted in its view_count.
        s.route("GET", "/rest/v2/travelog/{travelog_id}", r -> {
            JsonObject viewer = s.userOrNull(r);
            JsonObject log = log(s, r.getLong("travelog_id", -1));
            log.addProperty("view_count", num(log, "view_count") + 1);
            JsonObject full = api.logFull(log, viewer);
            full.addProperty("is_favorite", viewer != null && api.favored(viewer, 2, num(log, "id")) ? 1 : 0);
            return wrap("log", full);
        });
        s.route("GET", "/rest/v1/travelog/{travelog_id}/brief", r -> {
            JsonObject log = log(s, r.getLong("travelog_id", -1));
            JsonObject brief = new JsonObject();
            brief.addProperty("id", num(log, "id"));
            brief.addProperty("name", str(log, "name"));
            brief.addProperty("cover", s.image(str(log, "cover")));
            brief.add("created_by", api.userInfo(num(log, "created_by")));
            return wrap("log", brief);
        });

        // Lists: a user's logs, a trail's logs, the logs a user collected.
        s.route("GET", "/rest/v1/travelog/user/{user_id}", r -> {
            List<JsonObject> logs = new ArrayList<JsonObject>();
            for (JsonObject log : s.table("travelogs")) {
                if (num(log, "created_by") == r.getLong("user_id", -1)) {
                    logs.add(api.logItem(log));
                }
            }
            Collections.reverse(logs);
            return page(logs, "logs", 1, Math.max(1, logs.size()));
        });
        s.route("GET", "/rest/v1/travelog/trail/{trail_id}", r -> {
            List<JsonObject> logs = new ArrayList<JsonObject>();
            for (JsonObject log : s.table("travelogs")) {
                if (num(log, "trail_id") == r.getLong("trail_id", -1)) {
                    logs.add(api.logItem(log));
                }
            }
            Collections.reverse(logs);
            return page(logs, "logs", r.getLong("page", 1), r.getLong("page_size", 20));
        });
        s.route("GET", "/rest/v1/favorite/logs", r -> {
            List<JsonObject> logs = new ArrayList<JsonObject>();
            for (JsonObject f : s.table("favorites")) {
                JsonObject log = s.find("travelogs", num(f, "object_id"));
                if (num(f, "user_id") == r.getLong("user_id", -1) && num(f, "object_type") == 2 && log != null) {
                    logs.add(api.logItem(log));
                }
            }
            Collections.reverse(logs);
            return page(logs, "logs", r.getLong("cur_page", 1), r.getLong("page_size", 20));
        });

        // Create (the same uuid gives the same log), rename and cover, delete.
        s.route("POST", "/rest/v1/travelog/add", r -> {
            JsonObject user = s.user(r);
            JsonObject log = byUuid(s, user, r.get("uuid"));
            if (log == null) {
                log = newLog(s, user, r.get("name"), r.get("uuid"));
            }
            return wrap("log", api.logFull(log, user));
        });
        s.route("POST", "/rest/v1/travelog/{trailog_id}/update", r -> {
            JsonObject user = s.user(r);
            JsonObject log = own(s, user, r.getLong("trailog_id", -1));
            if (!r.get("name").trim().isEmpty()) {
                log.addProperty("name", r.get("name"));
            }
            if (!r.get("cover").isEmpty()) {
                setCover(s, log, JsonParser.parseString(r.get("cover")).getAsJsonObject());
            }
            log.addProperty("last_modified_date", System.currentTimeMillis() / 1000);
            return wrap("log", api.logFull(log, user));
        });
        s.route("POST", "/rest/v1/travelog/{trailog_id}/delete", r -> {
            JsonObject log = own(s, s.user(r), r.getLong("trailog_id", -1));
            long id = num(log, "id");
            s.table("travelogs").remove(log);
            s.table("posts").removeIf(p -> num(p, "log_id") == id);
            s.table("comments").removeIf(c -> num(c, "log_id") == id);
            s.table("broadcasts").removeIf(b -> num(b, "log_id") == id);
            s.table("favorites").removeIf(f -> num(f, "object_type") == 2 && num(f, "object_id") == id);
            return new JsonObject();
        });

        // A log saved on the device, sent in batches: the log (new when its id is 0, found again by
        // uuid) takes the name and cover; each post is updated by id or uuid, or added.
        s.route("POST", "/rest/v1/travelog/posts/add", r -> {
            JsonObject user = s.user(r);
            JsonObject in = JsonParser.parseString(r.get("log")).getAsJsonObject();
            JsonObject log = num(in, "id") > 0 ? own(s, user, num(in, "id")) : byUuid(s, user, str(in, "uuid"));
            if (log == null) {
                log = newLog(s, user, str(in, "name"), str(in, "uuid"));
            }
            if (!str(in, "name").isEmpty()) {
                log.addProperty("name", str(in, "name"));
            }
            if (in.has("cover") && in.get("cover").isJsonObject()) {
                setCover(s, log, in.getAsJsonObject("cover"));
            }
            if (in.has("posts")) {
                for (JsonElement e : in.getAsJsonArray("posts")) {
                    savePost(s, log, user, e.getAsJsonObject());
                }
            }
            log.addProperty("last_modified_date", System.currentTimeMillis() / 1000);
            // Each batch is kept: the log's batches share one batch_uuid, the last has is_last 1.
            JsonObject batch = new JsonObject();
            batch.addProperty("log_id", num(log, "id"));
            batch.addProperty("batch_uuid", str(in, "batch_uuid"));
            batch.addProperty("is_last", num(in, "is_last"));
            batch.addProperty("posts", in.has("posts") ? in.getAsJsonArray("posts").size() : 0);
            s.table("post_batches").add(batch);
            return wrap("log", api.logFull(log, user));
        });

        // Comments on a log (newest first), on the new path and the old one; a comment may name a
        // post or a photo of the log.
        s.route("GET", "/rest/v1/travelog/{travelog_id}/comments", r -> {
            JsonObject log = log(s, r.getLong("travelog_id", -1));
            return page(comments(s, api, log), "comments", r.getLong("page", 1), r.getLong("page_size", 20));
        });
        s.route("GET", "/rest/v1/trail/{trail_id}/trailog/{trailog_id}/comments", r -> {
            JsonObject log = log(s, r.getLong("trailog_id", -1));
            return page(comments(s, api, log), "comments", r.getLong("page", 1), r.getLong("page_size", 20));
        });
        s.route("POST", "/rest/v1/trail/{trail_id}/trailog/{trailog_id}/comments", r -> {
            JsonObject user = s.user(r);
            JsonObject log = log(s, r.getLong("trailog_id", -1));
            if (r.get("comment").trim().isEmpty()) {
                throw new Status(400);
            }
            JsonObject c = new JsonObject();
            c.addProperty("id", s.nextId("comments"));
            c.addProperty("log_id", num(log, "id"));
            c.addProperty("created_by", num(user, "id"));
            c.addProperty("created_date", System.currentTimeMillis() / 1000);
            c.addProperty("content", r.get("comment"));
            c.addProperty("parent_id", r.getLong("parent_id", 0));
            s.table("comments").add(c);
            return new JsonObject();
        });
        // Removes a comment of the caller's own, from whichever comments table holds it.
        s.route("GET", "/rest/v1/comment/remove/{comment_id}", r -> {
            JsonObject user = s.user(r);
            for (Map.Entry<String, List<JsonObject>> table : s.tables.entrySet()) {
                if (!table.getKey().endsWith("comments")) {
                    continue;
                }
                for (JsonObject c : table.getValue()) {
                    if (num(c, "id") == r.getLong("comment_id", -1)) {
                        if (num(c, "created_by") != num(user, "id")) {
                            throw new Status(403);
                        }
                        table.getValue().remove(c);
                        return new JsonObject();
                    }
                }
            }
            throw new Status(404);
        });

        // A report of a log (or of one of its posts) is kept for the moderators.
        s.route("POST", "/rest/v2/report/travelog/{travelog_id}", r -> {
            JsonObject user = s.user(r);
            JsonObject log = log(s, r.getLong("travelog_id", -1));
            JsonObject report = new JsonObject();
            report.addProperty("id", s.nextId("reports"));
            report.addProperty("user_id", num(user, "id"));
            report.addProperty("travelog_id", num(log, "id"));
            report.addProperty("post_id", r.getLong("post_id", 0));
            s.table("reports").add(report);
            return new JsonObject();
        });
    }

    private static JsonObject wrap(String key, JsonObject value) {
        JsonObject reply = new JsonObject();
        reply.add(key, value);
        return reply;
    }

    private static JsonObject log(HikerServer s, long id) throws Status {
        JsonObject log = s.find("travelogs", id);
        if (log == null) {
            throw new Status(404);
        }
        return log;
    }

    private static JsonObject own(HikerServer s, JsonObject user, long id) throws Status {
        JsonObject log = log(s, id);
        if (num(log, "created_by") != num(user, "id")) {
            throw new Status(403);
        }
        return log;
    }

    private static JsonObject byUuid(HikerServer s, JsonObject user, String uuid) {
        for (JsonObject log : s.table("travelogs")) {
            if (!uuid.isEmpty() && uuid.equals(str(log, "uuid")) && num(log, "created_by") == num(user, "id")) {
                return log;
            }
        }
        return null;
    }

    static JsonObject newLog(HikerServer s, JsonObject user, String name, String uuid) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject log = new JsonObject();
        log.addProperty("id", s.nextId("travelogs"));
        log.addProperty("created_by", num(user, "id"));
        log.addProperty("created_date", now);
        log.addProperty("last_modified_date", now);
        log.addProperty("name", name);
        log.addProperty("trail_id", 0);
        log.addProperty("cover", "");
        log.addProperty("fav_count", 0);
        log.addProperty("total_days", 0);
        log.addProperty("uuid", uuid);
        log.addProperty("view_count", 0);
        s.table("travelogs").add(log);
        return log;
    }

    /** The cover is kept as a path on this server when it is one of its images. */
    private static void setCover(HikerServer s, JsonObject log, JsonObject cover) {
        String picture = str(cover, "picture");
        if (picture.startsWith(s.url())) {
            picture = picture.substring(s.url().length()).split("!")[0];
        }
        log.addProperty("cover", picture);
    }

    private static void savePost(HikerServer s, JsonObject log, JsonObject user, JsonObject in) {
        JsonObject post = num(in, "id") > 0 ? s.find("posts", num(in, "id")) : null;
        for (JsonObject p : s.table("posts")) {
            if (post == null && num(p, "log_id") == num(log, "id") && !str(in, "uuid").isEmpty()
                    && str(in, "uuid").equals(str(p, "uuid"))) {
                post = p;
            }
        }
        if (post == null) {
            post = new JsonObject();
            post.addProperty("id", s.nextId("posts"));
            post.addProperty("log_id", num(log, "id"));
            post.addProperty("created_by", num(user, "id"));
            post.addProperty("created_date", System.currentTimeMillis() / 1000);
            post.addProperty("fav_count", 0);
            post.addProperty("comment_count", 0);
            post.addProperty("uuid", str(in, "uuid"));
            JsonArray pictures = new JsonArray();
            long pictureId = nextPictureId(s);
            for (JsonElement e : in.has("pictures") ? in.getAsJsonArray("pictures") : new JsonArray()) {
                JsonObject pic = e.getAsJsonObject();
                JsonObject out = new JsonObject();
                out.addProperty("picture_id", String.valueOf(pictureId++));
                out.addProperty("picture", str(pic, "picture"));
                out.addProperty("width", num(pic, "width"));
                out.addProperty("height", num(pic, "height"));
                pictures.add(out);
            }
            post.add("pictures", pictures);
            s.table("posts").add(post);
        }
        for (String key : new String[] {"day", "description", "location", "address", "lat", "lng"}) {
            if (in.has(key)) {
                post.add(key, in.get(key));
            }
        }
    }

    private static long nextPictureId(HikerServer s) {
        long max = 0;
        for (JsonObject p : s.table("posts")) {
            for (JsonElement pic : p.has("pictures") ? p.getAsJsonArray("pictures") : new JsonArray()) {
                max = Math.max(max, num(pic.getAsJsonObject(), "picture_id"));
            }
        }
        return max + 1;
    }

    /** The log's comments, newest first, with the post or photo each one names. */
    private static List<JsonObject> comments(HikerServer s, Api api, JsonObject log) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject c : s.table("comments")) {
            if (num(c, "log_id") != num(log, "id")) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", num(c, "id"));
            item.add("created_by", api.userInfo(num(c, "created_by")));
            item.addProperty("created_date", num(c, "created_date"));
            item.addProperty("content", str(c, "content"));
            item.addProperty("parent_id", num(c, "parent_id"));
            for (JsonObject p : s.table("posts")) {
                if (num(p, "id") == num(c, "post_id")) {
                    item.add("post", api.post(p, null));
                }
                for (JsonElement pic : p.has("pictures") ? p.getAsJsonArray("pictures") : new JsonArray()) {
                    if (c.has("picture_id") && str(pic.getAsJsonObject(), "picture_id").equals(str(c, "picture_id"))) {
                        JsonObject picture = pic.getAsJsonObject().deepCopy();
                        api.images(picture, "picture");
                        item.add("picture", picture);
                    }
                }
            }
            out.add(item);
        }
        Collections.reverse(out);
        return out;
    }
}
