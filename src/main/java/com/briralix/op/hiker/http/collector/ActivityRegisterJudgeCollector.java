package com.briralix.op.hiker.http.collector;

import com.briralix.op.hiker.model.ActivityRegister;

/**
 * The user's earlier registration details for an activity, under activity_register; its name is null when the user has not registered.
 */
public class ActivityRegisterJudgeCollector extends BaseCollector {

    private ActivityRegister activity_register;

    public ActivityRegister getActivityRegister() {
        return activity_register;
    }
}
