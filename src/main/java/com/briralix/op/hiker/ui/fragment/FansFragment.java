/*
 * Lists a profile's fans. newInstance sets the profile id, and getListData runs a GetFansTask for
 * currentPage through AsyncTaskExecutor.executeConcurrently, which reports to the inherited
 * mFeedback.
 */
package com.briralix.op.hiker.ui.fragment;

import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.GetFansTask;
import com.briralix.op.hiker.ui.profile.FollowFansFragment;

public class FansFragment extends FollowFansFragment {

    public static FansFragment newInstance(long mProfileId) {
        FansFragment fragment = new FansFragment();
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
        task = new GetFansTask(mFeedback, currentPage, mProfileId);
        AsyncTaskExecutor.executeConcurrently(task, new String[] {});
    }
}
