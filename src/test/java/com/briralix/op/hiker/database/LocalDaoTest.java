/*
 * Exercises the DAO singletons against a real ORMLite database under Robolectric, calling them in
 * the sequences the app's screens and tasks use and checking each user's rows afterwards.
 * freshDatabase() clears every static DAO instance and the database helper before each test and
 * signs in profile 7, so calls that filter by the signed-in user see user 7. Each test builds its
 * rows with the small factories (wished, log, post, photo, day) and compares id lists from the
 * extracting helpers, so the order of rows matters in every list assertion.
 */
package com.briralix.op.hiker.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.model.PostLiveVo;
import com.briralix.op.hiker.model.PostPhoto;
import com.briralix.op.hiker.model.UserTravelogVo;
import com.briralix.op.hiker.model.Wished;
import com.briralix.op.hiker.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The app's DAOs on the ORMLite database that SQLiteHelperOrm creates, called as the screens,
 * tasks and APIManager call them. Runs under the app's own Application (HiKingApp), which the
 * helper and the per-user filters read.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalDaoTest {

    @Before
    public void freshDatabase() throws Exception {
        // The helper and the DAO singletons are static; each test gets its own app and database.
        for (Class<?> c : Arrays.<Class<?>>asList(TrailWishedDaoImpl.class,
                UserTravelogVoDaoImpl.class, PostLiveVoDaoImpl.class, PostPhotoDaoImpl.class,
                PostCommentDaoImpl.class, ProfileDaoImpl.class)) {
            // Clears each cached DAO instance, so none left from an earlier test is reused.
            forget(c, "instance");
        }
        // The helper behind DbHelper is cleared as well.
        forget(DbHelper.class, "mSqLiteHelperOrm");
        // User 7 is the signed-in profile for queries that read it, such as getLogSyncWait.
        HiKingApp.setProfileID(7L);
    }

    @Test
    public void wishedRefreshKeepsUnsyncedWishesAndUpdatesInPlace() {
        TrailWishedDaoImpl dao = TrailWishedDaoImpl.getInstance();
        dao.create(wished(7, 1, Constants.DB_ITEM_STATUS_INIT, "offline"));
        dao.create(wished(7, 2, Constants.DB_ITEM_STATUS_SYNCED, "old"));
        // User 8 also has trail 1, to show that each call keeps to its own user.
        dao.create(wished(8, 1, Constants.DB_ITEM_STATUS_SYNCED, "other user"));

        // APIManager.getWished, page 1: clear the user's synced rows, then sync the server list.
        dao.deleteByUserId(7);
        dao.sync(Arrays.asList(wished(7, 1, Constants.DB_ITEM_STATUS_SYNCED, "server"),
                wished(7, 3, Constants.DB_ITEM_STATUS_SYNCED, "new")));

        // Trail 2 is gone and the server's trail 3 added: [1, 3].
        assertEquals(Arrays.asList(1L, 3L), trailIds(dao.getTrails(7)));
        // Trail 1 took the server's name in place, and it is still listed as unsynced.
        assertEquals("server", dao.getTrail(7, 1).getName());
        assertEquals(Arrays.asList(1L), trailIds(dao.getUnsyncWishedTrails(7)));
        // User 8's row is untouched by user 7's refresh.
        assertEquals(1, dao.getTrails(8).size());

        // CancelWishedTask removes the one wish of that user only.
        dao.delete(7, 1);
        assertNull(dao.getTrail(7, 1));
        assertNotNull(dao.getTrail(8, 1));
    }

    @Test
    public void fullTravelogSyncReplacesOnlyThatUsersLogs() {
        UserTravelogVoDaoImpl dao = UserTravelogVoDaoImpl.getInstance();
        dao.sync(Arrays.asList(log(1, 7, 0, 0), log(2, 7, 0, 0), log(3, 8, 0, 0)));

        UserTravelogVo renamed = log(1, 7, 0, 0);
        renamed.setName("renamed");
        // A full sync for user 7 with logs 1 (renamed) and 4: log 2, missing from the list, goes,
        // while log 3 of user 8 stays.
        dao.syncAllTravelogs(Arrays.asList(renamed, log(4, 7, 0, 0)), 7);

        assertEquals(Arrays.asList(1L, 4L), logIds(dao.queryByUserId(7)));
        // Log 1 kept its id and took the new name.
        assertEquals("renamed", dao.queryTravelogVoById(1).getName());
        assertEquals(Arrays.asList(3L), logIds(dao.queryByUserId(8)));
    }

    @Test
    public void logsWaitingForUploadAreTheSignedInUsersOldestFirst() {
        UserTravelogVoDaoImpl dao = UserTravelogVoDaoImpl.getInstance();
        // Only logs 1 and 2 are user 7's with status 3; log 3 belongs to user 8 and log 4 has
        // status 1.
        dao.sync(Arrays.asList(log(1, 7, 3, 200), log(2, 7, 3, 100), log(3, 8, 3, 50),
                log(4, 7, 1, 10)));

        // Oldest sync update time first: log 2 (100) before log 1 (200).
        assertEquals(Arrays.asList(2L, 1L), logIds(dao.getLogSyncWait()));
    }

    @Test
    public void logDurationComesFromItsPostsInDayOrder() {
        UserTravelogVo log = log(500, 7, 0, 0);
        UserTravelogVoDaoImpl.getInstance().sync(log);
        // Posts 11 (3 May) and 12 (1 May) belong to log 500; post 13 is on log 501 and must not
        // count.
        PostLiveVoDaoImpl.getInstance().syncPostLiveVo(Arrays.asList(post(11, log, day(3, 9)),
                post(12, log, day(1, 18)), post(13, log(501, 7, 0, 0), day(20, 12))));

        // Returned in day order, 12 before 11, whatever the insertion order.
        assertEquals(Arrays.asList(12L, 11L),
                postIds(PostLiveVoDaoImpl.getInstance().getPostByLogId(500)));

        // Recomputes the log's figures from its stored posts.
        UserTravelogVoDaoImpl.getInstance().updateLogDuration(500);
        UserTravelogVo stored = UserTravelogVoDaoImpl.getInstance().queryTravelogVoById(500);
        // 2 for the two posts of log 500.
        assertEquals(2, stored.getPhotoNumber());
        // 1 May to 3 May counted inclusively gives 3 days, and the start is the earliest post's
        // day, 2024/05/01.
        assertEquals(3, stored.getTotalDays());
        assertEquals("2024/05/01", stored.getStartDate());
    }

    @Test
    public void resyncedPostReplacesItsPhotos() {
        UserTravelogVo log = log(500, 7, 0, 0);
        PostLiveVo post = post(11, log, day(1, 9));
        post.setPhotos(Arrays.asList(photo(11, "a"), photo(11, "b")));
        PostLiveVoDaoImpl.getInstance().syncPostLiveVo(post);
        post.setPhotos(Arrays.asList(photo(11, "c")));
        // Syncing the same post again with one photo must not leave the earlier two behind.
        PostLiveVoDaoImpl.getInstance().syncPostLiveVo(post);

        List<PostLiveVo> posts = PostLiveVoDaoImpl.getInstance().getPostByLogId(500);
        assertEquals(1, posts.size());
        // Only photo c remains: the resync replaced the photo set instead of adding to it.
        assertEquals(1, posts.get(0).getPhotos().size());
        assertEquals("c", posts.get(0).getPhotos().get(0).getPicture());
    }

    private static Wished wished(long userId, long trailId, byte status, String name) {
        Wished w = new Wished();
        w.setUserId(userId);
        w.setId(trailId);
        w.setStatus(status);
        w.setName(name);
        return w;
    }

    private static UserTravelogVo log(long id, long userId, int syncStatus, long syncUpdateTime) {
        UserTravelogVo log = new UserTravelogVo();
        log.setId(id);
        log.setUserId(userId);
        log.setSyncStatus(syncStatus);
        log.setSyncUpdateTime(syncUpdateTime);
        return log;
    }

    private static PostLiveVo post(long id, UserTravelogVo log, long day) {
        PostLiveVo post = new PostLiveVo();
        post.setId(id);
        post.setLog(log);
        post.setDay(day);
        return post;
    }

    private static PostPhoto photo(long postId, String url) {
        PostPhoto photo = new PostPhoto();
        photo.setPostId(postId);
        photo.setPicture(url);
        return photo;
    }

    /** A time on the given day of May 2024, in the default time zone as the app formats it. */
    private static long day(int dayOfMonth, int hour) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes every field first, so seconds and milliseconds are 0 and equal arguments
        // give equal times.
        c.clear();
        // Calendar.MAY is month index 4, since Calendar months count from zero.
        c.set(2024, Calendar.MAY, dayOfMonth, hour, 0);
        return c.getTimeInMillis();
    }

    private static List<Long> trailIds(List<Wished> list) {
        List<Long> ids = new ArrayList<Long>();
        for (Wished w : list) {
            ids.add(w.getId());
        }
        return ids;
    }

    private static List<Long> logIds(List<UserTravelogVo> list) {
        List<Long> ids = new ArrayList<Long>();
        for (UserTravelogVo l : list) {
            ids.add(l.getId());
        }
        return ids;
    }

    private static List<Long> postIds(List<PostLiveVo> list) {
        List<Long> ids = new ArrayList<Long>();
        for (PostLiveVo p : list) {
            ids.add(p.getId());
        }
        return ids;
    }

    private static void forget(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        // The null target works because the field is static; an instance field would throw
        // NullPointerException.
        f.set(null, null);
    }
}
