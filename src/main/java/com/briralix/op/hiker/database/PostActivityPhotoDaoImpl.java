/*
 * Reads and replaces photo rows tied to a post or an activity. The query methods filter on one
 * column, some of them sorted by id. sync rebuilds each post's photo set by deleting its old rows
 * before inserting the new ones, all inside one callBatchTasks call.
 */
package com.briralix.op.hiker.database;

import com.briralix.op.hiker.model.PostActivityPhoto;

import java.util.List;
import java.util.concurrent.Callable;

public class PostActivityPhotoDaoImpl extends DbHelper<PostActivityPhoto> {
    
    private static final String COLUMN_POST_ID = "postId";
    private static final String COLUMN_ACTIVITY_ID = "activityId";
    private static final String COLUMN_ID = "id";
    private static PostActivityPhotoDaoImpl instance = null;
    
    private PostActivityPhotoDaoImpl() {
        
    }
    
    public static synchronized PostActivityPhotoDaoImpl getInstance() {
        if(instance == null) {
            instance = new PostActivityPhotoDaoImpl();
        }
        return instance;
    }
    
    public List<PostActivityPhoto> queryByPostId(long postId) {
        return queryForAll(PostActivityPhoto.class, COLUMN_POST_ID, postId);
    }
    
    public List<PostActivityPhoto> queryByPostIdOrderById(long postId) {
        return queryForAllOrderby(PostActivityPhoto.class, COLUMN_POST_ID, postId, COLUMN_ID, true);
    }
    
    public List<PostActivityPhoto> queryByActivityIdOrderById(long activityId) {
        return queryForAllOrderby(PostActivityPhoto.class, COLUMN_ACTIVITY_ID, activityId, COLUMN_ID, true);
    }
    
    public void deleteByPostId(long postId) {
        removeByOneColumn(PostActivityPhoto.class, COLUMN_POST_ID, postId);
    }

    /**
     * The list must keep each post's photos next to each other, because deletion runs only when
     * the post id changes from the previous item. For post ids 7, 7, 9 it deletes post 7's rows
     * once and inserts two, then clears post 9 and inserts one. For 7, 9, 7 the third item deletes
     * the first photo again. Failures are printed and dropped.
     */
    public void sync(final List<PostActivityPhoto> list) {
        try {
            getDao(PostActivityPhoto.class).callBatchTasks(new Callable<Void>() {  
                public Void call() throws Exception {
                    long lastPostId = -1;
                    for(PostActivityPhoto photo:list)
                    {
                        if(lastPostId != photo.getPostId())
                        {
                            deleteByPostId(photo.getPostId());
                            lastPostId = photo.getPostId();
                        }
                        
                        create(photo);
                    }
                    return null;  
                }  
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
