/*
 * Polls the server for counts of new trails and notices and tells the home screen when any are
 * waiting. The singleton sets a 60-second repeat interval on its BaseTask base. Each run builds
 * two sync timestamps from the stored NewTips record and the app's notice time, then requests new
 * tip info with them. On success it re-reads the stored record and sends up to two home-screen
 * broadcasts.
 */
package com.briralix.op.hiker.manager;

import android.content.Intent;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.database.NewTipsDaoImpl;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.lib.worker.task.BaseTask;
import com.briralix.op.hiker.model.NewTips;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.util.MessageTipUtil;

public class UpdateTipManager extends BaseTask {

    /**
     * 60 * 1000 = 60000 milliseconds, passed to setTimeInterval in the constructor.
     */
    private long timeInterval = 60 * 1000;
    
    private static UpdateTipManager mInstance;
    
    private UpdateTipManager() {
        setTimeInterval(timeInterval);
    }
    
    public static UpdateTipManager getInstance() {
        if(mInstance == null) {
            mInstance = new UpdateTipManager();
        }
        return mInstance;
    }
    
    /**
     * Runs one poll on the caller's thread right away, without waiting for the scheduled interval.
     */
    public void executeNow() {
        execute();
    }
    
    @Override
    public void execute() {
        NewTips lastNewTip = NewTipsDaoImpl.getInstance().getDefaultNewTips();
        
        // Stays 0 when no NewTips record is stored yet.
        long lastSyncTime = 0L;
        if (lastNewTip != null) {
            lastSyncTime = lastNewTip.getLastSyncTime();
        }
        
        long noticeSyncTime = 0L;
        // Travelers never send a notice timestamp; for them noticeSyncTime stays 0.
        if (HiKingApp.getRole() != HiKingApp.Role.TRAVLER) {
            long msgTime = HiKingApp.getNoticeLastSyncTime(HiKingApp.getProfileID());
            // Uses the later of the two times. For example, a stored notice time of 500 and an app
            // time of 300 gives 500. With no stored record, the app time is used.
            if(lastNewTip != null && lastNewTip.getNoticeSyncTime() > msgTime) {
                noticeSyncTime = lastNewTip.getNoticeSyncTime();
            } else {
                noticeSyncTime = msgTime;
            }
        }
        
        NetResult<NewTips> netResult = APIManager.getInstance().getNewTipsInfo(
                lastSyncTime, noticeSyncTime);
        
        if (netResult.isSuccess()) {
            // The counts checked below come from the stored record read again after the request,
            // not from netResult.
            NewTips newTip = NewTipsDaoImpl.getInstance().getDefaultNewTips();
            // Sends the trail broadcast when either the trail count or the special-trail count is
            // non-zero.
            if (newTip != null && (newTip.getTrailCount() != 0 || newTip.getTrailSpecialCount() != 0)) {
                // notify the home screen about new trails
                Intent intent = new Intent();
                intent.setAction("com.briralix.op.hiker.broadcaster.home.action");
                intent.putExtra("com.briralix.op.hiker.broadcaster.home.action.key", 1);
                intent.putExtra("message_num",
                        MessageTipUtil.getHomeTip(-1, HiKingApp.getContext()));
                // Message type 2 marks the trail broadcast and 3 marks the notice broadcast. Both
                // use the same action and key value 1.
                intent.putExtra("message_type", 2);
                HiKingApp.getContext().sendBroadcast(intent);
            }
            if (newTip != null && newTip.getNoticeCount() != 0) {
                // notify the home screen about new notices
                Intent intent = new Intent();
                intent.setAction("com.briralix.op.hiker.broadcaster.home.action");
                intent.putExtra("com.briralix.op.hiker.broadcaster.home.action.key", 1);
                intent.putExtra("message_num",
                        MessageTipUtil.getHomeTip(-2, HiKingApp.getContext()));
                intent.putExtra("message_type", 3);
                HiKingApp.getContext().sendBroadcast(intent);
            }
        }
    }

}
