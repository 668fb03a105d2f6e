package com.briralix.op.hiker.database;

import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.briralix.op.hiker.model.BBSDetailComment;

import java.util.List;
import java.util.concurrent.Callable;

public class BBSDetailCommentDaoImpl extends DbHelper<BBSDetailComment> {
    
    private static final String TAG = "BBSDetailCommentDaoImpl";
    
    private static final String COLUMN_CREATED_DATE = "createdDate";
    
    private static BBSDetailCommentDaoImpl instance = null;
    
    private BBSDetailCommentDaoImpl() {
        
    }
    
    public static synchronized BBSDetailCommentDaoImpl getInstance() {
        if (null == instance) {
            instance = new BBSDetailCommentDaoImpl();
        }
        return instance;
    }
    
    /**
     * Save bbsCommentVO list to db.
     * @param comments BBS comment list.
     * @param isFirstPage Whether the stored comments of the BBS are replaced first.
     */
    public void syncComment(final List<BBSDetailComment> comments, final boolean isFirstPage) {
        try {
            getDao(BBSDetailComment.class).callBatchTasks(new Callable<Void>() {
                public Void call() throws SQLiteException {
                    // With isFirstPage set, the list must be non-empty. All stored comments of the
                    // first comment's bbsId are removed, so every comment is expected to share
                    // that bbsId.
                    if (isFirstPage) {
                        removeCommentsByBBSId(comments.get(0).getBbsId());
                    }
                    for (BBSDetailComment message: comments) {
                        // A comment without a creator is stored without touching the profile
                        // table.
                        if (message.getCreatedBy() != null) {
                            ProfileDaoImpl.getInstance().createOrUpdate(message.getCreatedBy());
                        }
                        // Upsert by server id: an existing row lends its local _id, so update
                        // overwrites it instead of creating a duplicate.
                        BBSDetailComment bbsComment = query(BBSDetailComment.class, "id", message.getId());
                        if (bbsComment != null) {
                            message.set_id(bbsComment.get_id());
                            update(message);
                        } else {                            
                            create(message);
                        }
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            // Only a fixed message is logged, not the exception, and the caller is not told the
            // sync failed.
            Log.e(TAG, "syncComment Exception");
        }
    }
    
    /**
     * Get comment list from db by bbs id.
     * @param bbsId BBS id.
     * @return List that stored BBSComment
     */
    public List<BBSDetailComment> queryCommentsByBBSId(long bbsId) {
        // Ordered on createdDate with the flag false, the same as in CommentDaoImpl.
        return queryForAllOrderby(BBSDetailComment.class, "bbsId", bbsId, COLUMN_CREATED_DATE, false);
    }
    
    /**
     * Remove comment by bbs id.
     * @param bbsId BBS id.
     */
    public void removeCommentsByBBSId(long bbsId) {
        removeByOneColumn(BBSDetailComment.class, "bbsId", bbsId);
    }
    
    /**
     * Remove comment by comment id
     */
    public void removeCommentByCommentId(long commentId) {
        removeByOneColumn(BBSDetailComment.class,"id", commentId);
    }
    
}
