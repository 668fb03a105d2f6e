/*
 * Singleton store for activity comments. syncComment upserts a batch by comment id, storing each
 * author's profile first. Reads return an activity's comments ordered by created date, and
 * removals work by activity id or by comment id.
 */
package com.briralix.op.hiker.database;

import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.briralix.op.hiker.model.ActivityComment;

import java.util.List;
import java.util.concurrent.Callable;

public class ActivityCommentDaoImpl extends DbHelper<ActivityComment> {
    private static final String TAG = "ActivityCommentDaoImpl";

    private static final String COLUMN_ACTIVITY_ID = "activityId";
    private static final String COLUMN_COMMENT_ID = "id";

    private static ActivityCommentDaoImpl instance = null;

    private static final String COLUMN_CREATED_DATE = "createdDate";

    private ActivityCommentDaoImpl() {
    }

    public static synchronized ActivityCommentDaoImpl getInstance() {
        if (instance == null) {
            instance = new ActivityCommentDaoImpl();
        }
        return instance;
    }

    public void syncComment(final List<ActivityComment> comments) {
        try {
            getDao(ActivityComment.class).callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws SQLiteException {
                    for (ActivityComment message : comments) {
                        // The author is written before the comment; a comment with no author is
                        // still stored.
                        if (message.getCreatedBy() != null) {
                            ProfileDaoImpl.getInstance().createOrUpdate(message.getCreatedBy());
                        }
                        // An existing row with the same comment id keeps its local key, so the
                        // write updates it rather than adding a duplicate.
                        ActivityComment comment = query(ActivityComment.class, COLUMN_COMMENT_ID, message.getId());
                        if (comment != null) {
                            message.set_id(comment.get_id());
                            update(message);
                        } else {
                            create(message);
                        }
                    }
                    return null;
                }

            });
        } catch (Exception e) {
            // The exception is logged without its stack trace and swallowed, so a failed sync is
            // silent to the caller.
            Log.e(TAG, "syncComment Exception");
        }
    }

    /**
     * A collection method to get comments from local database using activity
     * id.
     * 
     * @param activityId
     * @return ActivityComment list.
     */
    public List<ActivityComment> queryCommentsByActivityId(long activityId) {
        // The false flag is passed to the inherited queryForAllOrderby to choose the direction of
        // the created-date ordering.
        return queryForAllOrderby(ActivityComment.class, COLUMN_ACTIVITY_ID, activityId, COLUMN_CREATED_DATE, false);
    }

    /**
     * A collection method to remove comments from local database using
     * activity id.
     * 
     * @param activityId
     */
    public void removeCommentsByActivityId(long activityId) {
        // Deletes every stored comment of that activity in one call.
        removeByOneColumn(ActivityComment.class, COLUMN_ACTIVITY_ID, activityId);
    }

    /**
     * A collection method to remove comment by comment id .
     * 
     * @param commentId
     */
    public void removeCommentByCommentId(long commentId) {
        removeByOneColumn(ActivityComment.class, COLUMN_COMMENT_ID, commentId);
    }
}
