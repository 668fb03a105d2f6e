/*
 * Checks that deserializing a JSON activity-list reply into an ActivityListCollector fills the
 * page counters and each item's scalar fields. It then checks that copying one item into an
 * Activity carries over the nested club object and the tag array as activity types.
 */
package com.briralix.op.hiker.http;

import static org.junit.Assert.assertEquals;

import com.briralix.op.hiker.http.collector.ActivityListCollector;
import com.briralix.op.hiker.http.collector.model.ActivityListCollectorInfo;
import com.briralix.op.hiker.model.Activity;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpSerializerTest {

    @Test
    public void fillsActivityListWithNestedItemsClubAndTags() throws Exception {
        // The first item has a nested object, a string array and a key the collector has no field
        // for; the second has only id and title. The assertions below only hold if the unknown key
        // does not stop deserialization of the rest.
        String reply = "{\"activities\":["
                + "{\"id\":42,\"title\":\"Huangshan\",\"start_time\":1400000000,\"cost\":250,"
                + "\"club\":{\"title\":\"Peak Club\",\"phone\":\"010-1234\"},\"tag\":[\"camp\",\"snow\"],"
                + "\"unknown_key\":true},"
                + "{\"id\":43,\"title\":\"Taishan\"}],"
                + "\"total\":17,\"cur_page\":2}";

        ActivityListCollector collector = new ActivityListCollector();
        HttpSerializer.deserializeJSONObject(collector, new JSONObject(reply));

        // The reply has no status key, and the test expects 0 for it.
        assertEquals(0, collector.getStatus());
        assertEquals(17, collector.getTotal());
        assertEquals(2, collector.getCurPage());
        List<ActivityListCollectorInfo> items = collector.getActivities();
        assertEquals(2, items.size());
        assertEquals(42, items.get(0).getId());
        assertEquals(1400000000L, items.get(0).getStart_time());
        assertEquals(250, items.get(0).getCost());
        assertEquals("Taishan", items.get(1).getTitle());

        // copyTo fills the given Activity and returns it. Club and tags are checked only through
        // this copy, with the tags kept in reply order, so snow is at index 1.
        Activity activity = items.get(0).copyTo(new Activity());
        assertEquals("Peak Club", activity.getClub().getTitle());
        assertEquals("010-1234", activity.getClub().getPhone());
        assertEquals(2, activity.getActivityTypes().size());
        assertEquals("snow", activity.getActivityTypes().get(1).getTitle());
    }
}
