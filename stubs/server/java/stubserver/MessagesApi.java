/*
 * Part of the stand-in for the app's backend (see HikerServer): a user's notices (the current list
 * and the legacy count and batch delete), read counts, and the channel that tells a PC browser
 * session of a phone's QR scan.
 */
package stubserver;

import static stubserver.Api.num;
import static stubserver.Api.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.HikerServer.Status;

class MessagesApi {

    static void register(final HikerServer s, final Api api) {
        // The user's notices published since the caller's last sync; the user's fetch time is kept,
        // so that the legacy count tells how many came after it.
        s.route("GET", "/rest/v2/notices", r -> {
            JsonObject user = s.user(r);
            long since = r.getLong("last_sync_time", 1);
            JsonArray notices = new JsonArray();
            for (JsonObject n : s.table("notices")) {
                if (num(n, "user_id") == num(user, "id") && num(n, "published_time") >= since) {
                    JsonObject out = n.deepCopy();
                    out.add("published_by", api.userInfo(num(n, "published_by")));
                    notices.add(out);
                }
            }
            long now = System.currentTimeMillis() / 1000;
            user.addProperty("notices_read_time", now);
            JsonObject reply = new JsonObject();
            reply.add("notices", notices);
            reply.addProperty("total", notices.size());
            reply.addProperty("last_sync_time", now);
            return reply;
        });
        s.route("POST", "/rest/v1/notice/remove", r -> {
            JsonObject user = s.user(r);
            remove(s, user, JsonParser.parseString(r.get("notice_ids")).getAsJsonArray());
            return new JsonObject();
        });

        // Legacy: the count of the user's notices published after the user last fetched them (none
        // for a guest: the count is asked for on a timer whoever uses the app).
        s.route("GET", "/rest/internalMessage/count", r -> {
            JsonObject user = s.userOrNull(r);
            int count = 0;
            for (JsonObject n : s.table("notices")) {
                if (user != null && num(n, "user_id") == num(user, "id") && num(n, "published_time") > num(user, "notices_read_time")) {
                    count++;
                }
            }
            return new JsonPrimitive(count);
        });
        s.route("POST", "/rest/internalMessage/delete", r -> {
            remove(s, s.user(r), JsonParser.parseString(r.body).getAsJsonArray());
            return new JsonObject();
        });

        // Read counts: each object's clicks are added to its count (an activity's "click", a log's
        // or trail's "view_count"). Reads are counted for guests too, so no token is needed.
        s.route("POST", "/rest/v1/click", r -> {
            for (JsonElement e : JsonParser.parseString(r.get("object")).getAsJsonArray()) {
                JsonObject click = e.getAsJsonObject();
                String kind = kinds(num(click, "object_type"));
                JsonObject o = kind == null ? null : s.find(kind, num(click, "object_id"));
                String count = "activities".equals(kind) ? "click" : "view_count";
                if (o != null) {
                    o.addProperty(count, num(o, count) + Math.max(1, num(click, "click")));
                }
            }
            return new JsonObject();
        });

        // A PC browser session's channel hears the phone's scan, and then the log chosen for editing.
        s.route("POST", "/rest/v1/tuisongbao/engine/channel/{channel_name}", r -> {
            JsonObject user = s.user(r);
            if (!r.get("channel_name").startsWith("tubu-")) {
                throw new Status(404);
            }
            JsonObject event = new JsonObject();
            event.addProperty("channel_name", r.get("channel_name"));
            event.addProperty("event_name", r.get("event_name"));
            event.addProperty("user_id", num(user, "id"));
            if (!r.get("log_id").isEmpty()) {
                event.addProperty("log_id", r.getLong("log_id", 0));
            }
            s.table("pc_events").add(event);
            return new JsonObject();
        });
    }

    private static void remove(HikerServer s, JsonObject user, JsonArray ids) {
        Set<Long> gone = new HashSet<Long>();
        for (JsonElement id : ids) {
            gone.add(id.getAsLong());
        }
        List<JsonObject> keep = new ArrayList<JsonObject>();
        for (JsonObject n : s.table("notices")) {
            if (!(num(n, "user_id") == num(user, "id") && gone.contains(num(n, "id")))) {
                keep.add(n);
            }
        }
        s.table("notices").retainAll(keep);
    }

    /** The table of a read count's object type: 0 activity, 1 trail, 2 travelog. */
    private static String kinds(long type) {
        return type == 0 ? "activities" : type == 1 ? "trails" : type == 2 ? "travelogs" : null;
    }
}
