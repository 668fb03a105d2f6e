/*
 * Collects a travelog for the current profile. It copies fields from the locally stored travelog
 * into a new collected row marked INIT and posts a favorite with object type 2. It then either
 * saves the row as SYNCED through createOrUpdateByServerId or removes it. mIsSuccess mirrors the
 * NetResult's isSuccess and is passed with it to the IFeedback callback on the UI thread.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.database.ProfileDaoImpl;
import com.briralix.op.hiker.database.TravelogCollectedDaoImpl;
import com.briralix.op.hiker.database.UserTravelogVoDaoImpl;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.model.FavoriteParam;
import com.briralix.op.hiker.model.TravelogCollected;
import com.briralix.op.hiker.model.vo.TravelogVo;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class CollectedTravelogTask extends AsyncTask<String, String, Object>{
    
    public static final String FEED_BACK_COLLECTEDTRAVELOGTASK = "FEED_BACK_COLLECTEDTRAVELOGTASK";
    private IFeedback mFeedback;
    
 private boolean mIsSuccess = false;

    
    private long travelogId;
    
    public CollectedTravelogTask(IFeedback feedback,long travelogId) {
        super();
        this.mFeedback = feedback;
        this.travelogId = travelogId;
    }

    @Override
    protected Object doInBackground(String... params) {
        TravelogCollected travelogCollected = new TravelogCollected();
        travelogCollected.setUserId(HiKingApp.getProfileID());
        travelogCollected.setTravelogId(travelogId);
        // Precondition: the travelog must already be in the local store. The lookup result is
        // dereferenced without a null check, so a missing travelog throws here.
        TravelogVo travelogVo = UserTravelogVoDaoImpl.getInstance().queryTravelogVoById(travelogId);
        travelogCollected.setTrailId(travelogVo.getTrailId());
        travelogCollected.setCover(travelogVo.getCover());
        travelogCollected.setName(travelogVo.getName());
        // INIT marks the row as not yet confirmed by the server.
        travelogCollected.setStatus(Constants.DB_ITEM_STATUS_INIT);
        
        if(travelogVo.getCreatedBy() != null)
        {
            travelogCollected.setCreatedBy(travelogVo.getCreatedBy());
        }
        travelogCollected.setStartDate(travelogVo.getStartDate());
        
        // The creator's profile is created or updated before the collected row is inserted.
        if(travelogCollected.getCreatedBy()!= null)
        {
            ProfileDaoImpl.getInstance().createOrUpdate(travelogCollected.getCreatedBy());
        }
        TravelogCollectedDaoImpl.getInstance().create(travelogCollected);
        
      
        
        List<FavoriteParam> favoriteParams = new ArrayList<FavoriteParam>();
        FavoriteParam param = new FavoriteParam();
        param.setObject_id(travelogId);
        // Object type 2 identifies a travelog in the favorite request; the activity task uses 0.
        param.setObject_type(2);
        // Cancel is always false: this task only collects and never un-collects.
        param.setCancel(false);
        favoriteParams.add(param);

        NetResult<String> ret = null;
        ret = APIManager.getInstance().postFavorite(favoriteParams);
        mIsSuccess = ret.isSuccess();
        
        // On success the row is saved as SYNCED through createOrUpdateByServerId. On failure the
        // INIT row is removed, so no unconfirmed entry stays.
        if(mIsSuccess){
            travelogCollected.setStatus(Constants.DB_ITEM_STATUS_SYNCED);
            TravelogCollectedDaoImpl.getInstance().createOrUpdateByServerId(travelogCollected);
        } else {
            TravelogCollectedDaoImpl.getInstance().remove(travelogCollected);
        }
        
        // Called only when the server call succeeded and the row was kept.
        if(mIsSuccess){
            ProfileDaoImpl.getInstance().updateCollectedCount(HiKingApp.getProfileID(),true);
        }
        return ret;
    }
    
    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        mFeedback.onFeedback(FEED_BACK_COLLECTEDTRAVELOGTASK, mIsSuccess, result);
    }

}
