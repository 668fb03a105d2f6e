/*
 * Adds an activity to the current profile's collection or removes it, keeping a local table and
 * the server in step, then reports the server's NetResult to an IFeedback callback. For a collect
 * it first writes a local row marked INIT, posts the favorite, and then marks the row SYNCED on
 * success or removes it on failure. For a cancel it deletes the local row before posting.
 * Afterwards it adjusts the profile's collected count.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.database.ActivityCollectedDaoImpl;
import com.briralix.op.hiker.database.ActivityDaoImpl;
import com.briralix.op.hiker.database.ProfileDaoImpl;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.model.Activity;
import com.briralix.op.hiker.model.ActivityCollected;
import com.briralix.op.hiker.model.FavoriteParam;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class CollectedActivityTask extends AsyncTask<String, String, Object>{
    
    private boolean mIsSuccess = false;
    private long activityId;
    /**
     * True means un-collect: the local row is deleted and the server is told to cancel. False
     * means collect.
     */
    private boolean mCancel;
    
    public static final String FEED_BACK_CollectedActivityTask = "FEED_BACK_CollectedActivityTask";
    private IFeedback mFeedback;

    public CollectedActivityTask(IFeedback feedback,long activityId,boolean cancel) {
        super();
        this.mFeedback = feedback;
        this.activityId = activityId;
        this.mCancel = cancel;
    }

    
    @Override
    protected Object doInBackground(String... params) {
        // The object is created before the branch so the sync step after the request can update or
        // remove this same object.
        ActivityCollected collected = new ActivityCollected();
        if(mCancel){
            ActivityCollectedDaoImpl.getInstance().delete(HiKingApp.getProfileID(), activityId);
        } else {
            
            collected.setUserId(HiKingApp.getProfileID());
            collected.setActivityId(activityId); 
            Activity activity = ActivityDaoImpl.getInstance().getActivity(activityId);
            if(activity != null){
            collected.setTrailId(activity.getTrailId());  
            collected.setCover(activity.getCover()); 
            collected.setTitle(activity.getTitle());
            collected.setClub(activity.getClub());  
            collected.setActivityTypes(activity.getActivityTypes());
            // INIT marks a row written locally but not yet confirmed by the server; it becomes
            // SYNCED only after postFavorite succeeds.
            collected.setStatus(Constants.DB_ITEM_STATUS_INIT);
            
            if(activity.getCreatedBy() != null)
            {
                collected.setCreatedBy(activity.getCreatedBy());
            }
                collected.setStartTime(activity.getStartTime().getTime());
            
            // The creator's profile is stored locally before the collected row is created.
            if(collected.getCreatedBy()!= null)
            {
                ProfileDaoImpl.getInstance().createOrUpdate(collected.getCreatedBy());
            }
            ActivityCollectedDaoImpl.getInstance().create(collected);
            }
            
        } 
        
        NetResult<String> result = null;

        List<FavoriteParam> params_BODY = new ArrayList<FavoriteParam>();
        FavoriteParam param = new FavoriteParam();
        param.setObject_id(activityId);
        // Object type 0 is what this task sends for an activity; the travelog task sends 2 for the
        // same request.
        param.setObject_type(0);
        param.setCancel(mCancel);
        params_BODY.add(param);
        
        result = APIManager.getInstance().postFavorite(params_BODY);
        // Only a collect touches the row here. A failed collect removes it, so the local table
        // does not keep an item the server never recorded.
        if(!mCancel){
        if(result.isSuccess()){
            collected.setStatus(Constants.DB_ITEM_STATUS_SYNCED);
            ActivityCollectedDaoImpl.getInstance().update(collected);
        } else{
            ActivityCollectedDaoImpl.getInstance().remove(collected);
        }
        
        }
        // Runs for a cancel, and for a collect the server accepted, passing true for a collect and
        // false for a cancel.
        if(mCancel || result.isSuccess()){
            ProfileDaoImpl.getInstance().updateCollectedCount(HiKingApp.getProfileID(), !mCancel);
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        mFeedback.onFeedback(FEED_BACK_CollectedActivityTask, mIsSuccess, result);
    }

}
