/*
 * Stores comments on favorite BBS posts through one lazily created shared DAO on DbHelper.
 * syncComment upserts incoming comments by their server id and writes each author's profile
 * through ProfileDaoImpl. Reads and deletes select rows by the bbsId or id column, and reads are
 * ordered by createdDate.
 */
package com.briralix.op.hiker.database;

import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.briralix.op.hiker.model.UserFavoriteBBSComment;

import java.util.List;
import java.util.concurrent.Callable;

public class UserFavoriteBBSCommentDaoImpl extends DbHelper<UserFavoriteBBSComment> {
    private static UserFavoriteBBSCommentDaoImpl instance = null;
    private static final String                  TAG = "UserFavoriteBBSCommentCommentDaoImpl";

    private UserFavoriteBBSCommentDaoImpl() {
    };

    private static final String COLUMN_CREATED_DATE   = "createdDate";

    public synchronized static UserFavoriteBBSCommentDaoImpl getInstance() {
        if (instance == null) {
            instance = new UserFavoriteBBSCommentDaoImpl();
        }
        return instance;
    }

    /**
     * The whole list runs as one batch task on the comment DAO. Any exception ends the batch early
     * and is logged with only a fixed message, so the caller gets no sign of failure.
     */
    public void syncComment(final List<UserFavoriteBBSComment> comments) {
        try {
            getDao(UserFavoriteBBSComment.class).callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws SQLiteException {
                    for (UserFavoriteBBSComment comment : comments) {
                        // Comments without an author skip the profile write and are still stored.
                        if (comment.getCreatedBy() != null) {
                            ProfileDaoImpl.getInstance().createOrUpdate(comment.getCreatedBy());
                        }
                        // Copying the stored _id onto the incoming object makes update overwrite
                        // that row rather than add a second copy of the same server comment; ids
                        // not yet stored are inserted.
                        UserFavoriteBBSComment commentLocal = query(UserFavoriteBBSComment.class, "id", comment.getId());
                        if (commentLocal != null) {
                            comment.set_id(commentLocal.get_id());
                            update(comment);
                        } else {
                            create(comment);
                        }
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "syncComment Exception");
        }
    }

    public List<UserFavoriteBBSComment> queryCommentsByBBSId(final long bbsId) {
        return queryForAllOrderby(UserFavoriteBBSComment.class, "bbsId",
                bbsId, COLUMN_CREATED_DATE, false);
    }

    public void removeCommentsByBBSId(long bbsId) {
        removeByOneColumn(UserFavoriteBBSComment.class, "bbsId", bbsId);
    }

    /**
     * Remove comment by comment id
     * 
     * @param commentId
     * */
    public void removeCommentByCommentId(long commentId) {
        removeByOneColumn(UserFavoriteBBSComment.class, "id", commentId);
    }
}
