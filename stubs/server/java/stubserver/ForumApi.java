/*
 * Part of the stand-in for the app's backend (see HikerServer): the trail forum (BBS categories,
 * posts, comments, likes through /rest/v3/favorite with object_type 6, reports, deletes, a user's
 * and liked posts) and the image upload that posts use (an upload token, then a Qiniu-style form
 * upload whose file is stored and served back under /img/up/).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import stubserver.HikerServer.Request;
import stubserver.HikerServer.Status;

/**
 * Serves a trail forum from HikerServer's in-memory tables. register builds one ForumApi and binds
 * routes whose handlers read and change the bbs, bbs_cats, bbs_comments, bbs_reports and favorites
 * tables. The instance methods turn stored rows into reply JSON, and post() recounts likes and
 * comments and picks the latest ten comments on every read. A new comment sets its post's
 * order_date, which moves that post up in sorted(). Uploads take two steps: a token fetched while
 * signed in, then a multipart POST to the root. The local parser splits that POST and its file
 * goes into the server's files map.
 */
class ForumApi {

    static void register(final HikerServer s, final Api api) {
        final ForumApi forum = new ForumApi(s, api);

        // The categories of a trail's forum.
        s.route("GET", "/rest/v1/trail/{trail_id}/bbs", r -> {
            JsonArray cats = new JsonArray();
            for (JsonObject cat : s.table("bbs_cats")) {
                if (Api.num(cat, "trail_id") == r.getLong("trail_id", -1)) {
                    cats.add(forum.cat(cat));
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("bbs", cats);
            return reply;
        });

        // The posts of one category, pinned (listorder) first, then the latest activity first.
        s.route("GET", "/rest/v1/trail/{trail_id}/bbs/{bbs_catid}/posts", r -> {
            JsonObject viewer = s.userOrNull(r);
            List<JsonObject> posts = new ArrayList<JsonObject>();
            for (JsonObject p : forum.sorted()) {
                if (Api.num(p, "trail_id") == r.getLong("trail_id", -1)
                        && Api.num(p, "bbs_catid") == r.getLong("bbs_catid", -1)) {
                    posts.add(forum.post(p, viewer));
                }
            }
            return Api.page(posts, "posts", r.getLong("page", 1), r.getLong("page_size", 20));
        });

        s.route("GET", "/rest/v1/bbs/posts/user/{user_id}", r -> {
            JsonObject viewer = s.userOrNull(r);
            List<JsonObject> posts = new ArrayList<JsonObject>();
            for (JsonObject p : forum.sorted()) {
                if (Api.num(p, "created_by") == r.getLong("user_id", -1)) {
                    posts.add(forum.post(p, viewer));
                }
            }
            return Api.page(posts, "posts", r.getLong("page", 1), r.getLong("page_size", 20));
        });

        // The posts a user liked (the caller when no user_id is given).
        s.route("GET", "/rest/v1/favorite/bbs/posts", r -> {
            JsonObject viewer = s.userOrNull(r);
            long userId = r.getLong("user_id", viewer == null ? -1 : Api.num(viewer, "id"));
            JsonObject user = s.find("users", userId);
            if (user == null) {
                throw new Status(viewer == null ? 401 : 404);
            }
            List<JsonObject> posts = new ArrayList<JsonObject>();
            for (JsonObject p : forum.sorted()) {
                if (api.favored(user, 6, Api.num(p, "id"))) {
                    posts.add(forum.post(p, viewer));
                }
            }
            return Api.page(posts, "posts", r.getLong("page", 1), r.getLong("page_size", 20));
        });

        s.route("GET", "/rest/v1/bbs/posts/{post_id}", r -> {
            JsonObject reply = new JsonObject();
            reply.add("post", forum.post(forum.find(r), s.userOrNull(r)));
            return reply;
        });

        s.route("GET", "/rest/v1/bbs/posts/{post_id}/comments", r -> {
            JsonObject post = forum.find(r);
            return Api.page(forum.comments(post), "comments", r.getLong("page", 1), r.getLong("page_size", 20));
        });

        // A comment, or a reply when parent_id names a comment of the same post.
        s.route("POST", "/rest/v1/bbs/posts/{post_id}/comment", r -> {
            JsonObject user = s.user(r);
            JsonObject post = forum.find(r);
            long parent = r.getLong("parent_id", 0);
            if (r.get("content").trim().isEmpty()
                    || parent > 0 && Api.num(forum.row("bbs_comments", parent), "bbs_id") != Api.num(post, "id")) {
                throw new Status(400);
            }
            long now = System.currentTimeMillis() / 1000;
            JsonObject c = new JsonObject();
            c.addProperty("id", s.nextId("bbs_comments"));
            c.addProperty("bbs_id", Api.num(post, "id"));
            c.addProperty("created_by", Api.num(user, "id"));
            c.addProperty("created_date", now);
            c.addProperty("content", r.get("content"));
            c.addProperty("parent_id", parent);
            s.table("bbs_comments").add(c);
            post.addProperty("order_date", now);
            JsonObject reply = new JsonObject();
            reply.add("comment", forum.comment(c));
            return reply;
        });

        s.route("POST", "/rest/v1/bbs/comments/{comment_id}/delete", r -> {
            JsonObject user = s.user(r);
            JsonObject c = forum.row("bbs_comments", r.getLong("comment_id", -1));
            if (c == null) {
                throw new Status(404);
            }
            if (Api.num(c, "created_by") != Api.num(user, "id")) {
                throw new Status(403);
            }
            s.table("bbs_comments").remove(c);
            return new JsonObject();
        });

        // A new post in a category of a trail, with the pictures the app uploaded.
        s.route("POST", "/rest/v1/bbs/posts/add", r -> {
            JsonObject user = s.user(r);
            JsonObject in = JsonParser.parseString(r.get("post")).getAsJsonObject();
            long trailId = Api.num(in, "trail_id");
            long catId = Api.num(in, "bbs_catid");
            JsonObject cat = null;
            for (JsonObject c : s.table("bbs_cats")) {
                if (Api.num(c, "bbs_catid") == catId && Api.num(c, "trail_id") == trailId) {
                    cat = c;
                }
            }
            if (cat == null || Api.str(in, "content").trim().isEmpty()) {
                throw new Status(400);
            }
            long id = s.nextId("bbs");
            long now = System.currentTimeMillis() / 1000;
            JsonObject p = new JsonObject();
            p.addProperty("id", id);
            p.addProperty("trail_id", trailId);
            p.addProperty("bbs_catid", catId);
            p.addProperty("created_by", Api.num(user, "id"));
            p.addProperty("created_date", now);
            p.addProperty("order_date", now);
            p.addProperty("title", Api.str(in, "title"));
            p.addProperty("content", Api.str(in, "content"));
            JsonArray pictures = new JsonArray();
            if (in.has("pictures")) {
                for (JsonElement e : in.getAsJsonArray("pictures")) {
                    JsonObject pic = e.getAsJsonObject();
                    JsonObject out = new JsonObject();
                    out.addProperty("picture_id", String.valueOf(id * 100 + pictures.size() + 1));
                    out.addProperty("picture", Api.str(pic, "picture"));
                    out.addProperty("width", Api.num(pic, "width"));
                    out.addProperty("height", Api.num(pic, "height"));
                    pictures.add(out);
                }
            }
            p.add("pictures", pictures);
            s.table("bbs").add(p);
            JsonObject reply = new JsonObject();
            reply.add("post", forum.post(p, user));
            return reply;
        });

        // The author removes a post with its comments and likes.
        s.route("POST", "/rest/v1/bbs/posts/{post_id}/delete", r -> {
            JsonObject user = s.user(r);
            JsonObject post = forum.find(r);
            if (Api.num(post, "created_by") != Api.num(user, "id")) {
                throw new Status(403);
            }
            long id = Api.num(post, "id");
            s.table("bbs").remove(post);
            s.table("bbs_comments").removeIf(c -> Api.num(c, "bbs_id") == id);
            s.table("favorites").removeIf(f -> Api.num(f, "object_type") == 6 && Api.num(f, "object_id") == id);
            return new JsonObject();
        });

        // A report is kept once per user and post.
        s.route("POST", "/rest/v1/bbs/posts/{post_id}/report", r -> {
            JsonObject user = s.user(r);
            long id = Api.num(forum.find(r), "id");
            for (JsonObject rep : s.table("bbs_reports")) {
                if (Api.num(rep, "bbs_id") == id && Api.num(rep, "user_id") == Api.num(user, "id")) {
                    return new JsonObject();
                }
            }
            JsonObject rep = new JsonObject();
            rep.addProperty("bbs_id", id);
            rep.addProperty("user_id", Api.num(user, "id"));
            rep.addProperty("created_date", System.currentTimeMillis() / 1000);
            s.table("bbs_reports").add(rep);
            return rep;
        });

        // Uploads: a signed-in user gets a token for one form upload (token, key, file) to the
        // upload host's root; the file is kept under /img/up/<key> and its key is answered.
        final Set<String> uploadTokens = new HashSet<String>();
        s.route("GET", "/rest/v1/user/qiniu", r -> {
            s.user(r);
            String token = UUID.randomUUID().toString().replace("-", "");
            uploadTokens.add(token);
            JsonObject reply = new JsonObject();
            reply.addProperty("token", token);
            return reply;
        });
        s.route("POST", "/", r -> {
            Map<String, byte[]> parts = multipart(r);
            String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : "";
            // The token is removed from the set on first use, so each token serves one upload. A
            // Qiniu upload token, by contrast, stays valid for any number of uploads until the
            // deadline signed into it.
            if (!uploadTokens.remove(token)) {
                throw new Status(401);
            }
            byte[] file = parts.get("file");
            if (file == null || file.length == 0) {
                throw new Status(400);
            }
            String name = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : "";
            String key = "img/up/" + (name.matches("[A-Za-z0-9._-]+") ? name : UUID.randomUUID().toString());
            s.files.put("/" + key, file);
            JsonObject reply = new JsonObject();
            reply.addProperty("key", key);
            // The hash is the hex of Java's array hash code, not the SHA-1-based etag that Qiniu
            // answers, so a client that computes Qiniu's etag over the file will not get this
            // value.
            reply.addProperty("hash", Integer.toHexString(java.util.Arrays.hashCode(file)));
            return reply;
        });
    }

    private final HikerServer s;
    private final Api api;

    private ForumApi(HikerServer s, Api api) {
        this.s = s;
        this.api = api;
    }

    JsonObject row(String kind, long id) {
        return s.find(kind, id);
    }

    /** The post that the call's post_id names; 404 when there is none. */
    JsonObject find(Request r) throws Status {
        JsonObject post = s.find("bbs", r.getLong("post_id", -1));
        if (post == null) {
            throw new Status(404);
        }
        return post;
    }

    JsonObject cat(JsonObject cat) {
        JsonObject out = new JsonObject();
        out.addProperty("bbs_catid", Api.num(cat, "bbs_catid"));
        out.addProperty("title", Api.str(cat, "title"));
        return out;
    }

    /** The posts, pinned first (listorder), then by the latest post or comment (order_date). */
    List<JsonObject> sorted() {
        List<JsonObject> posts = new ArrayList<JsonObject>(s.table("bbs"));
        posts.sort((a, b) -> Api.num(a, "listorder") != Api.num(b, "listorder")
                ? Long.compare(Api.num(b, "listorder"), Api.num(a, "listorder"))
                : Long.compare(Api.num(b, "order_date"), Api.num(a, "order_date")));
        return posts;
    }

    /** A post's comments, the latest first. */
    List<JsonObject> comments(JsonObject post) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject c : s.table("bbs_comments")) {
            if (Api.num(c, "bbs_id") == Api.num(post, "id")) {
                out.add(0, comment(c));
            }
        }
        out.sort((a, b) -> Long.compare(Api.num(b, "created_date"), Api.num(a, "created_date")));
        return out;
    }

