/*
 * Saves and reads comments on BBS posts. syncComment merges a list into the table: it first saves
 * each comment author's profile, then matches the comment on its id column and either updates the
 * stored row under its _id or creates it. Reads return a post's comments ordered on createdDate,
 * and removal works by post id or by comment id.
 */
package com.briralix.op.hiker.database;

import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.briralix.op.hiker.model.UserBBSComment;

import java.util.List;
import java.util.concurrent.Callable;

public class UserBBSCommentDaoImpl extends DbHelper<UserBBSComment> {

    private static UserBBSCommentDaoImpl instance = null;
    private static final String COLUMN_CREATED_DATE = "createdDate";
    private static final String TAG = "UserBBSCommentCommentDaoImpl";

    private UserBBSCommentDaoImpl() {
    }

    public static synchronized UserBBSCommentDaoImpl getInstance() {
        if (instance == null) {
            instance = new UserBBSCommentDaoImpl();
        }
        return instance;
    }

    public void syncComment(final List<UserBBSComment> comments) {
        try {
            getDao(UserBBSComment.class).callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws SQLiteException {
                    for (UserBBSComment comment : comments) {
                        if (comment.getCreatedBy() != null) {
                            // The author's profile is written before the comment itself. A comment
                            // with a null creator skips this step.
                            ProfileDaoImpl.getInstance().createOrUpdate(
                                    comment.getCreatedBy());
                        }
                        UserBBSComment bbsComment = query(
                                UserBBSComment.class, "id",
                                comment.getId());
                        // A match on the id column means the comment is already stored. Its _id is
                        // copied so that update overwrites that row rather than adding a
                        // duplicate.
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
            // Only a fixed message is logged, without the exception, and the batch stops at the
            // failing comment.
            Log.e(TAG,
                    "syncComment Exception");
        }
    }

    public List<UserBBSComment> queryCommentsByBBSId(long bbsId) {
        return queryForAllOrderby(UserBBSComment.class, "bbsId", bbsId,
                COLUMN_CREATED_DATE, false);
    }

    public void removeCommentsByBBSId(long bbsId) {
        removeByOneColumn(UserBBSComment.class, "bbsId", bbsId);
    }
    
    public void removeCommentByCommentId(long commentId){
        removeByOneColumn(UserBBSComment.class, "id", commentId);    
    }

}
