/*
 * Caches post comments and their authors locally. syncComment stores each creator profile through
 * ProfileDaoImpl.createOrUpdate and then upserts the comment by matching the server id column. The
 * query method reads one post's comments sorted on created date, and the remove methods delete by
 * post id or by comment id.
 */
package com.briralix.op.hiker.database;

import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.briralix.op.hiker.model.PostComment;

import java.util.List;
import java.util.concurrent.Callable;

public class PostCommentDaoImpl extends DbHelper<PostComment> {

    private static PostCommentDaoImpl instance = null;
    private static final String TAG = "ActivityCommentDaoImpl";
    
    /**
     * Column names as stored for this table. The post column here is "mPostId", unlike the
     * "postId" used by the photo tables.
     */
    private static final String COLUMN_POST_ID = "mPostId";
    private static final String COLUMN_COMMENT_ID = "id";
    private static final String COLUMN_CREATED_DATE = "createdDate";

    private PostCommentDaoImpl() {

    }

    public static synchronized PostCommentDaoImpl getInstance() {
        if (instance == null) {
            instance = new PostCommentDaoImpl();
        }

        return instance;
    }
    
    /**
     * Upserts each comment by its server "id", writing its creator profile first. An exception
     * anywhere in the batch is logged with its stack trace and dropped, and earlier items stay
     * written.
     */
    public void syncComment(final List<PostComment> comments) {
        try {
            getDao(PostComment.class).callBatchTasks(new Callable<Void>() {  
                public Void call() throws SQLiteException  {
                    for(PostComment comment:comments)
                    {
                        if (comment.getCreatedBy() != null) {
                            ProfileDaoImpl.getInstance().createOrUpdate(comment.getCreatedBy());
                        }
                        
                        // Looks up an existing row by server id. Copying its local _id into the
                        // incoming comment makes update hit that row instead of inserting a
                        // duplicate: for a server comment already stored under _id 12, the new
                        // content is written to row 12.
                        PostComment postComment = query(PostComment.class, COLUMN_COMMENT_ID, comment.getId());
                        if(postComment != null){
                            comment.set_id(postComment.get_id());
                            update(comment);
                        }else{
                            create(comment);
                        }
                    }
                    return null;  
                }  
            });
        } catch (Exception e) {
            Log.e(TAG, "syncComment Exception", e);
        }
    }
    
    public List<PostComment> queryCommentsByPostId(long postId) {
        // Passes false as the order flag on createdDate, where the photo queries pass true on id.
        return queryForAllOrderby(PostComment.class, COLUMN_POST_ID, postId, COLUMN_CREATED_DATE, false);
    }
    
    public void removeCommentsByPostId(long postId) {
        removeByOneColumn(PostComment.class, COLUMN_POST_ID, postId);
    }
    
    public void removeCommentByCommentId(long commentId) {
        removeByOneColumn(PostComment.class, COLUMN_COMMENT_ID, commentId);
    }
}
