/*
 * Part of the stand-in for the app's backend (see HikerServer): an activity's detail, its comments
 * and the read counts, answered from the server's state as the app's requests and collectors
 * expect (the detail's text fields in Base64 of UTF-8, as GetActivityDetailInfoTask decodes them;
 * its periods as the sign-up area's SignUpApi gives them).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import stubserver.HikerServer.Status;

import static stubserver.Api.num;
import static stubserver.Api.str;

class ActivityDetailApi {

    /** The detail's text fields that the app reads as Base64. */
    private static final String[] BASE64_FIELDS = {"title", "destination", "stay_place", "gather_place",
        "attraction", "equipment", "cost_detail", "application_notes"};

    static void register(final HikerServer s, final Api api) {
        final SignUpApi signUp = new SignUpApi(s, api);

        // One activity with its detail row, as the viewer sees it, with its periods (open while
        // they have room) and whether the viewer can register.
        s.route("GET", "/rest/v3/activity/{activity_id}", r -> {
            JsonObject viewer = s.userOrNull(r);
            long id = r.getLong("activity_id", -1);
            JsonObject a = s.find("activities", id);
            if (a == null) {
                throw new Status(404);
            }
            JsonObject out = api.activityItem(a);
            out.remove("area_id");
            for (JsonObject d : s.table("activity_details")) {
                if (num(d, "activity_id") == id) {
                    for (String key : d.keySet()) {
                        if (!key.equals("activity_id") && !key.equals("post_ids")) {
                            out.add(key, d.get(key).deepCopy());
                        }
                    }
                    out.add("pictures", pictures(s, api, d, viewer));
                }
            }
            for (String key : BASE64_FIELDS) {
                out.addProperty(key, base64(str(out, key)));
            }
            if (!out.has("tag")) {
                out.add("tag", new JsonArray());
            }
            if (!out.has("pictures")) {
                out.add("pictures", new JsonArray());
            }
            out.add("routes", new JsonArray());
            JsonArray periods = new JsonArray();
            boolean canReg = false;
            for (JsonObject p : signUp.periods(id)) {
                JsonObject period = signUp.period(p);
                canReg |= num(period, "canreg") == 1;
                periods.add(period);
            }
            out.add("periods", periods);
            out.addProperty("canreg", canReg && num(a, "activity_status") == 0 ? 1 : 0);
            out.addProperty("click", num(a, "click"));
            out.addProperty("is_favorite", viewer != null && api.favored(viewer, 0, id) ? 1 : 0);
            out.addProperty("comment_count", Api.countBy(s.table("comments"), "activity_id", id));
            return out;
        });

        // An activity's comments, newest first.
        s.route("GET", "/rest/v3/activity/{activity_id}/comments", r -> {
            long id = r.getLong("activity_id", -1);
            List<JsonObject> comments = new ArrayList<JsonObject>();
            for (JsonObject c : s.table("comments")) {
                if (num(c, "activity_id") == id) {
                    JsonObject out = new JsonObject();
                    out.addProperty("id", num(c, "id"));
                    out.add("created_by", api.userInfo(num(c, "created_by")));
                    out.addProperty("created_date", num(c, "created_date"));
                    out.addProperty("content", str(c, "content"));
                    out.addProperty("parent_id", num(c, "parent_id"));
                    comments.add(0, out);
                }
            }
            return Api.page(comments, "comments", r.getLong("page", 1), r.getLong("page_size", 20));
        });

        // A new comment (or a reply, parent_id) on an activity by the caller.
        s.route("POST", "/rest/v3/activity/comment", r -> {
            JsonObject user = s.user(r);
            long id = r.getLong("activity_id", -1);
            long parent = r.getLong("parent_id", 0);
            if (s.find("activities", id) == null || r.get("content").trim().isEmpty()
                    || (parent > 0 && s.find("comments", parent) == null)) {
                throw new Status(400);
            }
            JsonObject c = new JsonObject();
            c.addProperty("id", s.nextId("comments"));
            c.addProperty("activity_id", id);
            c.addProperty("created_by", num(user, "id"));
            c.addProperty("created_date", System.currentTimeMillis() / 1000);
            c.addProperty("content", r.get("content"));
            c.addProperty("parent_id", parent);
            s.table("comments").add(c);
            return new JsonObject();
        });
    }

    /** The photos of the posts that the detail row names, each with its post (texts in Base64). */
    private static JsonArray pictures(HikerServer s, Api api, JsonObject detail, JsonObject viewer) {
        JsonArray pictures = new JsonArray();
        if (!detail.has("post_ids")) {
            return pictures;
        }
        for (JsonElement postId : detail.getAsJsonArray("post_ids")) {
            JsonObject p = s.find("posts", postId.getAsLong());
            if (p == null) {
                continue;
            }
            JsonObject post = api.post(p, viewer);
            JsonArray pics = post.has("pictures") ? post.getAsJsonArray("pictures") : new JsonArray();
            post.remove("pictures");
            post.addProperty("description", base64(str(post, "description")));
            for (JsonElement pic : pics) {
                JsonObject out = pic.getAsJsonObject().deepCopy();
                out.addProperty("description", base64(str(out, "description")));
                out.add("post", post);
                pictures.add(out);
            }
        }
        return pictures;
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
