/*
 * Local store for plaza posts together with their photos and comments, which live in
 * PostPhotoDaoImpl and PostCommentDaoImpl. The sync methods write each post by server id inside
 * one callBatchTasks call and pass the post's photo and comment lists to those DAOs in the same
 * callable. Every read rebuilds posts by loading photos and comments per post id, and
 * deleteAllPost clears all three tables. This class's own public methods are synchronized on the
 * single instance, so its syncs and reads do not overlap.
 */
package com.briralix.op.hiker.database;

import android.util.Log;

import com.briralix.op.hiker.model.PlazaPostVo;
import com.briralix.op.hiker.model.PostComment;
import com.briralix.op.hiker.model.PostPhoto;

import java.util.List;
import java.util.concurrent.Callable;

public class PlazaPostVoDaoImpl extends DbHelper<PlazaPostVo> {

    private static final String TAG = "PlazaPostVoDaoImpl";
    
    private static PlazaPostVoDaoImpl instance = null;
    
    private PlazaPostVoDaoImpl() {
        super();
    }
    
    /**
     * Static synchronized, so it locks the class rather than the instance that the other methods
     * lock.
     */
    public synchronized static PlazaPostVoDaoImpl getInstance() {
        if (null == instance) {
            instance = new PlazaPostVoDaoImpl();
        }
        return instance;
    }
    
    /**
     * Synchronized list of post to local db.
     * @param postList post list transformed from vo.
     */
    public synchronized void syncPostLiveVo(final List<PlazaPostVo> postList) {
        try {
            this.getDao(PlazaPostVo.class).callBatchTasks(new Callable<Void>() {

                @Override
                public Void call() {
                    for (PlazaPostVo post : postList) {
                        // The post is written before its children. Photos and comments are passed
                        // on only when their lists are non-null: an empty list still makes the
                        // call, while null skips it.
                        PlazaPostVoDaoImpl.this.createOrUpdateByServerId(post);
                        //Synchronized photos
                        if (post.getPhotos() != null) {
                            PostPhotoDaoImpl.getInstance().sync(post.getPhotos());
                        }
                        //Synchronized comments
                        if (post.getComments() != null) {
                            PostCommentDaoImpl.getInstance().syncComment(post.getComments());
                        }    
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            // Logged with its stack trace; callers are not told.
            Log.e(TAG, "syncPostLiveVo with list Exception", e);
        }
    }
    
    
    /**
     * Synchronized post to local db.
     * @param post post Vo from server.
     */
    public synchronized void syncPostLiveVo(final PlazaPostVo post) {
        // Same steps as the list version for a single post, in a batch of its own.
        try {
            this.getDao(PlazaPostVo.class).callBatchTasks(new Callable<Void>() {

                @Override
                public Void call() {
                    PlazaPostVoDaoImpl.this.createOrUpdateByServerId(post);
                    //Synchronized photos
                    if (post.getPhotos() != null) {
                        PostPhotoDaoImpl.getInstance().sync(post.getPhotos());
                    }
                    //Synchronized comments
                    if (post.getComments() != null) {
                        PostCommentDaoImpl.getInstance().syncComment(post.getComments());
                    }    
                    return null;
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "syncPostLiveVo with single post Exception", e);
        }
    }
    
    
    /**
     * Query all post from DB order by id.
     * @return post list includes all posts.
     */
    public synchronized List<PlazaPostVo> queryPostOrderById() {
        // Each post costs two extra queries, one for photos and one for comments; for 10 posts
        // that is 1 + 20 queries.
        List<PlazaPostVo> postLiveList = queryForAllOrderby(PlazaPostVo.class, "id");
        if (postLiveList != null) {
            for (PlazaPostVo post : postLiveList) {
                List<PostPhoto> photos = PostPhotoDaoImpl.getInstance().queryByPostId(post.getId());
                post.setPhotos(photos);
                List<PostComment> comments = PostCommentDaoImpl.getInstance().queryCommentsByPostId(post.getId());
                post.setComments(comments);
            }
        }
        return postLiveList;
    }
    
    /**
     * Get post from local db by post id.
     * @param postId post id.
     * @return post vo.
     */
    public synchronized PlazaPostVo getPostByPostId(long postId) {
        // Returns null when no row has this id. Photos and comments are loaded with the given id
        // only when the post exists.
        PlazaPostVo postVO = query(PlazaPostVo.class, "id", postId);
        if (postVO != null) {
            List<PostPhoto> photos = PostPhotoDaoImpl.getInstance().queryByPostId(postId);
            postVO.setPhotos(photos);
            List<PostComment> comments = PostCommentDaoImpl.getInstance().queryCommentsByPostId(postId);
            postVO.setComments(comments);
        }
        return postVO;
    }
    
    
    /**
     * Get post from local db by travelog id.
     * @param logId travelog id.
     * @return post list.
     */
    public synchronized List<PlazaPostVo> getPostByLogId(long logId) {
        // Matches the log column against the travel log id.
        List<PlazaPostVo> postLiveList = queryForAll(PlazaPostVo.class, "log", logId);
        if (postLiveList != null) {
            for (PlazaPostVo post : postLiveList) {
                List<PostPhoto> photos = PostPhotoDaoImpl.getInstance().queryByPostId(post.getId());
                post.setPhotos(photos);
                List<PostComment> comments = PostCommentDaoImpl.getInstance().queryCommentsByPostId(post.getId());
                post.setComments(comments);
            }
        }
        return postLiveList;
    }
    
    /**
     * Get post from local db by plaza live item id.
     * @param plazaId plaza live item id.
     * @return post list.
     */
    public synchronized List<PlazaPostVo> getPostByPlazaItemId(long plazaId) {
        // PlazaLiveItemDaoImpl uses this to attach posts to each live item.
        List<PlazaPostVo> postLiveList = queryForAll(PlazaPostVo.class, "plazaItemId", plazaId);
        if (postLiveList != null) {
            for (PlazaPostVo post : postLiveList) {
                List<PostPhoto> photos = PostPhotoDaoImpl.getInstance().queryByPostId(post.getId());
                post.setPhotos(photos);
                List<PostComment> comments = PostCommentDaoImpl.getInstance().queryCommentsByPostId(post.getId());
                post.setComments(comments);
            }
        }
        return postLiveList;
    }
    
    /**
     * Delete all Post items.
     */
    public synchronized void deleteAllPost() {
        // Clears the post table first, then the photo and comment tables through their DAOs; these
        // three calls are not in one batch.
        this.removeAll(PlazaPostVo.class);
        PostPhotoDaoImpl.getInstance().removeAll(PostPhoto.class);
        PostCommentDaoImpl.getInstance().removeAll(PostComment.class);
    }
}