    JsonObject comment(JsonObject c) {
        JsonObject out = new JsonObject();
        out.addProperty("id", Api.num(c, "id"));
        out.add("created_by", api.userInfo(Api.num(c, "created_by")));
        out.addProperty("created_date", Api.num(c, "created_date"));
        out.addProperty("content", Api.str(c, "content"));
        out.addProperty("parent_id", Api.num(c, "parent_id"));
        return out;
    }

    /** A post as the viewer sees it: its author, trail, category, pictures, counts and latest ten comments. */
    JsonObject post(JsonObject p, JsonObject viewer) {
        long id = Api.num(p, "id");
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        out.add("created_by", api.userInfo(Api.num(p, "created_by")));
        out.addProperty("created_date", Api.num(p, "created_date"));
        out.addProperty("title", Api.str(p, "title"));
        out.addProperty("content", Api.str(p, "content"));
        out.addProperty("is_favorite", viewer != null && api.favored(viewer, 6, id) ? 1 : 0);
        int likes = 0;
        for (JsonObject f : s.table("favorites")) {
            if (Api.num(f, "object_type") == 6 && Api.num(f, "object_id") == id) {
                likes++;
            }
        }
        out.addProperty("fav_count", Api.num(p, "fav_count") + likes);
        List<JsonObject> comments = comments(p);
        // Like fav_count, a stored comment_count counts earlier comments that the post no longer holds.
        out.addProperty("comment_count", Api.num(p, "comment_count") + comments.size());
        out.add("comments", HikerServer.array(comments.subList(0, Math.min(10, comments.size()))));
        out.addProperty("trail_id", Api.num(p, "trail_id"));
        JsonObject trail = s.find("trails", Api.num(p, "trail_id"));
        out.addProperty("trail_title", trail == null ? "" : Api.str(trail, "name"));
        JsonArray pictures = new JsonArray();
        if (p.has("pictures")) {
            for (JsonElement e : p.getAsJsonArray("pictures")) {
                JsonObject pic = e.getAsJsonObject().deepCopy();
                api.images(pic, "picture");
                pictures.add(pic);
            }
        }
        out.add("pictures", pictures);
        JsonArray cats = new JsonArray();
        for (JsonObject c : s.table("bbs_cats")) {
            if (Api.num(c, "bbs_catid") == Api.num(p, "bbs_catid")) {
                cats.add(cat(c));
            }
        }
        out.add("bbs", cats);
        out.addProperty("listorder", Api.num(p, "listorder"));
        out.addProperty("order_date", Api.num(p, "order_date"));
        return out;
    }

    /** The parts of a multipart/form-data body by name. */
    static Map<String, byte[]> multipart(Request r) throws Status {
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        int b = r.type.indexOf("boundary=");
        if (b < 0) {
            throw new Status(400);
        }
        byte[] delimiter = ("--" + r.type.substring(b + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = r.raw;
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int n = head.indexOf("name=\"");
            if (n >= 0) {
                String name = head.substring(n + 6, head.indexOf('"', n + 6));
                int end = next - 2 >= headEnd + 4 ? next - 2 : next;
                parts.put(name, java.util.Arrays.copyOfRange(body, headEnd + 4, end));
            }
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
