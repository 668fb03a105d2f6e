/*
 * Part of the stand-in for the app's backend (see HikerServer): a single post written straight to
 * one of the user's logs (or to a new log named in the post), and its edit (text, time, photos),
 * kept in the server's state. The batch sync of a log saved on the device is TravelogApi's.
 */
package stubserver;

import static stubserver.Api.num;
import static stubserver.Api.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubserver.HikerServer.Status;

class PostingApi {

    static void register(final HikerServer s, final Api api) {
        // A new post; the same uuid twice gives the same post.
        s.route("POST", "/rest/v1/travelog/post/add", r -> {
            JsonObject user = s.user(r);
            JsonObject in = JsonParser.parseString(r.get("post")).getAsJsonObject();
            for (JsonObject p : s.table("posts")) {
                if (!r.get("uuid").isEmpty() && r.get("uuid").equals(str(p, "uuid")) && num(p, "created_by") == num(user, "id")) {
                    return reply(api, p, user);
                }
            }
            JsonObject named = in.has("log") && in.get("log").isJsonObject() ? in.getAsJsonObject("log") : new JsonObject();
            JsonObject log = num(named, "id") > 0 ? s.find("travelogs", num(named, "id")) : newLog(s, user, str(named, "name"));
            if (log == null) {
                throw new Status(404);
            }
            if (num(log, "created_by") != num(user, "id")) {
                throw new Status(403);
            }
            long now = System.currentTimeMillis() / 1000;
            JsonObject post = new JsonObject();
            post.addProperty("id", s.nextId("posts"));
            post.addProperty("log_id", num(log, "id"));
            post.addProperty("created_by", num(user, "id"));
            post.addProperty("created_date", now);
            post.addProperty("fav_count", 0);
            post.addProperty("comment_count", 0);
            post.addProperty("uuid", r.get("uuid"));
            post.add("pictures", new JsonArray());
            write(s, post, in);
            s.table("posts").add(post);
            log.addProperty("last_modified_date", now);
            return reply(api, post, user);
        });

        // The author's edit: text and time, and the photos (kept by picture_id, new ones added, the
        // rest removed).
        s.route("POST", "/rest/v1/travelog/post/{post_id}/update", r -> {
            JsonObject user = s.user(r);
            JsonObject post = s.find("posts", r.getLong("post_id", -1));
            if (post == null) {
                throw new Status(404);
            }
            if (num(post, "created_by") != num(user, "id")) {
                throw new Status(403);
            }
            write(s, post, JsonParser.parseString(r.get("post")).getAsJsonObject());
            return reply(api, post, user);
        });
    }

    private static JsonObject reply(Api api, JsonObject post, JsonObject user) {
        JsonObject reply = new JsonObject();
        reply.add("post", api.post(post, user));
        return reply;
    }

    private static JsonObject newLog(HikerServer s, JsonObject user, String name) throws Status {
        if (name.trim().isEmpty()) {
            throw new Status(400);
        }
        return TravelogApi.newLog(s, user, name, "");
    }

    /** Takes the post's text, time and photos; a photo on this server is kept as its path. */
    private static void write(HikerServer s, JsonObject post, JsonObject in) throws Status {
        JsonArray given = in.has("pictures") && in.get("pictures").isJsonArray() ? in.getAsJsonArray("pictures") : new JsonArray();
        if (given.size() == 0 || given.size() > 3) {
            throw new Status(400);
        }
        long next = 1;
        for (JsonObject p : s.table("posts")) {
            for (JsonElement pic : p.has("pictures") ? p.getAsJsonArray("pictures") : new JsonArray()) {
                next = Math.max(next, num(pic.getAsJsonObject(), "picture_id") + 1);
            }
        }
        JsonArray pictures = new JsonArray();
        for (JsonElement e : given) {
            JsonObject pic = e.getAsJsonObject();
            String picture = str(pic, "picture");
            if (picture.isEmpty()) {
                throw new Status(400);
            }
            if (picture.startsWith(s.url())) {
                picture = picture.substring(s.url().length()).split("!")[0];
            }
            JsonObject out = new JsonObject();
            out.addProperty("picture_id", num(pic, "picture_id") > 0 ? str(pic, "picture_id") : String.valueOf(next++));
            out.addProperty("picture", picture);
            out.addProperty("width", num(pic, "width"));
            out.addProperty("height", num(pic, "height"));
            pictures.add(out);
        }
        post.add("pictures", pictures);
        post.addProperty("description", str(in, "description"));
        post.addProperty("day", num(in, "day"));
    }
}
