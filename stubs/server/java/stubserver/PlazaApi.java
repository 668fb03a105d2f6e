/*
 * Part of the stand-in for the app's backend (see HikerServer): the plaza and photo endpoints
 * (posts and their comments, favourite posts, a photo's detail and comments) and the legacy album
 * paths, answering from the server's state (a travelog's brief and its reports are TravelogApi's).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.HikerServer.Request;
import stubserver.HikerServer.Status;

import static stubserver.Api.countBy;
import static stubserver.Api.num;
import static stubserver.Api.page;
import static stubserver.Api.str;

class PlazaApi {

    static void register(final HikerServer s, final Api api) {

        // A post with its travelog, as the viewer sees it.
        s.route("GET", "/rest/v1/travelog/post/{post_id}", r -> {
            JsonObject p = s.find("posts", r.getLong("post_id", -1));
            if (p == null) {
                throw new Status(404);
            }
            JsonObject reply = new JsonObject();
            reply.add("post", post(s, api, p, s.userOrNull(r)));
            return reply;
        });

        // A post's comments, newest first.
        s.route("GET", "/rest/v1/travelog/post/{post_id}/comments", r -> {
            long postId = r.getLong("post_id", -1);
            if (s.find("posts", postId) == null) {
                throw new Status(404);
            }
            return page(comments(s, api, "post_id", postId), "comments",
                    r.getLong("page", 1), r.getLong("page_size", 20));
        });

        s.route("POST", "/rest/v1/travelog/post/{post_id}/comment", r -> {
            JsonObject user = s.user(r);
            JsonObject p = s.find("posts", r.getLong("post_id", -1));
            if (p == null) {
                throw new Status(404);
            }
            JsonObject c = newComment(s, user, r.get("comment"), r.getLong("parent_id", 0));
            c.addProperty("post_id", num(p, "id"));
            c.addProperty("log_id", num(p, "log_id"));
            JsonObject reply = new JsonObject();
            reply.add("comment", comment(s, api, c));
            return reply;
        });

        // The posts that a user liked, the latest like first.
        s.route("GET", "/rest/v1/favorite/posts", r -> {
            JsonObject viewer = s.userOrNull(r);
            long userId = r.getLong("user_id", viewer == null ? -1 : num(viewer, "id"));
            List<JsonObject> posts = new ArrayList<JsonObject>();
            for (JsonObject f : s.table("favorites")) {
                JsonObject p = s.find("posts", num(f, "object_id"));
                if (num(f, "user_id") == userId && num(f, "object_type") == 5 && p != null) {
                    posts.add(post(s, api, p, viewer));
                }
            }
            Collections.reverse(posts);
            return page(posts, "posts", r.getLong("cur_page", 1), r.getLong("page_size", 20));
        });

        // A photo of a post, with its post and travelog.
        s.route("GET", "/rest/v1/trail/{trail_id}/trailog/{trailog_id}/picture/{picture_id}", r -> {
            JsonObject viewer = s.userOrNull(r);
            for (JsonObject p : s.table("posts")) {
                for (JsonElement e : pictures(p)) {
                    JsonObject pic = e.getAsJsonObject();
                    if (str(pic, "picture_id").equals(r.get("picture_id"))
                            && num(p, "log_id") == r.getLong("trailog_id", -1)) {
                        JsonObject reply = picture(s, pic);
                        reply.add("post", post(s, api, p, viewer));
                        reply.add("log", api.logFull(s.find("travelogs", num(p, "log_id")), viewer));
                        return reply;
                    }
                }
            }
            throw new Status(404);
        });

        // A photo's comments, newest first; a new one is kept under the photo's id.
        s.route("GET", "/rest/v1/trail/{trail_id}/trailog/{trailog_id}/photo/{photo_id}/comments", r ->
                page(comments(s, api, "picture_id", r.getLong("photo_id", -1)), "comments",
                        r.getLong("page", 1), r.getLong("page_size", 20)));
        s.route("POST", "/rest/v1/trail/{trail_id}/trailog/{trailog_id}/photo/{photo_id}/comments", r -> {
            JsonObject user = s.user(r);
            JsonObject c = newComment(s, user, r.get("comment"), r.getLong("parent_id", 0));
            c.addProperty("picture_id", r.getLong("photo_id", -1));
            return new JsonObject();
        });

        // Legacy album paths (no token: the legacy client carries none). An uploaded photo's bytes
        // are kept and served back at its path on this server.
        s.route("POST", "/rest/upload/album/{id}/photo", r -> {
            byte[] bytes = filePart(r);
            if (bytes == null) {
                throw new Status(400);
            }
            JsonObject photo = new JsonObject();
            long id = s.nextId("photos");
            String path = "/files/photo-" + id + ".jpg";
            s.files.put(path, bytes);
            photo.addProperty("id", id);
            photo.addProperty("album_id", r.get("id"));
            photo.addProperty("path_n", path.substring(1));
            photo.addProperty("description", "");
            s.table("photos").add(photo);
            return photo;
        });
        s.route("POST", "/rest/photo/{id}/updateDescription", r -> {
            JsonObject photo = s.find("photos", r.getLong("id", -1));
            if (photo == null) {
                throw new Status(404);
            }
            photo.addProperty("description", r.body);
            return new JsonObject();
        });
    }

    /** The bytes of the first file part of a multipart body, or null. */
    static byte[] filePart(Request r) {
        int at = r.type.indexOf("boundary=");
        if (!r.type.startsWith("multipart/") || at < 0) {
            return null;
        }
        String boundary = "--" + r.type.substring(at + 9).trim();
        String body = new String(r.raw, StandardCharsets.ISO_8859_1);
        int part = body.indexOf(boundary);
        int start = part < 0 ? -1 : body.indexOf("\r\n\r\n", part);
        int end = start < 0 ? -1 : body.indexOf("\r\n" + boundary, start);
        if (end < 0) {
            return null;
        }
        return body.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    /** The travelog of a plaza item: its first post's likes, comment count and comments are the item's. */
    static JsonObject liveLog(HikerServer s, Api api, JsonObject log, JsonObject viewer) {
        JsonObject out = api.logFull(log, viewer);
        JsonArray posts = out.getAsJsonArray("posts");
        out.addProperty("added_post_count", posts.size());
        if (posts.size() > 0) {
            JsonObject first = posts.get(0).getAsJsonObject();
            long id = num(first, "id");
            out.addProperty("fav_count", num(s.find("posts", id), "fav_count"));
            out.addProperty("is_like", num(first, "is_like"));
            List<JsonObject> comments = comments(s, api, "post_id", id);
            out.addProperty("comment_count", comments.size());
            out.add("comments", HikerServer.array(comments));
        }
        return out;
    }

    /** A post with its travelog as a list item and its comment count. */
    static JsonObject post(HikerServer s, Api api, JsonObject p, JsonObject viewer) {
        JsonObject out = api.post(p, viewer);
        JsonObject log = s.find("travelogs", num(p, "log_id"));
        if (log != null) {
            out.add("log", api.logItem(log));
        }
        out.addProperty("comment_count", countBy(s.table("comments"), "post_id", num(p, "id")));
        return out;
    }

    static JsonArray pictures(JsonObject p) {
        return p.has("pictures") ? p.getAsJsonArray("pictures") : new JsonArray();
    }

    static JsonObject picture(HikerServer s, JsonObject pic) {
        JsonObject out = pic.deepCopy();
        out.addProperty("picture", s.image(str(pic, "picture")));
        out.addProperty("comment_count", countBy(s.table("comments"), "picture_id", num(pic, "picture_id")));
        return out;
    }

    static JsonObject newComment(HikerServer s, JsonObject user, String content, long parentId) {
        JsonObject c = new JsonObject();
        c.addProperty("id", s.nextId("comments"));
        c.addProperty("created_by", num(user, "id"));
        c.addProperty("created_date", System.currentTimeMillis() / 1000);
        c.addProperty("content", content);
        c.addProperty("parent_id", parentId);
        s.table("comments").add(c);
        return c;
    }

    /** The comments whose key is the value, newest first. */
    static List<JsonObject> comments(HikerServer s, Api api, String key, long value) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject c : s.table("comments")) {
            if (c.has(key) && num(c, key) == value) {
                out.add(comment(s, api, c));
            }
        }
        Collections.reverse(out);
        return out;
    }

    /** A comment as the app reads it: its author, and the post or photo it is on. */
    static JsonObject comment(HikerServer s, Api api, JsonObject c) {
        JsonObject out = new JsonObject();
        out.addProperty("id", num(c, "id"));
        out.add("created_by", api.userInfo(num(c, "created_by")));
        out.addProperty("created_date", num(c, "created_date"));
        out.addProperty("content", str(c, "content"));
        out.addProperty("parent_id", num(c, "parent_id"));
        JsonObject p = c.has("post_id") ? s.find("posts", num(c, "post_id")) : null;
        if (p != null) {
            JsonObject post = new JsonObject();
            post.addProperty("id", num(p, "id"));
            JsonArray pics = new JsonArray();
            for (JsonElement e : pictures(p)) {
                pics.add(picture(s, e.getAsJsonObject()));
            }
            post.add("pictures", pics);
            out.add("post", post);
        }
        if (c.has("picture_id")) {
            for (JsonObject q : s.table("posts")) {
                for (JsonElement e : pictures(q)) {
                    if (num(e.getAsJsonObject(), "picture_id") == num(c, "picture_id")) {
                        out.add("picture", picture(s, e.getAsJsonObject()));
                    }
                }
            }
        }
        return out;
    }
}
