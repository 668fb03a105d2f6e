/*
 * Keeps live posts in the local database together with their photos, comments and travelogs. The
 * sync methods upsert each post, hand its photos and comments to PostPhotoDaoImpl and
 * PostCommentDaoImpl, and add its travelog through UserTravelogVoDaoImpl. The read methods load
 * post rows and then attach photos and comments from those same DAOs, so a returned post carries
 * its children. Several reads keep only posts created by the current profile in a given log, and
 * they filter these in memory after the query. deleteAllPost clears posts, photos and comments
 * together.
 */
package com.briralix.op.hiker.database;

import android.util.Log;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.model.PostComment;
import com.briralix.op.hiker.model.PostLiveVo;
import com.briralix.op.hiker.model.PostPhoto;
import com.briralix.op.hiker.model.UserTravelogVo;
import com.briralix.op.hiker.util.StrUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class PostLiveVoDaoImpl extends DbHelper<PostLiveVo> {

    private static PostLiveVoDaoImpl instance = null;
    private static final String TAG = "PostLiveVoDaoImpl";

    private PostLiveVoDaoImpl() {

    }

    public static synchronized PostLiveVoDaoImpl getInstance() {
        if (instance == null) {
            instance = new PostLiveVoDaoImpl();
        }

        return instance;
    }

    /**
     * For each post it upserts by server id and replaces its photos. It also upserts its comments,
     * and stores its travelog only when no row with that id exists, so an existing log is never
     * overwritten here. The nested syncs open their own batches inside this one. Errors are logged
     * with the exception and dropped.
     */
    public void syncPostLiveVo(final List<PostLiveVo> postLive) {
        try {
            getDao(PostLiveVo.class).callBatchTasks(new Callable<Void>() {  
                public Void call() {
                    for(PostLiveVo post:postLive)
                    {
                        createOrUpdateByServerId(post);
                        if(post.getPhotos() != null)
                            PostPhotoDaoImpl.getInstance().sync(post.getPhotos());
                        
                        if(post.getComments() != null)
                            PostCommentDaoImpl.getInstance().syncComment(post.getComments());
                        
                        if(post.getLog() != null){
                            UserTravelogVo logVo = UserTravelogVoDaoImpl
                                    .getInstance().query(UserTravelogVo.class, "id", post.getLog().getId());
                            if (logVo == null) {
                                UserTravelogVoDaoImpl.getInstance().createOrUpdate(post.getLog());
                            }
                        }
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "syncPostLiveVo with list Exception", e);
        }
    }
    /**
     * Same steps as the list form of syncPostLiveVo, except that each post is written with
     * createOrUpdate instead of createOrUpdateByServerId, so no lookup on the server id column
     * decides between insert and update.
     */
    public void syncLocalPostLiveVo(final List<PostLiveVo> postLive) {
        try {
            getDao(PostLiveVo.class).callBatchTasks(new Callable<Void>() {  
                public Void call() {
                    for(PostLiveVo post:postLive)
                    {
                        createOrUpdate(post);
                        if(post.getPhotos() != null)
                            PostPhotoDaoImpl.getInstance().sync(post.getPhotos());
                        
                        if(post.getComments() != null)
                            PostCommentDaoImpl.getInstance().syncComment(post.getComments());
                        
                        if(post.getLog() != null){
                            UserTravelogVo logVo = UserTravelogVoDaoImpl
                                    .getInstance().query(UserTravelogVo.class, "id", post.getLog().getId());
                            if (logVo == null) {
                                UserTravelogVoDaoImpl.getInstance().createOrUpdate(post.getLog());
                            }
                        }
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "syncLocalPostLiveVo with list Exception", e);
        }
    }

    /**
     * Single-post form of syncPostLiveVo with the same order: post row, then photo replacement,
     * then comment upsert, then the travelog only when its id is not yet stored.
     */
    public void syncPostLiveVo(final PostLiveVo post) {
        try {
            getDao(PostLiveVo.class).callBatchTasks(new Callable<Void>() {
                public Void call() {

                    createOrUpdateByServerId(post);
                    if (post.getPhotos() != null)
                        PostPhotoDaoImpl.getInstance().sync(post.getPhotos());

                    if (post.getComments() != null)
                        PostCommentDaoImpl.getInstance().syncComment(post.getComments());
                    
                    if (post.getLog() != null) {
                        UserTravelogVo logVo = UserTravelogVoDaoImpl
                                .getInstance().query(UserTravelogVo.class, "id", post.getLog().getId());
                        if (logVo == null) {
                            UserTravelogVoDaoImpl.getInstance().createOrUpdate(post.getLog());
                        }
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "syncPostLiveVo with single post Exception", e);
        }
    }

    /**
     * Loads every post through the unfiltered queryForAllOrderby overload on id, then fills each
     * one's photos and comments. For n posts this costs 1 + 2n queries, so 10 posts make 21 reads.
     * A null list is returned as is.
     */
    public List<PostLiveVo> queryPostOrderById() {

        List<PostLiveVo> postLiveList = queryForAllOrderby(PostLiveVo.class, "id");

        if (postLiveList != null) {
            for (PostLiveVo post : postLiveList) {
                // Uses the unsorted photo query, so photo order is whatever queryForAll returns.
                List<PostPhoto> photos = PostPhotoDaoImpl.getInstance().queryByPostId(post.getId());
                post.setPhotos(photos);
                List<PostComment> comments = PostCommentDaoImpl.getInstance().queryCommentsByPostId(post.getId());
                post.setComments(comments);
            }
        }

        return postLiveList;
    }
    
    /**
     * Returns the stored post for a server id with its photos and comments attached. When query
     * yields null, that null is returned without any photo or comment lookup.
     */
    public PostLiveVo getPostByPostId(long postId) {
        
        PostLiveVo postVO = query(PostLiveVo.class, "id", postId);
        if(postVO != null){
            List<PostPhoto> photos = PostPhotoDaoImpl.getInstance().queryByPostId(postId);
            postVO.setPhotos(photos);
            List<PostComment> comments = PostCommentDaoImpl.getInstance().queryCommentsByPostId(postId);
            postVO.setComments(comments);
        }
        return postVO;
    }
    
    /**
     * Returns posts with exactly the given syncStatus that belong to the current profile and to
     * the given log. The database filters only on status; author and log are checked per row, so
     * posts with no creator or no log are skipped. The result is a new list, empty rather than
     * null when nothing matches.
     */
    public List<PostLiveVo> getPostBySyncStatusFromLog(long logId, int status) {

        List<PostLiveVo> unSyncPostLiveList = new ArrayList<PostLiveVo>();

        List<PostLiveVo> postLiveList = queryForAll(PostLiveVo.class, "syncStatus", status);
        // The profile id is read once, so every row in this call is compared against the same
        // user.
        long userId = HiKingApp.getProfileID();
        if (postLiveList != null) {
            for (PostLiveVo post : postLiveList) {
                if (post.getCreatedBy() != null && post.getCreatedBy().getId() == userId
                        && post.getLog() != null && post.getLog().getId() == logId) {
                    List<PostPhoto> photos = PostPhotoDaoImpl.getInstance().queryByPostId(post.getId());
                    post.setPhotos(photos);
                    List<PostComment> comments = PostCommentDaoImpl.getInstance().queryCommentsByPostId(post.getId());
                    post.setComments(comments);
                    unSyncPostLiveList.add(post);
                }
            }
        }
        
        return unSyncPostLiveList;
    }
    
    public List<PostLiveVo> getPostByLogId(long logId) {
        
        // Filters on the log column and sorts on day with the order flag true. Photos and comments
        // are then filled per post as in queryPostOrderById.
        List<PostLiveVo> postLiveList = queryForAllOrderby(PostLiveVo.class, "log", logId, "day", true);

        if (postLiveList != null) {
            for (PostLiveVo post : postLiveList) {
                List<PostPhoto> photos = PostPhotoDaoImpl.getInstance().
                        queryByPostId(post.getId());
                post.setPhotos(photos);
                List<PostComment> comments = PostCommentDaoImpl.getInstance().
                        queryCommentsByPostId(post.getId());
                post.setComments(comments);
            }
        }
        return postLiveList;
    }
    
    public int getPostCountByLogId(long logId){
        // The log id is passed as a string here, while getPostByLogId passes the long itself.
        return countOfColumn(PostLiveVo.class, "log", String.valueOf(logId));
    }

    /**
     * Collects the current profile's posts in this log whose syncStatus is 1 or 2 with a single IN
     * query. It then applies the same per-row author and log checks, and the same photo and
     * comment loading, as getPostBySyncStatusFromLog.
     */
    public List<PostLiveVo> getPostUnSyncFromLog(long logId) {

        List<PostLiveVo> unSyncPostLiveList = new ArrayList<PostLiveVo>();
        List<Integer> syncStatusList = new ArrayList<Integer>();

        syncStatusList.add(1);
        syncStatusList.add(2);

        List<PostLiveVo> postLiveList = queryForAllIn(PostLiveVo.class, "syncStatus", syncStatusList);
        long userId = HiKingApp.getProfileID();
        if (postLiveList != null) {
            for (PostLiveVo post : postLiveList) {
                if (post.getCreatedBy() != null && post.getCreatedBy().getId() == userId
                        && post.getLog() != null && post.getLog().getId() == logId) {
                    List<PostPhoto> photos = PostPhotoDaoImpl.getInstance().queryByPostId(post.getId());
                    post.setPhotos(photos);
                    List<PostComment> comments = PostCommentDaoImpl.getInstance().queryCommentsByPostId(post.getId());
                    post.setComments(comments);
                    unSyncPostLiveList.add(post);
                }
            }
        }

        return unSyncPostLiveList;
    }
    
    /**
     * Same as getPostUnSyncFromLog but with status values 0 and 2. Because 2 appears in both
     * lists, a post with status 2 is returned by both methods.
     */
    public List<PostLiveVo> getPostUploadedFromLog(long logId) {
        List<PostLiveVo> unSyncPostLiveList = new ArrayList<PostLiveVo>();
        List<Integer> syncStatusList = new ArrayList<Integer>();

        syncStatusList.add(0);
        syncStatusList.add(2);

        List<PostLiveVo> postLiveList = queryForAllIn(PostLiveVo.class, "syncStatus", syncStatusList);
        long userId = HiKingApp.getProfileID();
        if (postLiveList != null) {
            for (PostLiveVo post : postLiveList) {
                if (post.getCreatedBy() != null && post.getCreatedBy().getId() == userId
                        && post.getLog() != null && post.getLog().getId() == logId) {
                    List<PostPhoto> photos = PostPhotoDaoImpl.getInstance().queryByPostId(post.getId());
                    post.setPhotos(photos);
                    List<PostComment> comments = PostCommentDaoImpl.getInstance().queryCommentsByPostId(post.getId());
                    post.setComments(comments);
                    unSyncPostLiveList.add(post);
                }
            }
        }

        return unSyncPostLiveList;
    }
    
    /**
     * Clears the post, photo and comment tables in that order, each through its own DAO. These are
     * three separate calls with no enclosing batch.
     */
    public void deleteAllPost(){
        removeAll(PostLiveVo.class);
        PostPhotoDaoImpl.getInstance().removeAll(PostPhoto.class);
        PostCommentDaoImpl.getInstance().removeAll(PostComment.class);
    }
    
    /**
     * Deletes only the post rows by server id, and their photos and comments stay. Errors are
     * logged with the exception.
     */
    public void deletePostListByServerId(final List<PostLiveVo> postLiveVoList) {
        try {
            getDao(PostLiveVo.class).callBatchTasks(new Callable<Void>() {
                public Void call() {
                    for (PostLiveVo post : postLiveVoList) {
                        // Qualified with the outer instance because the call sits inside the
                        // anonymous Callable. Each post is deleted by a match on the server id
                        // column, one call per post.
                        PostLiveVoDaoImpl.this.delete(PostLiveVo.class,
                                "id", post.getId());
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "deletePostListByServerId Exception", e);
        }
    }
    
    /**
     * Deletes only the post row; its photos and comments remain in their tables.
     */
    public void deleteById(long id) {
        delete(PostLiveVo.class, "id", id);
    }
    
    /**
     * An empty uuid, as StrUtils.isEmpty judges it, makes this a no-op instead of a delete on that
     * value.
     */
    public void deleteByUUID(String uuid) {
        if (!StrUtils.isEmpty(uuid)) {
            delete(PostLiveVo.class, "uuid", uuid);
        }
    }
}
