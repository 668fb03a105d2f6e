/*
 * Shows a profile's favorited board posts in a pull-to-refresh list, loads them page by page with
 * a background task, and handles the actions on each row: open, view photos, like, report and
 * delete. Every task result comes back through the shared mFeedback callback, which tells results
 * apart by key string. A local result replaces mList, a network result replaces mList and may
 * advance the page, and action results show toasts or redraw rolled-back rows. The adapter is
 * built lazily and handed mList, so each change to mList must be followed by refreshListView.
 * onActivityCreated starts the first local-plus-network load, and onResume reloads from local data
 * only after the first local result has arrived.
 */
package com.briralix.op.hiker.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.collector.BBSListCollector;
import com.briralix.op.hiker.model.UserFavoriteBBS;
import com.briralix.op.hiker.model.UserFavoriteBBSCat;
import com.briralix.op.hiker.model.UserFavoriteBBSPhoto;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.DeleteTrailBBSTask;
import com.briralix.op.hiker.task.GetUserFavoriteBBSListTask;
import com.briralix.op.hiker.task.ReportTrailBBSTask;
import com.briralix.op.hiker.task.TrailBBSGoodTask;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.profile.EmptyTextViewLayout;
import com.briralix.op.hiker.ui.profile.UserFavoriteBBSListAdapter;
import com.briralix.op.hiker.ui.trail.TrailBBSDetailActivity;
import com.briralix.op.hiker.ui.trail.TrailBBSImageDetailActivity;
import com.briralix.op.hiker.ui.trail.TrailBBSListActivity;
import com.briralix.op.hiker.ui.widget.TipDialog;
import com.briralix.op.hiker.util.CollectionUtil;
import com.briralix.op.hiker.util.ToastUtil;
import com.briralix.op.hiker.util.UMengUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class UserFavoriteBBSListFragment extends BaseFragment implements
        UserFavoriteBBSListAdapter.OnBBSItemClick {

    /**
     * Bundle key under which the profile id is saved and restored when the fragment is recreated.
     */
    protected static final String KEY_CONTENT = "UserFavoriteBBSListFragment:Content";

    public static final String TITLE = "com.briralix.op.hiker.ui.fragment.UserFavoriteBBSListFragment";

    /**
     * Holds only the most recent list-loading task, because each getListData call overwrites it;
     * onDestroy cancels it if it is still running.
     */
    protected AsyncTask<String, Object, Object> task;

    private PullToRefreshListView mPullToRefreshListView;

    private List<UserFavoriteBBS> mList = new ArrayList<UserFavoriteBBS>();

    private UserFavoriteBBSListAdapter mAdapter;

    protected long mProfileId;

    /**
     * Page number sent with the next list request. Refreshes reset it to 1, and it is incremented
     * after a successful network page that carries an extra result object.
     */
    protected int mCurrentPage = 1;

    protected int mPageSize = 20;

    /**
     * Row of the post whose delete answer is being handled, or -1 when there is none.
     */
    private int mIndexToDelete = -1;

    /**
     * Stays true until the first local result arrives. While true, that local result is not drawn
     * and onResume does not reload.
     */
    private boolean mFirstIn = true;

    private EmptyTextViewLayout tv;

    /**
     * The profile id is written straight into the field rather than into fragment arguments, so it
     * survives recreation only through onSaveInstanceState.
     */
    public static UserFavoriteBBSListFragment newInstance(long profileId) {
        UserFavoriteBBSListFragment fragment = new UserFavoriteBBSListFragment();
        fragment.mProfileId = profileId;
        return fragment;
    }

    @Override
    protected void refreshData() {
        // Shows progress, restarts at page 1 and asks the network only (isNeedLocal is false); the
        // progress dialog closes when the network feedback arrives.
        super.refreshData();
        startProgressDialog("", true);
        mCurrentPage = 1;
        getListData(false);
    }

    protected void getListData(boolean isNeedLocal) {
        getListData(isNeedLocal, true);
    }

    protected void getListData(boolean isNeedLocal, boolean isNeedNet) {
        // Both flags are passed to the task together with the current page, so the page must be
        // set before this call.
        task = new GetUserFavoriteBBSListTask(mFeedback, mProfileId, mCurrentPage,
                isNeedLocal, isNeedNet);
        AsyncTaskExecutor.executeConcurrently(task, new String[0]);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The key is checked first, so the fallback to the app's profile id only applies if
            // the stored key is missing.
            if (savedInstanceState.containsKey(KEY_CONTENT))
                mProfileId = savedInstanceState.getLong(KEY_CONTENT,
                        HiKingApp.getProfileID().longValue());
        }
        // The dialog stays up until the network list feedback calls dismissProgressDialog.
        startProgressDialog("", true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_CONTENT, mProfileId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.trail_bbs_listview, null);
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.trail_bbs_listview);
        tv = new EmptyTextViewLayout(getActivity());
        // The empty view appears whenever the adapter has no rows; its text and icon are set later
        // by showEmptyMsg.
        mPullToRefreshListView.setEmptyView(tv);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to this screen after the first load re-reads local data without a network
        // call.
        if (!mFirstIn) {
            getListData(true, false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        // The first load asks for both local and network data; the local answer fills mList first
        // but is not drawn until later.
        getListData(true);
    }

    protected void initView() {
        mPullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
        mPullToRefreshListView.setShowIndicator(false);
        mPullToRefreshListView.getRefreshableView().setDividerHeight(0);
        mPullToRefreshListView.setSelected(false);
        // Pull down restarts from page 1; pull up asks for mCurrentPage, which updateView has
        // already advanced.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mCurrentPage = 1;
                getListData(false);
                // Only pull-down is allowed until updateView decides from the total whether more
                // pages remain.
                mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getListData(false);
            }
        });

        // The footer layout is used here as a list header, tinted with the background color.
        FrameLayout header = (FrameLayout) LayoutInflater.from(getActivity()).inflate(
                R.layout.list_footer_image_view, null);
        header.setBackgroundColor(getResources().getColor(R.color.accounting_bg));
        mPullToRefreshListView.getRefreshableView().addHeaderView(header);

        // mAdapter is null until refreshListView first builds it, so on first setup this call
        // passes null.
        mPullToRefreshListView.setAdapter(mAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels with interrupt, so a pending list load is not carried on after the fragment is
        // destroyed.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }

    protected IFeedback mFeedback = new IFeedback() {

        @SuppressWarnings("unchecked")
        @Override
        public boolean onFeedback(String key, boolean isSuccess, Object result) {
            // Network list result. On failure, rows already shown are kept and a toast is shown,
            // or, if nothing is listed, a reload dialog is offered instead.
            if (key.equalsIgnoreCase("com.briralix.op.hiker.task.GetUserFavoriteBBSListTask.FEED_BACK_GETBBSLISTTASK")) {
                dismissProgressDialog();
                NetResult<List<UserFavoriteBBS>> netResult = (NetResult<List<UserFavoriteBBS>>) result;
                if (netResult.isSuccess()) {
                    updateView(netResult);
                } else {
                    if (mList.size() > 0) {
                        mPullToRefreshListView.onRefreshComplete();
                        refreshListView();
                        ToastUtil.showShortToast(R.string.toast_network_error);
                    } else {
                        showReloadDialog();
                    }
                }
            } else if (key
                    .equalsIgnoreCase("com.briralix.op.hiker.task.GetUserFavoriteBBSListTask.FEED_BACK_GETBBSLISTTASK_LOCAL")) {
                // Local result: mList is emptied and, if rows came back, refilled with them. The
                // first time, this only fills the data and leaves the drawing to the network
                // result.
                List<UserFavoriteBBS> listPost = (List<UserFavoriteBBS>) result;
                if (listPost.size() > 0) {
                    mList.clear();
                    mList.addAll(listPost);
                } else {
                    mList.clear();
                }
                if (!mFirstIn) {
                    refreshListView();
                    if (mList.size() == 0) {
                        showEmptyMsg();
                    }
                }
                mFirstIn = false;
            } else if ("com.briralix.op.hiker.task.TrailBBSGoodTask.feedbackgood".equals(key)) {
                NetResult<String> netResult = (NetResult<String>) result;
                if (!netResult.isSuccess()) {
                    ToastUtil.showShortToast(R.string.common_net_unvaluable);
                    refreshListView();
                }
            } else if ("com.briralix.op.hiker.task.TrailBBSGoodTask.feedbackcancel".equals(key)) {
                NetResult<String> netResult = (NetResult<String>) result;
                if (!netResult.isSuccess()) {
                    ToastUtil.showShortToast(R.string.common_net_unvaluable);
                    refreshListView();
                }
            } else if ("com.briralix.op.hiker.task.ReportTrailBBSTask.feedback".equals(key)) {
                NetResult<String> netResult = (NetResult<String>) result;
                if (netResult.isSuccess()) {
                    ToastUtil.showShortToast(R.string.bbs_list_report_success);
                } else {
                    ToastUtil.showShortToast(R.string.bbs_list_report_fail);
                }
            } else if ("com.briralix.op.hiker.DeleteTrailBBSTask.feedback".equals(key)) {
                NetResult<String> netResult = (NetResult<String>) result;
                if (netResult.isSuccess()) {
                    // mIndexToDelete is the row of the deleted post, looked up by id when this
                    // answer arrived; -1 when it is no longer listed.
                    if (mIndexToDelete != -1) {
                        mList.remove(mIndexToDelete);
                        mIndexToDelete = -1;
                        refreshListView();
                        if (mList.size() == 0) {
                            showEmptyMsg();
                        }
                    }
                } else {
                    mIndexToDelete = -1;
                    ToastUtil.showShortToast(R.string.bbs_list_delete_fail);
                }
            }
            // Always returns false, including for keys not listed here.
            return false;
        }
    };

    /**
     * Replaces mList with the page just received and sets the pull mode from the collector's
     * total. Example: total 45 with 20 rows listed gives 20 < 45, so mode BOTH enables pull-up.
     */
    private void updateView(NetResult<List<UserFavoriteBBS>> result) {
        mPullToRefreshListView.onRefreshComplete();
        List<UserFavoriteBBS> temp = result.getObject();
        mList.clear();
        if (!CollectionUtil.isCollectionEmpty(temp)) {
            mList.addAll(temp);
            // The page only advances when the result carries an extra object. If that object is
            // not a BBSListCollector, total stays 0 and only pull-down is allowed.
            if (result.getOtherObject() != null) {
                mCurrentPage++;
                BBSListCollector collector;
                int total = 0;
                if (result.getOtherObject() instanceof BBSListCollector) {
                    collector = (BBSListCollector) result.getOtherObject();
                    total = collector.getTotal();
                }

                if (mList.size() < total) {
                    mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        } else {
            // An empty or null page turns off pull-up and shows the empty message.
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            showEmptyMsg();
        }

        refreshListView();
    }

    /**
     * The first call creates the adapter from mList and attaches it; later calls only notify it,
     * since mList is mutated in place and never reassigned.
     */
    private void refreshListView() {
        if (mAdapter == null) {
            mAdapter = new UserFavoriteBBSListAdapter(getActivity(), mList, this);
            mPullToRefreshListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPictureClicked(List<UserFavoriteBBSPhoto> pictures, int position) {
        Intent intent = new Intent(getActivity(), TrailBBSImageDetailActivity.class);
        // The photos are copied into an ArrayList because putParcelableArrayListExtra needs that
        // type.
        ArrayList<UserFavoriteBBSPhoto> list = new ArrayList<UserFavoriteBBSPhoto>();
        for (UserFavoriteBBSPhoto bbsPicture : pictures) {
            list.add(bbsPicture);
        }
        intent.putParcelableArrayListExtra("com.briralix.op.hiker.ui.trail.image.detail.photo.list", list);
        intent.putExtra("com.briralix.op.hiker.ui.trail.image.detail.photo.current.item", position);
        startActivity(intent);
    }

    @Override
    public void onCommentClicked(int postion, UserFavoriteBBS post, boolean isAddComment) {
        // The post is looked up in mList by position; the post argument is not used.
        UserFavoriteBBS bbsvo = mList.get(postion);
        Intent intent = new Intent(getActivity(), TrailBBSDetailActivity.class);
        intent.putExtra("com.briralix.op.hiker.ui.trail.TrailBBSDetailActivity.bbsId", bbsvo.getId());
        intent.putExtra("com.briralix.op.hiker.ui.trail.TrailBBSDetailActivity.fromComment", true);
        startActivity(intent);
    }

    @Override
    public void onGoodClicked(UserFavoriteBBS post, String BBSName) {
        // Visitors are sent to the login screen, and nothing about the post changes.
        if (HiKingApp.getRole() == HiKingApp.Role.TRAVLER) {
            BaseActivity activity = (BaseActivity) getActivity();
            activity.showLoginActivity();
        } else {
            // Optimistic toggle: the like state and count change at once, and the task's feedback
            // wrapper rolls them back if the request fails.
            post.setFavorite(!post.isFavorite());
            if (post.isFavorite()) {
                post.setFavCount(post.getFavCount() + 1);
                // Builds the category path from the trail title followed by each category title,
                // joined by backslashes. Example: trail "A" with categories "B" and "C" gives
                // "A\B\C".
                String bbsCats = post.getTrailTitle();
                for (UserFavoriteBBSCat bbsCat : post.getBbsCats()) {
                    bbsCats += "\\";
                    bbsCats += bbsCat.getTitle();
                }
                // Any exception from the analytics call is swallowed so that the like request
                // still goes out.
                try {
                    UMengUtil.sendBBSGoodEvent(getActivity(), post.getId(), bbsCats,
                            post.getTitle());
                } catch (Exception ex) {
                }
            } else {
                post.setFavCount(post.getFavCount() - 1);
            }

            final UserFavoriteBBS goodPost = post;
            TrailBBSGoodTask mBBSGoodTask = new TrailBBSGoodTask(new IFeedback() {

                @SuppressWarnings("unchecked")
                @Override
                public boolean onFeedback(String key, boolean isSuccess, Object result) {
                    // A failed request restores the like state and count shown before the tap.
                    if (result instanceof NetResult && !((NetResult<String>) result).isSuccess()) {
                        goodPost.setFavorite(!goodPost.isFavorite());
                        // Example: a count of 5 liked becomes 6; on failure the state flips back
                        // to unliked and 6 - 1 restores 5.
                        goodPost.setFavCount(goodPost.getFavCount() + (goodPost.isFavorite() ? 1 : -1));
                    }
                    // Forwarding to mFeedback lets the shared handler show the failure toast and
                    // redraw the row.
                    return mFeedback.onFeedback(key, isSuccess, result);
                }
            }, post.getId(), post.isFavorite());
            AsyncTaskExecutor.executeConcurrently(mBBSGoodTask, new String[0]);
            // Redraws right away so the optimistic state shows before the server answers.
            refreshListView();
        }
    }

    @Override
    public void onReportClicked(final long bbsId) {
        String sure = getResources().getString(R.string.bbs_list_report_sure);
        String report = getResources().getString(R.string.bbs_list_report);

        TipDialog tipDialog = new TipDialog(getString(R.string.common_dialog_warning), sure,
                getActivity());
        // The report task is only started when the user confirms the warning dialog.
        tipDialog.setPositiveListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                ReportTrailBBSTask mBBSReportTask = new ReportTrailBBSTask(bbsId, mFeedback);
                AsyncTaskExecutor.executeConcurrently(mBBSReportTask, new String[0]);
            }

        }, report);
        tipDialog.show();

    }

    @Override
    public void onDeleteClicked(final long bbsId, int position) {
        String sure = getResources().getString(R.string.bbs_list_delete_sure);
        String delete = getResources().getString(R.string.bbs_list_delete);
        TipDialog tipDialog = new TipDialog(getString(R.string.common_dialog_warning), sure,
                getActivity());
        tipDialog.setPositiveListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                DeleteTrailBBSTask mBBSDeleteTask = new DeleteTrailBBSTask(
                        new IFeedback() {

                            @Override
                            public boolean onFeedback(String key, boolean isSuccess, Object result) {
                                // The row is found by id when the answer arrives, so another delete or a
                                // reload in between cannot shift it.
                                mIndexToDelete = -1;
                                for (int i = 0; i < mList.size(); i++) {
                                    if (Long.valueOf(bbsId).equals(mList.get(i).getId())) {
                                        mIndexToDelete = i;
                                        break;
                                    }
                                }
                                // mIndexToDelete is set before forwarding, so the shared handler
                                // removes the right row.
                                return mFeedback.onFeedback(key, isSuccess, result);
                            }
                        }, bbsId);
                AsyncTaskExecutor.executeConcurrently(mBBSDeleteTask, new String[0]);
            }

        }, delete);
        tipDialog.show();
    }

    @Override
    public void onBreadCrumbsClicked(long bbsCatId, long trailId, String title) {
        // Opens the board list for the tapped breadcrumb, passing its title, trail id and category
        // id.
        Intent intent = new Intent(getActivity(), TrailBBSListActivity.class);
        intent.putExtra("com.briralix.op.hiker.ui.trail.TrailBBSListActivity.Title", title);
        intent.putExtra("com.briralix.op.hiker.ui.trail.TrailBBSListActivity.TrailId", trailId);
        intent.putExtra("com.briralix.op.hiker.ui.trail.TrailBBSListActivity.BBSCatId", bbsCatId);
        startActivity(intent);
    }

    @Override
    public void onContentClicked(int postion, UserFavoriteBBS post) {
        // Like onCommentClicked, this reads the post from mList by position, but it leaves out the
        // fromComment flag.
        UserFavoriteBBS bbsvo = mList.get(postion);
        Intent intent = new Intent(getActivity(), TrailBBSDetailActivity.class);
        intent.putExtra("com.briralix.op.hiker.ui.trail.TrailBBSDetailActivity.bbsId", bbsvo.getId());
        startActivity(intent);
    }

    private void showEmptyMsg() {
        // Skipped when the fragment is no longer attached to an activity, since the answer may
        // arrive after it has been detached.
        if (getActivity() != null) {
            tv.setText(R.string.empty_fav_bbs);
            tv.setDrawable(R.drawable.icon_nocomment_78x78);
            mPullToRefreshListView.setEmptyView(tv);
        }
    }
}
