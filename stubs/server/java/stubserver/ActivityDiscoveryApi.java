/*
 * Part of the stand-in for the app's backend (see HikerServer): activity discovery. The search
 * (by keyword, category, city, trail and sort order; also a trail page's activities), the search
 * tags and a user's collected activities. (An activity's detail is ActivityDetailApi's.)
 */
package stubserver;

import static stubserver.Api.num;
import static stubserver.Api.page;
import static stubserver.Api.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubserver.HikerServer.Status;

class ActivityDiscoveryApi {

    static void register(final HikerServer s, final Api api) {
        // Search: keywords match the title, destination, club or a tag; a category's name also
        // matches its keyword. sort 1 = nearest start first, 2 = lowest price first.
        s.route("GET", "/rest/v3/activities", r -> {
            long trail = r.getLong("trail_id", 0);
            long city = r.getLong("city", 0); // an area number, matched against area_id (city is the start city)
            String keywords = r.get("keywords").trim();
            String catKeyword = null;
            for (JsonObject cat : s.table("activity_cats")) {
                if (!keywords.isEmpty() && str(cat, "name").equals(keywords)) {
                    catKeyword = str(cat, "keyword");
                }
            }
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonObject a : s.table("activities")) {
                if ((trail <= 0 || num(a, "trail_id") == trail) && (city <= 0 || num(a, "area_id") == city)
                        && (matches(a, keywords) || (catKeyword != null && matches(a, catKeyword)))) {
                    found.add(a);
                }
            }
            long sort = r.getLong("sort", 0);
            if (sort == 1) {
                found.sort(Comparator.comparingLong(a -> num(a, "start_time")));
            } else if (sort == 2) {
                found.sort(Comparator.comparingLong(a -> num(a, "min_cost")));
            }
            List<JsonObject> items = new ArrayList<JsonObject>();
            for (JsonObject a : found) {
                items.add(api.activityItem(a));
            }
            return page(items, "activities", r.getLong("cur_page", 1), r.getLong("page_size", 20));
        });

        s.route("GET", "/rest/v2/activity/searchtags", r -> {
            JsonObject reply = new JsonObject();
            reply.add("tags", HikerServer.array(s.table("activity_tags")));
            return reply;
        });

        // The activities that a user collected (favorites of object_type 0), newest first.
        s.route("GET", "/rest/v3/favorite/activities", r -> {
            long userId = r.getLong("user_id", -1);
            if (s.find("users", userId) == null) {
                throw new Status(404);
            }
            List<JsonObject> items = new ArrayList<JsonObject>();
            for (JsonObject f : s.table("favorites")) {
                JsonObject a = num(f, "object_type") == 0 && num(f, "user_id") == userId
                        ? s.find("activities", num(f, "object_id")) : null;
                if (a != null) {
                    JsonObject item = api.activityItem(a);
                    item.addProperty("canreg", num(a, "activity_status") == 0 ? 1 : 0);
                    items.add(0, item);
                }
            }
            return page(items, "activities", r.getLong("cur_page", 1), r.getLong("page_size", 20));
        });
    }

    private static boolean matches(JsonObject a, String keyword) {
        if (keyword.isEmpty() || str(a, "title").contains(keyword) || str(a, "destination").contains(keyword)
                || (a.has("club") && str(a.getAsJsonObject("club"), "title").contains(keyword))) {
            return true;
        }
        if (a.has("tag")) {
            for (JsonElement t : a.getAsJsonArray("tag")) {
                if (t.getAsString().contains(keyword)) {
                    return true;
                }
            }
        }
        return false;
    }
}
