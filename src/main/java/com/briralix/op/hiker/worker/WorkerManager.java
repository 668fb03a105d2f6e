/*
 * Keeps one lazily created registry of named worker threads, holding a NetworkThread under
 * WOKER_KEY_NET_WORK, and starts, stops or looks those workers up by key.
 */
package com.briralix.op.hiker.worker;

import com.briralix.op.hiker.lib.worker.BaseThread;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WorkerManager {
    private static WorkerManager mInstance = null;
    public static final String WOKER_KEY_NET_WORK = "com.briralix.op.hiker.worker.WorkerManager.WOKER_NAME_NET_WORK";

    private Map<String, BaseThread> mMap;

    private WorkerManager() {
        mMap = new HashMap<String, BaseThread>();
        mMap.put(WOKER_KEY_NET_WORK, new NetworkThread());
    }

    public static WorkerManager getInstance() {
        // The first call builds the map and its NetworkThread; later calls return that same
        // instance.
        if (mInstance == null) {
            mInstance = new WorkerManager();
        }
        return mInstance;
    }

    public void startAllWorkers() {
        Collection<BaseThread> c = mMap.values();
        Iterator<BaseThread> it = c.iterator();
        while (it.hasNext()) {
            BaseThread thead = it.next();
            // Workers that report they are already running are skipped rather than started again.
            if (!thead.isRunning()) {
                thead.start();
            }
        }
    }
    
    public void stopAllWorkers() {
        Collection<BaseThread> c = mMap.values();
        Iterator<BaseThread> it = c.iterator();
        while (it.hasNext()) {
            BaseThread thead = it.next();
            thead.stopThread();
        }
    }

    public BaseThread getWorker(String key) {
        // Returns null for a key that was never put in the map.
        return mMap.get(key);
    }
}
