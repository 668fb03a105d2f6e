/*
 * Reads and rebuilds the photo rows of posts and activities. The query methods filter on postId or
 * activityId, and the sorted ones order on id with the flag true. sync replaces each post's photos
 * wholesale inside one callBatchTasks call. PostLiveVoDaoImpl calls sync while syncing posts and
 * reads photos back through queryByPostId.
 */
package com.briralix.op.hiker.database;

import com.briralix.op.hiker.model.PostPhoto;

import java.util.List;
import java.util.concurrent.Callable;

public class PostPhotoDaoImpl extends DbHelper<PostPhoto> {
    
    private static final String COLUMN_POST_ID = "postId";
    private static final String COLUMN_ACTIVITY_ID = "activityId";
    private static final String COLUMN_ID = "id";
    private static PostPhotoDaoImpl instance = null;
    
    private PostPhotoDaoImpl() {
        
    }
    
    public static synchronized PostPhotoDaoImpl getInstance() {
        if(instance == null) {
            instance = new PostPhotoDaoImpl();
        }
        return instance;
    }
    
    public List<PostPhoto> queryByPostId(long postId) {
        return queryForAll(PostPhoto.class, COLUMN_POST_ID, postId);
    }
    
    public List<PostPhoto> queryByPostIdOrderById(long postId) {
        return queryForAllOrderby(PostPhoto.class, COLUMN_POST_ID, postId, COLUMN_ID, true);
    }
    
    public List<PostPhoto> queryByActivityIdOrderById(long activityId) {
        return queryForAllOrderby(PostPhoto.class, COLUMN_ACTIVITY_ID, activityId, COLUMN_ID, true);
    }
    
    public void deleteByPostId(long postId) {
        removeByOneColumn(PostPhoto.class, COLUMN_POST_ID, postId);
    }

    public void sync(final List<PostPhoto> list) {
        try {
            getDao(PostPhoto.class).callBatchTasks(new Callable<Void>() {  
                public Void call() throws Exception {
                    // Starting at -1 forces a delete before the first photo unless that photo's
                    // post id is itself -1. In that case the old rows for that id are kept and the
                    // new ones are added beside them.
                    long lastPostId = -1;
                    for(PostPhoto photo:list)
                    {
                        if(lastPostId != photo.getPostId())
                        {
                            deleteByPostId(photo.getPostId());
                            lastPostId = photo.getPostId();
                        }
                        
                        // Each photo is inserted with create and never matched against existing
                        // rows, so the delete above is what keeps a repeated sync from doubling a
                        // post's photos.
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
