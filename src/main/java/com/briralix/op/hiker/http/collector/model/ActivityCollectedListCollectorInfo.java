package com.briralix.op.hiker.http.collector.model;

import com.briralix.op.hiker.model.ActivityCollected;

/**
 * ActivityCollectedListCollectorInfo
 */
public class ActivityCollectedListCollectorInfo extends ActivityListCollectorInfo {
    private int canreg; // whether the collected activity can be registered

    /**
     * Copy to ActivityCollected
     *
     * @param activityCollected ActivityCollected to copy to
     *
     * @return ActivityCollected which has copy information from ActivityCollectedListCollectorInfo
     */
    @Override
    public ActivityCollected copyTo(ActivityCollected activityCollected, long userId) {
        // The base copy creates the object when null and sets the user and activity ids. The flag
        // is applied after it.
        activityCollected = super.copyTo(activityCollected, userId);

        // Only exactly 1 counts as registrable. 0, 2 or a negative value all give false.
        activityCollected.setCanreg(canreg == 1);

        return activityCollected;
    }

    @Override
    public String toString() {
        return super.toString() + "canreg=" + canreg + ";";
    }
}
