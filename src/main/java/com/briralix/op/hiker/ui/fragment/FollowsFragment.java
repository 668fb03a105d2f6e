/*
 * Lists the profiles a profile follows. newInstance sets the id, and getListData runs a
 * GetFollowTask for currentPage concurrently, which reports to the inherited mFeedback.
 */
package com.briralix.op.hiker.ui.fragment;

import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.GetFollowTask;
import com.briralix.op.hiker.ui.profile.FollowFansFragment;

public class FollowsFragment extends FollowFansFragment {

    public static FollowsFragment newInstance(long mProfileId) {
        FollowsFragment fragment = new FollowsFragment();
        fragment.mProfileId = mProfileId;
        return fragment;
    }
    
    protected void refreshData() {
        // super removes the reload view before the fetch with a progress dialog.
        super.refreshData();
        getListData(true);
    }

    @Override
    protected void getListData(boolean isNeedProgress) {
        if (isNeedProgress) {
            this.startProgressDialog("", false);
        }
        task = new GetFollowTask(mFeedback, currentPage, mProfileId);
        AsyncTaskExecutor.executeConcurrently(task, new String[] {});
    }
}
