package com.briralix.op.hiker.task;

import android.content.Context;
import android.content.Intent;

import com.briralix.op.hiker.net.api.ApiClient;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.util.MessageTipUtil;

import java.util.TimerTask;

/**
 * Checks for unread messages on the Timer thread and broadcasts the outcome to the home screen on
 * every run.
 */
public class MessageTimerTask extends TimerTask {

    private Context mContext;
    private boolean isHas = false;

    public MessageTimerTask(Context context) {
        mContext = context;
    }

    @Override
    public void run() {
        // Reset on each run so a true value from an earlier tick does not carry over.
        isHas = false;
        NetResult<String> checkResult = ApiClient.getInstance().checkMessage();
        if (checkResult.isSuccess()) {
            String count = checkResult.getResponseMessage();
            if (count != null) {
                // The count arrives as the response message text. Text that is not an integer
                // throws NumberFormatException, which ends the Timer's thread and every later run.
                int num = Integer.parseInt(count);
                if (num > 0) {
                    int type = num;
                    isHas = true;
                }

            }
        }

        // The broadcast goes out even when the check fails, with message_status set to false.
        Intent intent = new Intent();
        intent.setAction("com.briralix.op.hiker.broadcaster.home.action");
        intent.putExtra("com.briralix.op.hiker.broadcaster.home.action.key", 1);
        intent.putExtra("message_status", isHas);
        intent.putExtra("message_num", MessageTipUtil.getHomeTip(-2, mContext));
        intent.putExtra("message_type", 3);
        mContext.sendBroadcast(intent);
    }
}
