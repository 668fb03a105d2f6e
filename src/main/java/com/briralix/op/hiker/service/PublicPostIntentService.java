/*
 * Uploads one locally stored travelog at a time, with its posts and their photos. onHandleIntent
 * takes the first log waiting to sync, and uploadLogs sets the progress counts, a batch uuid and
 * the list of unsynced posts. uploadPost then works in batches of up to 20 posts:
 * uploadPostPhoto2Qiniu first uploads the pending photos one post at a time, then the batch is
 * sent as Gson JSON through PostAddEditTask. The feedback either starts the next batch or, after
 * the last one, marks the log finished and restarts the service to take the next waiting log. The
 * instance fields carry state across these callbacks, and the static mIsUploading flag keeps a new
 * intent from starting a second run while one is active. Progress goes out both as a broadcast and
 * as a notification.
 */
package com.briralix.op.hiker.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.database.PostLiveVoDaoImpl;
import com.briralix.op.hiker.database.PostPhotoDaoImpl;
import com.briralix.op.hiker.database.UserTravelogVoDaoImpl;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.collector.model.PictureInfo;
import com.briralix.op.hiker.http.collector.model.PostLiveCollectorInfo;
import com.briralix.op.hiker.model.PostLiveVo;
import com.briralix.op.hiker.model.PostPhoto;
import com.briralix.op.hiker.model.UserTravelogVo;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.PostAddEditTask;
import com.briralix.op.hiker.util.GlobalConfig;
import com.briralix.op.hiker.util.ImageUtil;
import com.briralix.op.hiker.util.SPUtil;
import com.briralix.op.hiker.util.StrUtils;
import com.briralix.op.hiker.util.UMengUtil;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PublicPostIntentService extends IntentService {

    /**
     * Extra keys for the broadcast sent by updatePostProgerss. The _NEW id is only added while the
     * local log id is still negative and the caller has passed a server id.
     */
    public final static String KEY_UPLOAD_FINISH_LOG_ID = "com.briralix.op.hiker.PublicPostIntentService.upload.finish.log.id";
    public final static String KEY_UPLOAD_FINISH_LOG_ID_NEW = "com.briralix.op.hiker.PublicPostIntentService.upload.finish.log.id.new";
    public final static String KEY_UPLOAD_POST_CURRENT = "com.briralix.op.hiker.PublicPostIntentService.upload.finish.log.post.current";
    public final static String KEY_UPLOAD_POST_MAX = "com.briralix.op.hiker.PublicPostIntentService.upload.finish.log.post.max";
    public final static String KEY_UPLOAD_POST_FINISH_STATUS = "com.briralix.op.hiker.PublicPostIntentService.upload.finish.log.post.status";
    
    private final static String TAG_NAME = PublicPostIntentService.class.getSimpleName();
    
    /**
     * Static and volatile, so every instance shares the flag and sees changes made from callback
     * code. It is set in onHandleIntent and cleared when a log's upload finishes, pauses or fails.
     */
    private static volatile boolean mIsUploading = false;
    /**
     * Posts of the current batch that still need a photo upload. uploadPostPhoto2Qiniu consumes
     * them from the front.
     */
    private List<PostLiveVo> mUnuploadPosts = new ArrayList<PostLiveVo>();
    
    /**
     * Posts of the current log that have not been sent yet. Each batch removes up to 20 from the
     * front.
     */
    private List<PostLiveVo> mUnsyncPosts;
    
    private UserTravelogVo mUnsyncLog;
    /**
     * Batch uuid, created once per log and sent as batch_uuid with every batch of that log.
     */
    private String mUuid;
    /**
     * Progress shown in the broadcast and the notification. initLogDetail sets it, and each
     * handled photo raises mCurrentCount.
     */
    private int mMaxCount = 0;
    private int mCurrentCount = 0;
    private String mTitle;
    
    /**
     * Request body serialised by Gson. The field names become the JSON keys, so renaming is_last
     * or batch_uuid changes what is sent.
     */
    class PostCreateModel {
        long id;
        String name;
        PostCreateCoverModel cover;
        String uuid;
        List<PostLiveCollectorInfo> posts;
        int is_last;
        String batch_uuid;     
    }
    
    /**
     * Only set on the request when the log has a non-empty cover.
     */
    class PostCreateCoverModel {
        String picture;
        int width;
        int height;
    }

    public PublicPostIntentService() {
        super(TAG_NAME);
    }

    private void uploadLogs() {
        if (mUnsyncLog != null) {

            // initLogDetail must run before the first progress update so the counts belong to this
            // log.
            final UserTravelogVo uploadLog = mUnsyncLog;
            initLogDetail(uploadLog);
            updatePostProgerss(3);
            // A fresh uuid per log, so all of that log's batches share the same batch_uuid.
            mUuid = StrUtils.uuidWithOutDivider();
            mUnsyncPosts = PostLiveVoDaoImpl.getInstance()
                    .getPostUnSyncFromLog(uploadLog.getId());
            uploadPost(uploadLog.getId());
        } else {
            mIsUploading = false;
        }
    }
    
    /**
     * Rebuilds the photo queue from the first 20 unsynced posts. Only posts with sync status 1 are
     * queued, which matches the 20 that onUploadFinish later removes from the front.
     */
    private void uploadPost(final long logId) {
        mUnuploadPosts.clear();
        for (int i = 0; i < 20; i++) {
            if (i < mUnsyncPosts.size()) {
                PostLiveVo postLiveVo = mUnsyncPosts.get(i);
                if(postLiveVo.getSyncStatus() == 1) {
                    mUnuploadPosts.add(postLiveVo);
                }
            }
        }
        
        uploadPostPhoto2Qiniu(new OnUploadInterface() {

            @Override
            public void onUploadFinish() {
                
                UserTravelogVo log = mUnsyncLog;
                PostCreateModel postCreateModel = new PostCreateModel();
                
                // Ids that are not positive are sent as 0.
                if (log.getId() > 0 ) {
                    postCreateModel.id = log.getId();
                } else {
                    postCreateModel.id = 0;
                }
                
                postCreateModel.name = log.getName();
                postCreateModel.uuid = log.getUuid();
                if (!StrUtils.isEmpty(log.getCover())) {
                    PostCreateCoverModel postCreateCoverModel = new PostCreateCoverModel();
                    postCreateCoverModel.picture = log.getCover();
                    postCreateCoverModel.width = log.getCoverWidth();
                    postCreateCoverModel.height = log.getCoverHeight();
                    postCreateModel.cover = postCreateCoverModel;
                }
                List<PostLiveCollectorInfo> postsList = new ArrayList<PostLiveCollectorInfo>();
                List<PostLiveVo> postLiveVoList = new ArrayList<PostLiveVo>();
                // Moves up to 20 posts off the front of mUnsyncPosts. For example, 45 posts go out
                // as batches of 20, 20 and 5, and is_last is 1 only on the third.
                for (int i = 0; i < 20; i++) {
                    if (mUnsyncPosts.size() > 0) {
                        postLiveVoList.add(mUnsyncPosts.remove(0));
                    }
                }
                
                if (postLiveVoList != null) {
                    for (PostLiveVo postLiveVo : postLiveVoList) {
                        // A post still at status 1 failed its photo upload and is left out of the
                        // request. It has already been removed from mUnsyncPosts, so this run does
                        // not retry it.
                        if (postLiveVo.getSyncStatus() != 1) {
                            PostLiveCollectorInfo postLiveCollectorInfo = new PostLiveCollectorInfo();
                            // Negative local ids are sent as 0.
                            if (postLiveVo.getId() < 0) {
                                postLiveCollectorInfo.setId(0L);
                            } else {
                                postLiveCollectorInfo.setId(postLiveVo.getId());
                            }
                            
                            Log.v(TAG_NAME, "PublicPostIntentService 需要同步的postId是" + postLiveVo.getId());
                            // Integer division by 1000, so a stored day of 1500999 is sent as
                            // 1500.
                            postLiveCollectorInfo.setDay(postLiveVo.getDay() / 1000);
                            postLiveCollectorInfo.setLat(postLiveVo.getLat());
                            postLiveCollectorInfo.setLng(postLiveVo.getLng());
                            postLiveCollectorInfo.setLocation(postLiveVo.getLocation());
                            postLiveCollectorInfo.setAddress(postLiveVo.getAddress());
                            postLiveCollectorInfo.setDescription(postLiveVo.getDescription());
                            postLiveCollectorInfo.setUuid(postLiveVo.getUuid());
                            
                            List<PictureInfo> postPhotoLists = new ArrayList<PictureInfo>();            
                            List<PostPhoto> postPhotos = postLiveVo.getPhotos();
                            for (PostPhoto postPhoto : postPhotos) {
                                PictureInfo photoCollectorInfo = new PictureInfo();
                                photoCollectorInfo.setPicture(postPhoto.getPicture());
                                photoCollectorInfo.setWidth(postPhoto.getWidth());
                                photoCollectorInfo.setHeight(postPhoto.getHeight());
                                postPhotoLists.add(photoCollectorInfo);
                            }
                            
                            postLiveCollectorInfo.setPictures(postPhotoLists);               
                            postsList.add(postLiveCollectorInfo);
                        }
                    }
                }
                
                postCreateModel.posts = postsList;
                
                boolean isSyncFinish = false;
                // The batch is the last one exactly when the removal loop above emptied
                // mUnsyncPosts.
                if(mUnsyncPosts.size() ==0) {
                    isSyncFinish = true;
                } else {
                    isSyncFinish = false;
                }
                if (isSyncFinish) {
                    postCreateModel.is_last = 1;
                } else {
                    postCreateModel.is_last = 0;
                }
                
                postCreateModel.batch_uuid = mUuid;
                Gson gson = new Gson();
                String postJson = gson.toJson(postCreateModel);
                Log.v(TAG_NAME, "PublicPostIntentService 发送的postJson是" + postJson);
                    
                PostAddEditTask postAddEditTask = new PostAddEditTask(new IFeedback() {
                    
                    @Override
                    public boolean onFeedback(String tag, boolean manual, Object obj) {
                    
                        // Unchecked cast: the task is expected to hand back a NetResult holding
                        // the server's log.
                        NetResult<UserTravelogVo> netResult = (NetResult<UserTravelogVo>) obj;
                        if (netResult.isSuccess()) {
                            UserTravelogVo syncLog = netResult.getObject();
                            SPUtil.updateLastModifyLog(PublicPostIntentService.this, HiKingApp.getProfileID(), syncLog.getId());
                            
                            // Re-reads the log from the database. If it was deleted locally
                            // meanwhile, the upload ends with status 1.
                            UserTravelogVo unsyncLog = UserTravelogVoDaoImpl.getInstance().queryTravelogVoById(mUnsyncLog.getId());
                            if(unsyncLog == null) {
                                Log.v(TAG_NAME, "PostAddEditTask onFeedback unsyncLog is null   id is " + mUnsyncLog.getId());
                                mIsUploading = false;
                                uploadPostFinish(1);
                                return false;
                            }
                            // Last batch. logSyncFinish is called with false, and its result picks
                            // broadcast status 0 or 1.
                            if (mUnsyncPosts.size() == 0) {
                                boolean isAllSync = PublicPostManager.logSyncFinish(unsyncLog, syncLog, mUnsyncLog.getSyncUpdateTime(), false);
                                Log.v(TAG_NAME, "PublicPostIntentService log上传完成 本地id是" + mUnsyncLog.getId() + "   返回Id是" + syncLog.getId());

                                if(isAllSync) {
                                    updatePostProgerss(0, syncLog.getId());
                                } else {
                                    updatePostProgerss(1, syncLog.getId());
                                }
                                
                                // The log now adopts the server id, after the broadcast that
                                // reported the old negative id.
                                if(mUnsyncLog.getId() < 0 ) {
                                    mUnsyncLog.setId(syncLog.getId());
                                }
                                // The flag is cleared before the restart so the new onHandleIntent
                                // passes its guard and takes the next waiting log.
                                mIsUploading = false;
                                Intent startIntent = new Intent(PublicPostIntentService.this, PublicPostIntentService.class);
                                PublicPostIntentService.this.startService(startIntent);
                                UMengUtil.sendTravelogSyncSuccess(PublicPostIntentService.this);
                                GlobalConfig.NEED_REFRESH_PLAZA_LIVE = true;
                            } else {
                                // Middle batch. The log is recorded with the final argument true,
                                // and progress is sent with status 3.
                                PublicPostManager.logSyncFinish(unsyncLog, syncLog, mUnsyncLog.getSyncUpdateTime(), true);
                                updatePostProgerss(3, syncLog.getId());
                                // Sync status 1 on the stored log is the state that stops the
                                // upload. The service is restarted so onHandleIntent looks for
                                // waiting logs again.
                                if (unsyncLog.getSyncStatus() == 1) {
                                    mIsUploading = false;
                                    updatePostProgerss(1, syncLog.getId());
                                    Intent startIntent = new Intent(PublicPostIntentService.this, PublicPostIntentService.class);
                                    PublicPostIntentService.this.startService(startIntent);
                                } else {
                                    // 本地存储里的log还未同步
                                    if (mUnsyncLog.getId() < 0 ) {
                                        // The remaining posts' log references get the server id,
                                        // so later batches refer to the server log instead of the
                                        // negative local id.
                                        mUnsyncLog.setId(syncLog.getId());
                                        List<PostLiveVo> syncFailedPostLiveList = mUnsyncPosts;
                                        for (PostLiveVo postLiveVo : syncFailedPostLiveList) {
                                            if (postLiveVo.getLog() != null) {
                                                postLiveVo.getLog().setId(syncLog.getId());
                                            }
                                        }
                                    }
                                    // Sends the next batch. This calls uploadPost recursively from
                                    // inside the feedback.
                                    uploadPost(logId);
                                }
                            }
                        } else {
                            // Request failed: the log is stopped through logStopToSync and the
                            // notification is removed.
                            UMengUtil.sendTravelogSyncPause(PublicPostIntentService.this, "\u81ea\u52a8");
                            PublicPostManager.logStopToSync(mUnsyncLog);
                            uploadPostFinish(1);
                            mIsUploading = false;
                        }
                        return false;
                    }
                    }, postJson);
                
                // The JSON travels through the task's constructor, so the execute arguments are
                // empty.
                AsyncTaskExecutor.executeConcurrently(postAddEditTask, new String[0]);
            }
            
            @Override
            public void onUploadStop() {
                mIsUploading = false;
                Intent startIntent = new Intent(PublicPostIntentService.this, PublicPostIntentService.class);
                PublicPostIntentService.this.startService(startIntent);
            }
        });
    }
 
    /**
     * Handles one post per call and recurses until the queue is empty, then calls onUploadFinish.
     * Only photo index 0 of each post is uploaded, and posts without photos are simply dropped.
     * For example, the queue [A with no photos, B with one] drops A, uploads B, then finishes.
     */
    private void uploadPostPhoto2Qiniu(final OnUploadInterface onUploadInterface) {
        if(mUnuploadPosts == null || mUnuploadPosts.size() == 0) {
            onUploadInterface.onUploadFinish();
            return;
        }
        
        List<PostPhoto> photoList = mUnuploadPosts.get(0).getPhotos();
        if(photoList == null || photoList.size() == 0) {
            mUnuploadPosts.remove(0);
            uploadPostPhoto2Qiniu(onUploadInterface);
            return;
        }
        
        if(photoList != null) {
            final PostPhoto postPhoto = photoList.get(0);
            ImageUtil.uploadImage2Qiniu(PublicPostIntentService.this, postPhoto.getPicture(), new ImageUtil.IUploadBack() {

                @Override
                public void onProcess(long current, long total) {

                }

                @Override
                public void onComplete(boolean ok, String error, String imageUrl) {

                    if (ok) {

                        // If the queue was emptied meanwhile, this returns without calling either
                        // callback.
                        if (mUnuploadPosts.size() == 0) {
                            return;
                        }

                        PostLiveVo postLiveVo = mUnuploadPosts.remove(0);
                        PostPhoto uploadPostPhoto = postLiveVo.getPhotos().get(0);

                        // The local image file is deleted once its upload has succeeded.
                        File localFile = new File(uploadPostPhoto.getPicture());

                        if (localFile.exists()) {
                            localFile.delete();
                        }

                        // 封面是本地图片时改用上传后的地址
                        if (!StrUtils.isEmpty(mUnsyncLog.getCover()) && !mUnsyncLog.getCover().startsWith("http")
                            && mUnsyncLog.getCover().equals(uploadPostPhoto.getPicture())) {
                            // Updates both the stored log and the in-memory mUnsyncLog, since the
                            // request model later reads the cover from mUnsyncLog.
                            UserTravelogVo tempUserTravelogVo = UserTravelogVoDaoImpl.getInstance().queryTravelogVoById(mUnsyncLog.getId());
                            if(tempUserTravelogVo != null) {
                                tempUserTravelogVo.setCover(imageUrl);
                                UserTravelogVoDaoImpl.getInstance().createOrUpdate(tempUserTravelogVo);
                            }
                            mUnsyncLog.setCover(imageUrl);
                        }

                        // 更新照片地址，未更新到时按原地址查找
                        String originalUrl = uploadPostPhoto.getPicture();
                        uploadPostPhoto.setPicture(imageUrl);
                        // update returns the number of rows changed. Zero means no row matched
                        // this photo, so the post's stored photos are searched for the old path
                        // instead.
                        if (PostPhotoDaoImpl.getInstance().update(uploadPostPhoto) == 0) {
                            List<PostPhoto> postPhotoList = PostPhotoDaoImpl.getInstance().queryByPostId(uploadPostPhoto.getPostId());
                            if (postPhotoList != null) {
                                for (PostPhoto localPostPhoto : postPhotoList) {
                                    if (localPostPhoto.getPicture().equals(originalUrl)) {
                                        localPostPhoto.setPicture(imageUrl);
                                        PostPhotoDaoImpl.getInstance().update(localPostPhoto);
                                        break;
                                    }
                                }
                            }
                        }
                        
                        // Status 2 means the photo was handled, so onUploadFinish includes this
                        // post in the request.
                        postLiveVo.setSyncStatus(2);
                        PostLiveVoDaoImpl.getInstance().update(postLiveVo);

                        mCurrentCount ++;
                        // Clamped so the progress never shows more than the total.
                        if (mCurrentCount > mMaxCount) {
                            mCurrentCount = mMaxCount;
                        }
                        updatePostProgerss(3);

                        // log 同步取消 通知UI 同步已停止
                        UserTravelogVo tempUserTravelogVo = UserTravelogVoDaoImpl.getInstance().queryTravelogVoById(mUnsyncLog.getId());
                        if(tempUserTravelogVo != null && tempUserTravelogVo.getSyncStatus() == 1) {
                            updatePostProgerss(1);
                            onUploadInterface.onUploadStop();
                        } else {
                            uploadPostPhoto2Qiniu(onUploadInterface);
                        }
                        
                    } else {
                        // If there is no network, or uploads are limited to Wi-Fi and Wi-Fi is
                        // off, the whole log is paused. Any other failure only skips this post.
                        if (!HiKingApp.isNetWorkAvailable() || (!HiKingApp.isWifiNetWorkState() && HiKingApp.getUploadTravelogWifiOnly())) {
                            UMengUtil.sendTravelogSyncPause(PublicPostIntentService.this, "\u81ea\u52a8");
                            UserTravelogVo tempUserTravelogVo  = UserTravelogVoDaoImpl.getInstance().queryTravelogVoById(mUnsyncLog.getId());
                            if(tempUserTravelogVo != null) {
                                updatePostProgerss(1);
                                PublicPostManager.logStopToSync(tempUserTravelogVo);
                            }
                            onUploadInterface.onUploadStop();
                        } else {
                            // The skipped post keeps sync status 1, so onUploadFinish leaves it
                            // out of the request.
                            mUnuploadPosts.remove(0);
                            mCurrentCount ++;
                            // Unlike the success path, the count is not clamped here; progress is
                            // only sent while it stays below the maximum.
                            if(mCurrentCount < mMaxCount) {
                                updatePostProgerss(3);
                            }
                            
                            UserTravelogVo tempUserTravelogVo  = UserTravelogVoDaoImpl.getInstance().queryTravelogVoById(mUnsyncLog.getId());
                            if(tempUserTravelogVo != null && tempUserTravelogVo.getSyncStatus() == 1) {
                                onUploadInterface.onUploadStop();
                            } else {
                                uploadPostPhoto2Qiniu(onUploadInterface);
                            }
                        }
                    }
                }

                @Override
                public void onTokenIllegal() {
                    UMengUtil.sendTravelogSyncPause(PublicPostIntentService.this, "\u81ea\u52a8");
                    UserTravelogVo tempUserTravelogVo = UserTravelogVoDaoImpl.getInstance().queryTravelogVoById(mUnsyncLog.getId());
                    if (tempUserTravelogVo != null) {
                        updatePostProgerss(1);
                        PublicPostManager.logStopToSync(tempUserTravelogVo);
                    }
                    onUploadInterface.onUploadStop();
                }
            });
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Skips the intent while a run is active. The flag is set before querying, so intents
        // handled during this run are ignored.
        if (!mIsUploading) {
            mIsUploading = true;
            List<UserTravelogVo> unsyncLogs = UserTravelogVoDaoImpl.getInstance()
                    .getLogSyncWait();
            Log.v(TAG_NAME, "PublicPostIntentService 收到上传帖子请求，帖子列表为" + unsyncLogs);

            if (unsyncLogs != null && unsyncLogs.size() != 0) {
                // Only the first waiting log is handled. Others are reached when a later
                // onHandleIntent finds them still waiting.
                mUnsyncLog = unsyncLogs.get(0);

                Log.v(TAG_NAME, "PublicPostIntentService 要上传的log id 是" + mUnsyncLog.getId());

                UMengUtil.sendTravelogSyncStart(this);

                uploadLogs();

            } else {
                // Nothing is waiting: the state is reset and the upload notification is removed.
                mUnsyncLog = null;
                mIsUploading = false;
                PublicPostSwitchIntentService.dismissUploadNotification(this);
            }
        }
    }
    
    /**
     * Sends a final status, then removes the upload notification.
     */
    private void uploadPostFinish(int postStatus) {
        updatePostProgerss(postStatus);
        PublicPostSwitchIntentService.dismissUploadNotification(this);
    }

    /**
     * Broadcasts only while a log is set, but the notification is refreshed either way.
     */
    private void updatePostProgerss(int postStatus, long newId) {
        if (mUnsyncLog != null) {
            Intent intent = new Intent();
            intent.setAction("com.briralix.op.hiker.broadcast.post.upload");
            intent.putExtra(KEY_UPLOAD_FINISH_LOG_ID, mUnsyncLog.getId());
            intent.putExtra(KEY_UPLOAD_POST_FINISH_STATUS, postStatus);
            // The new id is added only when the log still has a negative local id and a real id
            // was given; -1 means none.
            if (mUnsyncLog.getId() < 0 && newId != -1) {
                intent.putExtra(KEY_UPLOAD_FINISH_LOG_ID_NEW, newId);
            }
            intent.putExtra(KEY_UPLOAD_POST_CURRENT, mCurrentCount);
            intent.putExtra(KEY_UPLOAD_POST_MAX, mMaxCount);
            sendBroadcast(intent);
        }
        updateLogNotificationTip();
    }

    private void updatePostProgerss(int postStatus) {
        // -1 tells the two-argument form that there is no server id to report.
        updatePostProgerss(postStatus, -1);
    }
    
    private interface OnUploadInterface {
        void onUploadFinish();
        void onUploadStop();
    }

    /**
     * Max is the log's total post count, and current is the number already uploaded. For example,
     * 10 posts with 4 uploaded show 4 of 10. The value 1 is kept only when the uploaded-posts
     * query returns null.
     */
    private void initLogDetail(UserTravelogVo localUserTravelogVo) {
        if (localUserTravelogVo != null) {
            mTitle = localUserTravelogVo.getName();
            mMaxCount = PostLiveVoDaoImpl.getInstance().getPostCountByLogId(localUserTravelogVo.getId());
            mCurrentCount = 1;
            
            List<PostLiveVo> posts = PostLiveVoDaoImpl.getInstance().getPostUploadedFromLog(localUserTravelogVo.getId());
            if (posts != null) {
                mCurrentCount = posts.size();
            }
        }
    }

    /**
     * Uses the title and counts set by initLogDetail and changed during photo uploads.
     */
    private void updateLogNotificationTip() {
        PublicPostSwitchIntentService
                .initNotification(PublicPostIntentService.this, mTitle, mCurrentCount, mMaxCount);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
