/*
 * Creates a travelog on the server from a name and a uuid, off the UI thread. When offline it
 * builds a NETWORK_UNREACHABLE NetResult with a localized error instead. The NetResult goes to the
 * IFeedback callback under FEED_BACK_KEY.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.model.UserTravelogVo;
import com.briralix.op.hiker.net.http.NetResult;

public class CreateTravelogTask extends AsyncTask<String, Void, Object> {

    public static final String FEED_BACK_KEY = "CreateTravelogTask";
    private IFeedback mFeedback;

    private String name, uuid;

    public CreateTravelogTask(IFeedback feedback, String name, String uuid) {
        mFeedback = feedback;
        this.name = name;
        this.uuid = uuid;
    }

    @Override
    protected Object doInBackground(String... params) {

        NetResult<UserTravelogVo> ret = null;
        if (HiKingApp.isNetWorkAvailable()) {
            ret = APIManager.getInstance().createTravelog(name, uuid);
        } else {
            ret = new NetResult<UserTravelogVo>(NetResult.NETWORK_UNREACHABLE);
            ret.setErrorMessage(HiKingApp.getContext().getResources()
                    .getString(R.string.common_net_connect_server_error));
        }
        return ret;

    }

    @Override
    protected void onPostExecute(Object ret) {
        super.onPostExecute(ret);
        // The flag passed is true in every case, including offline, so the caller must check the
        // NetResult's status to learn whether creation worked.
        mFeedback.onFeedback(FEED_BACK_KEY, true, ret);
    }
}
