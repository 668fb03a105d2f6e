package com.briralix.op.hiker.worker;

import com.briralix.op.hiker.lib.worker.BaseThread;
import com.briralix.op.hiker.manager.ActivityManager;
import com.briralix.op.hiker.manager.PhotoManager;
import com.briralix.op.hiker.manager.PushChannelManager;
import com.briralix.op.hiker.manager.ReadingStatisticsManager;
import com.briralix.op.hiker.manager.TrailManager;
import com.briralix.op.hiker.manager.TravelogManager;
import com.briralix.op.hiker.manager.UpdateTipManager;

/**
 * Registers the update tip, trail, travelog, activity, photo, push channel and reading statistics
 * managers with this worker. Each is its shared singleton, so every NetworkThread holds the same
 * manager objects.
 */
public class NetworkThread extends BaseThread {

    public NetworkThread() {
        register(UpdateTipManager.getInstance());
        register(TrailManager.getInstance());
        register(TravelogManager.getInstance());
        register(ActivityManager.getInstance());
        register(PhotoManager.getInstance());
        register(PushChannelManager.getInstance());
        register(ReadingStatisticsManager.getInstance());
    }

    @Override
    public void stopThread() {
        super.stopThread();
        // The base thread is stopped before the statistics manager is unregistered.
        unregister(ReadingStatisticsManager.getInstance());
    }
    
}
