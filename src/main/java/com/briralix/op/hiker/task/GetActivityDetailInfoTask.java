/*
 * Fetches an activity through APIManager and repackages it. The activity is copied into an
 * ActivityCollectorInfo, serialized to JSON, and wrapped as
 * {"name":"activity-detail","data":{"activity":...}} in a new NetResult with status 0. That result
 * also carries, as its other object, an Activity rebuilt from the collector info the first reply
 * held as its own other object. The feedback receives the repackaged result, with the flag true
 * only once the JSON wrapping succeeds.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;
import android.util.Log;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.http.collector.model.ActivityCollectorInfo;
import com.briralix.op.hiker.model.Activity;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetActivityDetailInfoTask extends AsyncTask<String, Void, Object> {
    private IFeedback mFeedback;
    
    private long activityId;
    
    private boolean mIsSuccess = false;
    
    public static final String FEED_BACK_GETACTIVITYDETAILINFOTASK = "FEED_BACK_GETACTIVITYDETAILINFOTASK";
    
    public GetActivityDetailInfoTask(IFeedback feedback, long activityId) {
        mFeedback = feedback;
        this.activityId = activityId;
    }
    
    @Override
    protected Object doInBackground(String... arg0) {
        NetResult<Activity> result = APIManager.getInstance().getActivity(activityId);
        NetResult<JSONObject> act_result = null;
        try {
            // On failure the original status code is carried over but no object is attached, and
            // mIsSuccess stays false.
            if(!result.isSuccess()) {
                act_result = new NetResult<JSONObject>(result.getStatusCode());
                return act_result;
            }
            ActivityCollectorInfo activityInfo = new ActivityCollectorInfo();
            activityInfo.copyFrom(result.getObject());
            // The collector info is turned into a JSON string here and parsed back into a
            // JSONObject below so it can be nested in the response.
            String response1 = JsonUtil.obj2Json(activityInfo);
            act_result = new NetResult<JSONObject>(0);
            JSONObject response = new JSONObject();
            try {
                JSONObject re = new JSONObject(response1);
                response.put("name", "activity-detail");
                System.out.println(re.toString());
                JSONObject data = new JSONObject();
                data.put("activity", re);
                response.put("data", data);
                mIsSuccess = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            act_result.setObject(response);
            // Assumes the first result's other object is an ActivityCollectorInfo; any other type
            // throws ClassCastException, which the outer catch handles.
            ActivityCollectorInfo oldInfo = (ActivityCollectorInfo)result.getOtherObject();
            Activity act = new Activity();
            oldInfo.copyTo(act, true);
            act_result.setOtherObject(act);
        } catch (Exception e) {
            Log.e(FEED_BACK_GETACTIVITYDETAILINFOTASK, ("get info error " + e.getMessage()));
        } 
        return act_result;
    }
    
    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        mFeedback.onFeedback(FEED_BACK_GETACTIVITYDETAILINFOTASK, mIsSuccess, result);
    }

}
