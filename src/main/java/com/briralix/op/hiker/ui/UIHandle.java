package com.briralix.op.hiker.ui;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * Stack of the app's open activities. BaseActivity adds itself in onCreate and removes itself in
 * onDestroy; removeAll finishes every activity still open, as when the user logs out.
 */
public class UIHandle {

    private static UIHandle sInstance;

    private final List<Activity> mActivities = new LinkedList<Activity>();

    private UIHandle() {
    }

    public static synchronized UIHandle getInstance() {
        if (sInstance == null) {
            sInstance = new UIHandle();
        }
        return sInstance;
    }

    public synchronized void addActivity(Activity activity) {
        if (activity != null && !mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * Finishes every activity on the stack and empties it. A copy is walked because finish may
     * lead to removeActivity.
     */
    public synchronized void removeAll() {
        List<Activity> activities = new LinkedList<Activity>(mActivities);
        mActivities.clear();
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
