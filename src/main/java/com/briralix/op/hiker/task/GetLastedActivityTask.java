/*
 * Produces a list of ten Activity objects built in memory rather than fetched, wraps it in a
 * NetResult and hands it to IFeedback under FEED_BACK_LASTEDACTIVITYTASK. No request is made, so
 * the result depends only on the loop below and the current clock.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.model.Activity;
import com.briralix.op.hiker.model.vo.ProfileVO;
import com.briralix.op.hiker.net.http.NetResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GetLastedActivityTask extends AsyncTask<String, String, Object> {
    public static final String FEED_BACK_LASTEDACTIVITYTASK = "FEED_BACK_LASTEDACTIVITYTASK";
    private IFeedback          mFeedback                    = null;
    /**
     * Starts true and is never changed, so the callback always reports success.
     */
    private boolean            mIsSuccess                   = true;
    private long               trailId;

    public GetLastedActivityTask(IFeedback feedback, long trailId) {
        mFeedback = feedback;
        this.trailId = trailId;

    }

    @Override
    protected Object doInBackground(String... arg0) {

        NetResult<List<Activity>> result = new NetResult<List<Activity>>(0);

        List<Activity> temp = new ArrayList<Activity>();
        // Each item i gets id i, and its title, creator nickname and destination are a fixed
        // prefix plus i. Its start and end times are both the current Unix time in seconds, which
        // is milliseconds divided by 1000.
        for (int i = 0; i < 10; i++) {
            Activity activity = new Activity();
            activity.setId((long) i);
            activity.setTitle("徒步活动" + i);
            ProfileVO profileVO = new ProfileVO();
            profileVO.setNickname("用户" + i);
            activity.setCreatedBy(profileVO);
            activity.setDestination("活动地点" + i);
            activity.setStartTime(new Date().getTime() / 1000);
            activity.setEndTime(new Date().getTime() / 1000);
            // Items 0 to 4 are marked hot (1) and items 5 to 9 are not (0), so the list always
            // holds five hot entries followed by five others.
            activity.setIsHot(i < 5 ? 1 : 0);
            temp.add(activity);
        }
        result.setObject(temp);
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        mFeedback.onFeedback(FEED_BACK_LASTEDACTIVITYTASK, mIsSuccess, result);
    }

}
