/*
 * Singleton store for BBSComment rows. syncComment upserts a list by server id in one batch and
 * saves each comment's author profile first. The read and delete methods address comments by bbsId
 * or by comment id.
 */
package com.briralix.op.hiker.database;

import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.briralix.op.hiker.model.BBSComment;

import java.util.List;
import java.util.concurrent.Callable;

public class BBSCommentDaoImpl extends DbHelper<BBSComment> {
    private static final String TAG = "BBSCommentDaoImpl";

    private static final String COLUMN_CREATED_DATE = "createdDate";

    private static BBSCommentDaoImpl instance = null;

    private BBSCommentDaoImpl() {

    }

    public synchronized static BBSCommentDaoImpl getInstance() {
        if (instance == null) {
            instance = new BBSCommentDaoImpl();
        }

        return instance;
    }

    /**
     * For each comment, stores its creator through ProfileDaoImpl, then looks for a row with the
     * same id column. On a match the local _id is copied over and the row updated; otherwise a new
     * row is created. Comments already stored but absent from the list stay, and an exception ends
     * the loop and is only logged.
     */
    public void syncComment(final List<BBSComment> comments) {
        try {
            getDao(BBSComment.class).callBatchTasks(new Callable<Void>() {

                @Override
                public Void call() throws SQLiteException {
                    for (BBSComment comment : comments) {
                        if (comment.getCreatedBy() != null) {
                            ProfileDaoImpl.getInstance().createOrUpdate(comment.getCreatedBy());
                        }

                        BBSComment bbsComment = query(BBSComment.class, "id", comment.getId());
                        if (bbsComment != null) {
                            comment.set_id(bbsComment.get_id());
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

    /**
     * Returns one board's comments sorted on createdDate, passing false as the order flag where
     * BBSCatDaoImpl passes true.
     */
    public List<BBSComment> queryCommentsByBBSId(long bbsId) {
        return queryForAllOrderby(BBSComment.class, "bbsId", bbsId, COLUMN_CREATED_DATE,
                false);
    }

    /**
     * Deletes every comment with this bbsId.
     */
    public void removeCommentsByBBSId(long bbsId) {
        removeByOneColumn(BBSComment.class, "bbsId", bbsId);
    }

    /**
     * Deletes by the comment's server id column rather than the local key.
     */
    public void removeCommentByCommentId(long commentId) {
        removeByOneColumn(BBSComment.class, "id", commentId);
    }
}
