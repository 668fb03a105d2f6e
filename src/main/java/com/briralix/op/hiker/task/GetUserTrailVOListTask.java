package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.database.UserTravelogVoDaoImpl;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.model.UserTravelogVo;
import com.briralix.op.hiker.net.http.NetResult;

import java.util.List;

/**
 * Loads a user's travelogs, first from the local database and then from the server, and reports
 * both stages to an IFeedback listener. doInBackground publishes the cached list when the DAO
 * returns one, which makes onProgressUpdate deliver it under the local key on the UI thread. It
 * then returns the server's NetResult, or a NETWORK_UNREACHABLE result when offline, which
 * onPostExecute delivers under Feedback_GetUserTrailVOListTask.
 */
public class GetUserTrailVOListTask extends AsyncTask<Object, Object, Object> {
    public static String Feedback_GetUserTrailVOListTask = "GetUserTrailVOListTask";
    public static String Feedback_GetUserTrailVOListTaskLocal = "GetUserTrailVOListTaskLocal";
    private IFeedback mFeedback;
    private long userId;
    public GetUserTrailVOListTask(IFeedback feedbacks,long userId){
        this.userId = userId;
        this.mFeedback = feedbacks;
    }
    
    @Override
    protected Object doInBackground(Object... params) {

        List<UserTravelogVo> listLocal = UserTravelogVoDaoImpl.getInstance().queryByUserId(userId);
        // A null local list is not published, so the listener gets no local delivery in that case,
        // while an empty list is still delivered.
        if(listLocal != null){
            publishProgress(listLocal);
        }
        NetResult<List<UserTravelogVo>> netResult;
        if(HiKingApp.isNetWorkAvailable()){
            netResult = APIManager.getInstance().getUserTravelogVoList(userId);
        }else{
            String msg = HiKingApp.getContext().getResources().getString(R.string.common_net_unvaluable);
            // Offline case: the result carries the unreachable code and the localized message, and
            // no request is sent.
            netResult = new NetResult<List<UserTravelogVo>>(NetResult.NETWORK_UNREACHABLE);
            netResult.setErrorMessage(msg);
        }
        return netResult;
    }
    
    @Override
    protected void onProgressUpdate(Object... values) {
        if(mFeedback != null){
            mFeedback.onFeedback(Feedback_GetUserTrailVOListTaskLocal, true, values[0]);
        }
    }
    
    @Override
    protected void onPostExecute(Object result) {
        // The success flag is true for both outcomes; the listener has to check the NetResult code
        // to detect the offline case.
        mFeedback.onFeedback(Feedback_GetUserTrailVOListTask, true, result);
    }
    
}
