/*
 * Polls the server for an unread message count and announces it with a broadcast instead of a
 * feedback callback. In doInBackground, a positive count sets mIsSuccess. An Intent on the home
 * broadcast action then carries that status, a tip count from MessageTipUtil and a message type of
 * 3. When offline, no broadcast is sent and a NETWORK_UNREACHABLE result is returned, which
 * nothing in this class consumes.
 */
package com.briralix.op.hiker.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.net.api.ApiClient;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.util.MessageTipUtil;

public class GetMessageNumTask extends AsyncTask<String, String, Object> {
    public static final String FEED_BACK_KEY = "FEED_BACK_MESSAGE_NUM";
    private boolean            mIsSuccess    = false;
    private Context            mContext      = null;

    public GetMessageNumTask(Context context) {

        mContext = context;
    }

    @Override
    protected Object doInBackground(String... params) {
        NetResult<String> result = null;
        if (HiKingApp.isNetWorkAvailable()) {
            mIsSuccess = false;
            result = ApiClient.getInstance().checkMessage();
            if (result.isSuccess() == true) {
                String count = result.getResponseMessage();
                // The count is the response message text. For example, "3" sets the status true,
                // while "0" or a null message leaves it false, and non-numeric text would make
                // parseInt throw.
                if (count != null && Integer.parseInt(count) > 0) {
                    Integer.parseInt(count);

                    mIsSuccess = true;

                }
            }

            // The broadcast is sent from the background thread whenever the network was available,
            // whether or not the request succeeded, with the status false in the failed case.
            Intent intent = new Intent();
            intent.setAction("com.briralix.op.hiker.broadcaster.home.action");
            intent.putExtra("com.briralix.op.hiker.broadcaster.home.action.key", 1);
            intent.putExtra("message_status", mIsSuccess);
            intent.putExtra("message_num",
                    MessageTipUtil.getHomeTip(-2, mContext));
            intent.putExtra("message_type", 3);
            mContext.sendBroadcast(intent);
        } else {
            result = new NetResult<String>(NetResult.NETWORK_UNREACHABLE);
            result.setErrorMessage(HiKingApp.getContext().getResources()
                    .getString(R.string.common_net_unvaluable));
        }
        return result;
    }

}
