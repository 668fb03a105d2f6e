/*
 * Keeps Activity rows in the local database and also stores the records an activity carries in
 * their own tables. One shared instance is handed out by getInstance. List writes run inside the
 * DAO's callBatchTasks, so a list is stored in one batch, and any exception there is logged rather
 * than thrown. Reads and deletes use an int code to group the stored status values into three
 * sets. updateActivity matches a row by its server id, then saves the club, creator profile,
 * types, photos and photo posts that the activity holds.
 */
package com.briralix.op.hiker.database;

import android.util.Log;

import com.briralix.op.hiker.model.Activity;
import com.briralix.op.hiker.model.PostActivityPhoto;
import com.briralix.op.hiker.util.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ActivityDaoImpl extends DbHelper<Activity> {
    private static final String TAG = "ActivityDaoImpl";
    /**
     * Column holding the server-side id. getActivity and updateActivity match on it, as distinct
     * from the local key read through get_id.
     */
    private static final String COLUMN_ACTIVITY_ID = "id";
    private static final String STATUS = "status";
    /**
     * Column paired with the isCurrentUser flag, so deleteActivityByStatus only clears rows of one
     * owner kind.
     */
    private static final String ISCURRENTUSER = "isCurrentUser";
    private static ActivityDaoImpl instance = null;

    private ActivityDaoImpl() {

    }

    /**
     * Creates the single instance lazily; synchronized so two threads arriving first at the same
     * time cannot build two.
     */
    public static synchronized ActivityDaoImpl getInstance() {
        if (instance == null) {
            instance = new ActivityDaoImpl();
        }

        return instance;
    }

    /**
     * Stores every activity through createModel inside one batch. An exception on any item ends
     * the loop at that item and is only logged, so the caller gets no signal.
     */
    public synchronized void createActivity(final List<Activity> activities) {
        try {
            getDao(Activity.class).callBatchTasks(new Callable<Void>() {

                @Override
                public Void call() {
                    for (Activity activity : activities) {
                        createModel(activity);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "createActivity with list Exception");
        }
    }

    /**
     * Single-item form of the method above, still wrapped in a batch call so errors are logged the
     * same way.
     */
    public synchronized void createActivity(final Activity activity) {
        try {
            getDao(Activity.class).callBatchTasks(new Callable<Void>() {

                @Override
                public Void call() throws Exception {
                    createModel(activity);
                    return null;
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "createActivity Exception");
        }
    }

    /**
     * Unlike createActivity this is not synchronized, and it stores each item with
     * createOrUpdateByServerId instead of createOrUpdateByStatus.
     */
    public void updateActivitys(final List<Activity> activities) {
        try {
            getDao(Activity.class).callBatchTasks(new Callable<Void>() {

                @Override
                public Void call() {
                    for (Activity activity : activities) {
                        createOrUpdateByServerId(activity);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "createActivitys with list Exception");
        }
    }

    /**
     * Shared write step for both createActivity forms.
     */
    private void createModel(Activity activity) {
        createOrUpdateByStatus(activity);
    }

    /**
     * Maps a code to the status values it covers and joins their rows in a fixed order. For code 1
     * the list holds open rows first, then ongoing, deadline and full. Any code other than 0, 1 or
     * 2 returns an empty list, never null.
     */
    public synchronized List<Activity> queryActivityByStatus(int status) {
        List<Activity> resultList = new ArrayList<Activity>();
        if ((status == 0)) {
            // Each status is fetched by its own equality query on a new helper. A null result is
            // skipped, so the list only gains rows that were found.
            List<Activity> draftActivities = new DbHelper<Activity>().queryForAll(Activity.class,
                    STATUS, Constants.ACTIVITY_STATUS_DRAFT);
            if (draftActivities != null) {
                resultList.addAll(draftActivities);
            }

            List<Activity> reviewingActivities = new DbHelper<Activity>().queryForAll(
                    Activity.class, STATUS, Constants.ACTIVITY_STATUS_REVIEWING);
            if (reviewingActivities != null) {
                resultList.addAll(reviewingActivities);
            }
        } else if ((status == 1)) {
            List<Activity> openActivities = new DbHelper<Activity>().queryForAll(Activity.class,
                    STATUS, Constants.ACTIVITY_STATUS_OPEN);
            if (openActivities != null) {
                resultList.addAll(openActivities);
            }

            List<Activity> ongoingActivities = new DbHelper<Activity>().queryForAll(Activity.class,
                    STATUS, Constants.ACTIVITY_STATUS_ONGOING);
            if (ongoingActivities != null) {
                resultList.addAll(ongoingActivities);
            }

            List<Activity> deadlineActivities = new DbHelper<Activity>().queryForAll(Activity.class,
                    STATUS, Constants.ACTIVITY_STATUS_DEADLINE);
            if (deadlineActivities != null) {
                resultList.addAll(deadlineActivities);
            }

            List<Activity> fullActivities = new DbHelper<Activity>().queryForAll(Activity.class,
                    STATUS, Constants.ACTIVITY_STATUS_FULL);
            if (fullActivities != null) {
                resultList.addAll(fullActivities);
            }
        } else if ((status == 2)) {
            List<Activity> finishedActivities = new DbHelper<Activity>().queryForAll(
                    Activity.class, STATUS, Constants.ACTIVITY_STATUS_FINISHED);
            if (finishedActivities != null) {
                resultList.addAll(finishedActivities);
            }

            List<Activity> cancelActivities = new DbHelper<Activity>().queryForAll(Activity.class,
                    STATUS, Constants.ACTIVITY_STATUS_CANCELED);
            if (cancelActivities != null) {
                resultList.addAll(cancelActivities);
            }
        }

        return resultList;
    }

    /**
     * Deletes with the same code-to-status grouping as queryActivityByStatus, but only rows whose
     * isCurrentUser column equals the flag. For example, code 2 with true clears finished and
     * canceled rows marked true and leaves the rest. Other codes delete nothing.
     */
    public synchronized void deleteActivityByStatus(int status, boolean isCurrentUser) {
        if ((status == 0)) {
            new DbHelper<Activity>().removeByOneColumn(Activity.class, STATUS,
                    Constants.ACTIVITY_STATUS_DRAFT, ISCURRENTUSER, isCurrentUser);
            new DbHelper<Activity>().removeByOneColumn(Activity.class, STATUS,
                    Constants.ACTIVITY_STATUS_REVIEWING, ISCURRENTUSER, isCurrentUser);
        } else if ((status == 1)) {
            new DbHelper<Activity>().removeByOneColumn(Activity.class, STATUS,
                    Constants.ACTIVITY_STATUS_OPEN, ISCURRENTUSER, isCurrentUser);
            new DbHelper<Activity>().removeByOneColumn(Activity.class, STATUS,
                    Constants.ACTIVITY_STATUS_ONGOING, ISCURRENTUSER, isCurrentUser);
            new DbHelper<Activity>().removeByOneColumn(Activity.class, STATUS,
                    Constants.ACTIVITY_STATUS_DEADLINE, ISCURRENTUSER, isCurrentUser);
            new DbHelper<Activity>().removeByOneColumn(Activity.class, STATUS,
                    Constants.ACTIVITY_STATUS_FULL, ISCURRENTUSER, isCurrentUser);
        } else if ((status == 2)) {
            new DbHelper<Activity>().removeByOneColumn(Activity.class, STATUS,
                    Constants.ACTIVITY_STATUS_FINISHED, ISCURRENTUSER, isCurrentUser);
            new DbHelper<Activity>().removeByOneColumn(Activity.class, STATUS,
                    Constants.ACTIVITY_STATUS_CANCELED, ISCURRENTUSER, isCurrentUser);
        }
    }

    /**
     * Looks up by the server id column, so a row is found only if it was stored with that id.
     */
    public Activity getActivity(long activityId) {
        return query(Activity.class, COLUMN_ACTIVITY_ID, activityId);
    }

    /**
     * Upserts by server id: on a match, the stored row's local _id is given to the incoming object
     * so that update rewrites that row rather than adding a second one. Without a match the object
     * is created as a new row. The nested records are saved afterwards through their own
     * singletons.
     */
    public void updateActivity(Activity activity) {
        Activity exItem = getActivity(activity.getId());

        if (exItem == null) {
            create(activity);
        } else {
            activity.set_id(exItem.get_id());
            update(activity);
        }

        // Club and creator are saved only when present, and the creator goes through syncProfile
        // rather than createOrUpdate.
        if (activity.getClub() != null) {
            ClubDaoImpl.getInstance().createOrUpdate(activity.getClub());
        }

        if (activity.getCreatedBy() != null) {
            ProfileDaoImpl.getInstance().syncProfile(activity.getCreatedBy());
        }

        ActivityTypeDaoImpl.getInstance().save(activity.getActivityTypes());

        // The photo list is synced first. After that, each photo that has a post gets its post
        // synced, one call per photo.
        List<PostActivityPhoto> photos = activity.getPictures();
        if (photos != null) {
            PostActivityPhotoDaoImpl.getInstance().sync(photos);
    
            for (PostActivityPhoto photo : photos) {
                if (photo.getPost() != null) {
                    PostLiveVoDaoImpl.getInstance().syncPostLiveVo(photo.getPost());
                }
            }
        }
    }
    
}
