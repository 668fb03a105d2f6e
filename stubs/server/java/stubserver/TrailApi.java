/*
 * Part of the stand-in for the app's backend (see HikerServer): the trail endpoints. A trail is
 * answered with what the state holds about it: its pictures are those of the posts in its
 * travelogs, its crowd tags and score come from its stored scores, its wish and visit counts from
 * the favorites (object types 1 and 4), each as the viewer sees it (its activities, travelogs and
 * forum posts are served by ActivityDiscoveryApi, TravelogApi and ForumApi), and the legacy trail
 * and score paths.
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

class TrailApi {

    static final int WISH = 1;
    static final int VISIT = 4;

    private final HikerServer s;
    private final Api api;

    private TrailApi(HikerServer s, Api api) {
        this.s = s;
        this.api = api;
    }

    static void register(final HikerServer s, final Api api) {
        final TrailApi t = new TrailApi(s, api);

        // Trails by area, place or keyword (name, destination, province or tag).
        s.route("GET", "/rest/v2/trails", r -> {
            JsonObject viewer = s.userOrNull(r);
            String area = r.get("area_id").trim();
            String search = r.get("search").trim();
            boolean inPlace = r.getLong("search_in", -1) == 1;
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonObject trail : s.table("trails")) {
                if (!area.isEmpty() && !area.equals(Api.str(trail, "area_id"))) {
                    continue;
                }
                if (!search.isEmpty() && !(inPlace ? t.inPlace(trail, search) : t.matches(trail, search))) {
                    continue;
                }
                found.add(t.trail(trail, viewer));
            }
            return Api.page(found, "trails", r.getLong("page", 1), r.getLong("page_size", 20));
        });
        // (before the trail route, which would take their paths)
        s.route("GET", "/rest/v2/trail/crowdtags", r -> {
            JsonObject reply = new JsonObject();
            reply.add("crowds", HikerServer.array(s.table("trail_crowds")));
            return reply;
        });
        s.route("GET", "/rest/v2/trail/searchtags", r -> {
            JsonObject reply = new JsonObject();
            reply.add("tags", HikerServer.array(s.table("trail_tags")));
            return reply;
        });
        s.route("GET", "/rest/v2/trail/{trail_id}", r -> t.trail(t.find(r), s.userOrNull(r)));
        s.route("GET", "/rest/v1/trail/related/{trail_id}", r -> {
            JsonObject viewer = s.userOrNull(r);
            List<JsonObject> related = new ArrayList<JsonObject>();
            JsonObject trail = t.find(r);
            if (trail.has("related")) {
                for (JsonElement id : trail.getAsJsonArray("related")) {
                    JsonObject other = s.find("trails", id.getAsLong());
                    if (other != null) {
                        related.add(t.trail(other, viewer));
                    }
                }
            }
            return Api.page(related, "trails", 1, Math.max(1, related.size()));
        });
        s.route("GET", "/rest/v1/trail/type/{type_id}", r -> {
            JsonObject viewer = s.userOrNull(r);
            long type = r.getLong("type_id", -1);
            List<JsonObject> trails = new ArrayList<JsonObject>();
            for (JsonObject trail : s.table("trails")) {
                if (Api.num(trail, "type_id") == type) {
                    trails.add(t.trail(trail, viewer));
                }
            }
            return Api.page(trails, "trails", r.getLong("page", 1), r.getLong("page_size", 20));
        });

        // Scores: the list (newest first), mine (404 while I have none), and writing mine (one per
        // user and trail).
        s.route("GET", "/rest/v1/trail/{trail_id}/score", r -> {
            List<JsonObject> scores = new ArrayList<JsonObject>();
            for (JsonObject score : t.scores(t.find(r))) {
                scores.add(t.score(score));
            }
            Collections.reverse(scores);
            return Api.page(scores, "comments", r.getLong("page", 1), r.getLong("page_size", 20));
        });
        s.route("GET", "/rest/v1/trail/myscore", r -> {
            JsonObject user = s.user(r);
            JsonObject mine = t.myScore(t.find(r), user);
            if (mine == null) {
                throw new Status(404);
            }
            return t.score(mine);
        });
        s.route("POST", "/rest/v1/trail/score", r -> {
            JsonObject user = s.user(r);
            JsonObject trail = t.find(r);
            float value;
            try {
                value = Float.parseFloat(r.get("score"));
            } catch (NumberFormatException e) {
                throw new Status(400);
            }
            if (value < 1 || value > 5) {
                throw new Status(400);
            }
            JsonObject score = t.myScore(trail, user);
            long now = System.currentTimeMillis() / 1000;
            if (score == null) {
                score = new JsonObject();
                score.addProperty("id", s.nextId("trail_scores"));
                score.addProperty("trail_id", Api.num(trail, "id"));
                score.addProperty("user_id", Api.num(user, "id"));
                score.addProperty("created_date", now);
                s.table("trail_scores").add(score);
            }
            score.addProperty("last_modified_date", now);
            score.addProperty("score", value);
            score.addProperty("comment", r.get("comment"));
            JsonArray crowds = new JsonArray();
            String sent = r.get("crowds").trim();
            if (!sent.isEmpty()) {
                for (JsonElement id : JsonParser.parseString(sent).getAsJsonArray()) {
                    if (s.find("trail_crowds", id.getAsLong()) != null) {
                        crowds.add(id.getAsLong());
                    }
                }
            }
            score.add("crowds", crowds);
            JsonObject reply = new JsonObject();
            reply.addProperty("comment_count", t.scores(trail).size());
            reply.addProperty("score", t.average(trail));
            return reply;
        });

        // A user's wished and visited trails (the profile's lists), newest first.
        s.route("GET", "/rest/v1/favorite/trails", r -> t.userTrails(r, WISH));
        s.route("GET", "/rest/v1/trails/visited", r -> t.userTrails(r, VISIT));

        // Legacy paths (ApiClient): the trails I have neither visited nor wished, ticking them in
        // bulk, and rating an activity and its captain.
        s.route("GET", "/rest/trail/visited_wished", r -> {
            JsonObject user = s.user(r);
            String name = r.get("name").trim();
            List<JsonObject> open = new ArrayList<JsonObject>();
            for (JsonObject trail : s.table("trails")) {
                long id = Api.num(trail, "id");
                if (!api.favored(user, WISH, id) && !api.favored(user, VISIT, id)
                        && Api.str(trail, "name").contains(name)) {
                    JsonObject vo = new JsonObject();
                    vo.addProperty("id", id);
                    vo.addProperty("name", Api.str(trail, "name"));
                    vo.addProperty("destination", Api.str(trail, "destination"));
                    open.add(vo);
                }
            }
            long size = r.getLong("pageSize", 10);
            JsonObject reply = Api.page(open, "content", r.getLong("page", 0) + 1, size);
            reply.addProperty("totalElements", open.size());
            return reply;
        });
        s.route("POST", "/rest/wished/add", r -> t.addAll(s.user(r), WISH, r.body));
        s.route("POST", "/rest/visited/add", r -> t.addAll(s.user(r), VISIT, r.body));
        s.route("POST", "/rest/score", r -> {
            JsonObject user = s.user(r);
            JsonObject sent = JsonParser.parseString(r.body).getAsJsonObject();
            if (s.find("activities", Api.num(sent, "activityId")) == null) {
                throw new Status(404);
            }
            JsonObject score = new JsonObject();
            score.addProperty("id", s.nextId("activity_scores"));
            score.addProperty("user_id", Api.num(user, "id"));
            score.addProperty("activity_id", Api.num(sent, "activityId"));
            score.addProperty("activity_score", Api.num(sent, "activityScore"));
            score.addProperty("captain_score", Api.num(sent, "captainScore"));
            score.addProperty("short_comment", Api.str(sent, "shortComment"));
            s.table("activity_scores").add(score);
            return new JsonObject();
        });
    }

    JsonObject find(Request r) throws Status {
        JsonObject trail = s.find("trails", r.getLong("trail_id", -1));
        if (trail == null) {
            throw new Status(404);
        }
        return trail;
    }

    boolean inPlace(JsonObject trail, String place) {
        return Api.str(trail, "province").contains(place) || Api.str(trail, "destination").contains(place);
    }

    boolean matches(JsonObject trail, String text) {
        if (Api.str(trail, "name").contains(text) || inPlace(trail, text)) {
            return true;
        }
        if (trail.has("tag")) {
            for (JsonElement tag : trail.getAsJsonArray("tag")) {
                if (Api.str(tag.getAsJsonObject(), "name").contains(text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A trail as the viewer sees it. */
    JsonObject trail(JsonObject trail, JsonObject viewer) {
        long id = Api.num(trail, "id");
        JsonObject out = trail.deepCopy();
        for (String key : new String[] {"province", "area_id", "type_id", "related"}) {
            out.remove(key);
        }
        api.images(out, "cover");
        if (out.has("tag")) {
            for (JsonElement tag : out.getAsJsonArray("tag")) {
                api.images(tag.getAsJsonObject(), "url");
            }
        }
        if (trail.has("created_by")) {
            out.add("created_by", api.userInfo(Api.num(trail, "created_by")));
        }
        out.addProperty("logs_count", Api.countBy(s.table("travelogs"), "trail_id", id));
        out.addProperty("activity_count", Api.countBy(s.table("activities"), "trail_id", id));
        out.addProperty("discussion_bbs_count", Api.countBy(bbsOf(trail), "trail_id", id));
        out.addProperty("score_count", scores(trail).size());
        out.addProperty("trail_score", average(trail));
        out.addProperty("willing", count(WISH, id));
        out.addProperty("visited", count(VISIT, id));
        out.addProperty("is_willing", viewer != null && api.favored(viewer, WISH, id) ? 1 : 0);
        out.addProperty("is_visited", viewer != null && api.favored(viewer, VISIT, id) ? 1 : 0);
        out.add("crowds", crowds(trail));
        out.add("pictures", pictures(trail, viewer));
        return out;
    }

    /** The crowd tags that the trail's scores gave, each with how many scores gave it. */
    JsonArray crowds(JsonObject trail) {
        JsonArray out = new JsonArray();
        for (JsonObject crowd : s.table("trail_crowds")) {
            int n = 0;
            for (JsonObject score : scores(trail)) {
                if (score.has("crowds") && score.getAsJsonArray("crowds").contains(crowd.get("id"))) {
                    n++;
                }
            }
            if (n > 0) {
                JsonObject c = crowd.deepCopy();
                c.addProperty("count", n);
                out.add(c);
            }
        }
        return out;
    }

    /** The pictures of the posts in the trail's travelogs, each with its travelog and post. */
    JsonArray pictures(JsonObject trail, JsonObject viewer) {
        JsonArray out = new JsonArray();
        for (JsonObject log : s.table("travelogs")) {
            if (Api.num(log, "trail_id") != Api.num(trail, "id")) {
                continue;
            }
            for (JsonElement p : api.posts(log, viewer)) {
                JsonObject post = p.getAsJsonObject();
                if (!post.has("pictures")) {
                    continue;
                }
                for (JsonElement pic : post.getAsJsonArray("pictures")) {
                    JsonObject picture = pic.getAsJsonObject().deepCopy();
                    picture.add("log", api.logItem(log));
                    picture.add("post", post);
                    out.add(picture);
                }
            }
        }
        return out;
    }

    List<JsonObject> scores(JsonObject trail) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject score : s.table("trail_scores")) {
            if (Api.num(score, "trail_id") == Api.num(trail, "id")) {
                out.add(score);
            }
        }
        return out;
    }

    float average(JsonObject trail) {
        List<JsonObject> scores = scores(trail);
        float sum = 0;
        for (JsonObject score : scores) {
            sum += score.get("score").getAsFloat();
        }
        return scores.isEmpty() ? 0 : Math.round(sum / scores.size() * 10) / 10f;
    }

    JsonObject myScore(JsonObject trail, JsonObject user) {
        for (JsonObject score : scores(trail)) {
            if (Api.num(score, "user_id") == Api.num(user, "id")) {
                return score;
            }
        }
        return null;
    }

    /** A score as the lists show it: its author, its value (trail_score) and its crowd tags. */
    JsonObject score(JsonObject score) {
        JsonObject out = new JsonObject();
        out.addProperty("id", Api.num(score, "id"));
        out.add("created_by", api.userInfo(Api.num(score, "user_id")));
        out.addProperty("created_date", Api.num(score, "created_date"));
        out.addProperty("last_modified_date", Api.num(score, "last_modified_date"));
        out.addProperty("comment", Api.str(score, "comment"));
        out.addProperty("score", Math.round(score.get("score").getAsFloat()));
        out.addProperty("trail_score", score.get("score").getAsFloat());
        JsonArray crowds = new JsonArray();
        if (score.has("crowds")) {
            for (JsonElement id : score.getAsJsonArray("crowds")) {
                JsonObject crowd = s.find("trail_crowds", id.getAsLong());
                if (crowd != null) {
                    crowds.add(crowd);
                }
            }
        }
        out.add("crowds", crowds);
        return out;
    }

    int count(int type, long id) {
        int n = 0;
        for (JsonObject f : s.table("favorites")) {
            if (Api.num(f, "object_type") == type && Api.num(f, "object_id") == id) {
                n++;
            }
        }
        return n;
    }

    JsonObject userTrails(Request r, int type) throws Status {
        JsonObject user = s.find("users", r.getLong("user_id", -1));
        if (user == null) {
            throw new Status(404);
        }
        List<JsonObject> trails = new ArrayList<JsonObject>();
        for (JsonObject f : s.table("favorites")) {
            JsonObject trail = Api.num(f, "user_id") == Api.num(user, "id") && Api.num(f, "object_type") == type
                    ? s.find("trails", Api.num(f, "object_id")) : null;
            if (trail != null) {
                JsonObject out = trail(trail, user);
                JsonObject mine = myScore(trail, user);
                out.addProperty("my_score", mine == null ? 0 : mine.get("score").getAsFloat());
                trails.add(out);
            }
        }
        Collections.reverse(trails);
        return Api.page(trails, "trails", r.getLong("cur_page", 1), r.getLong("page_size", 20));
    }

    List<JsonObject> bbsOf(JsonObject trail) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject p : s.table("bbs")) {
            if (Api.num(p, "trail_id") == Api.num(trail, "id") && Api.num(p, "bbs_catid") == Api.num(trail, "discussion_bbs_catid")) {
                out.add(p);
            }
        }
        return out;
    }

    /** Adds a favorite of the type for each trail id of the JSON array body that the user lacks. */
    JsonObject addAll(JsonObject user, int type, String body) throws Status {
        for (JsonElement e : JsonParser.parseString(body).getAsJsonArray()) {
            long id = e.getAsLong();
            if (s.find("trails", id) == null) {
                throw new Status(404);
            }
            if (!api.favored(user, type, id)) {
                JsonObject f = new JsonObject();
                f.addProperty("user_id", Api.num(user, "id"));
                f.addProperty("object_type", type);
                f.addProperty("object_id", id);
                s.table("favorites").add(f);
            }
        }
        return new JsonObject();
    }
}
