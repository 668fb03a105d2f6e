package com.briralix.op.hiker.database;

import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.briralix.op.hiker.model.Comment;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * One table holds comments for both photos and travel logs. Each row is found through photoId or
 * travelogId.
 */
public class CommentDaoImpl extends DbHelper<Comment> {

    private static final String TAG = "MessageDaoImpl";

    private static final String COLUMN_TRAIL_ID = "trailId";

    private static final String COLUMN_PHOTO_ID = "photoId";

    private static final String COLUMN_COMMENT_ID = "id";

    private static final String COLUMN_TRAVELOG_ID = "travelogId";

    private static final String COLUMN_CREATED_DATE = "createdDate";

    private static CommentDaoImpl instance = null;

    private CommentDaoImpl() {

    }

    public static synchronized CommentDaoImpl getInstance() {
        if (null == instance) {
            instance = new CommentDaoImpl();
        }
        return instance;
    }

    /**
     * Save comments to db.
     * @param comments Comment list
     */
    public void syncComment(final List<Comment> comments) {
        try {
            getDao(Comment.class).callBatchTasks(new Callable<Void>() {
                public Void call() throws SQLiteException {
                    // Comments without a creator are stored without a profile update.
                    for (Comment message: comments) {
                    	if (message.getCreatedBy() != null) {
                    		ProfileDaoImpl.getInstance().createOrUpdate(message.getCreatedBy());
                    	}
                        // Upsert by server id: the stored row's local _id is copied in, so update
                        // replaces it rather than inserting a duplicate.
                        Comment commentVO = query(Comment.class, COLUMN_COMMENT_ID, message.getId());
                        if (commentVO != null) {
                            message.set_id(commentVO.get_id());
                            update(message);
                        } else {
                            create(message);
                        }
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            // The exception is logged. The failure is not passed to the caller.
            Log.e(TAG, "syncMessages Exception", e);
        }
    }

    /**
     * Get comments from db by photo id.
     * @param photoId Photo id.
     * @return Comment list
     */
    public List<Comment> queryCommentsByPhotoId(long photoId) {
        // Ordered on createdDate with the flag false. The travel log query uses the same order.
        return queryForAllOrderby(Comment.class, COLUMN_PHOTO_ID, photoId, COLUMN_CREATED_DATE, false);
    }

    /**
     * Remove photo comment.
     * @param photoId Photo id
     */
    public void removeCommentsByPhotoId(long photoId) {
        removeByOneColumn(Comment.class, COLUMN_PHOTO_ID, photoId);
    }

    /**
     * Get comments from db by trail log id.
     * @param trailLogId Trail log id
     * @return Comment list
     */
    public List<Comment> queryCommentsByTrailLogId(long trailLogId) {
        return queryForAllOrderby(Comment.class, COLUMN_TRAVELOG_ID, trailLogId, COLUMN_CREATED_DATE, false);
    }

    /**
     * Remove trail log comment.
     * @param travelogId Travel log id.
     */
    public void removeCommentsByTrailLogId(long travelogId) {
        removeByOneColumn(Comment.class, COLUMN_TRAVELOG_ID, travelogId);
    }

}
