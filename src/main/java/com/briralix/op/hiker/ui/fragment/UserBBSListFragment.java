/*
 * Shows one profile's forum posts in a pull-to-refresh list and handles the per-post actions the
 * adapter reports: like, report, delete, and opening details, images or a category's post list.
 * Posts come from GetUserBBSListTask, which can deliver a cached list and a network page under
 * different keys. Every background task reports through mFeedback, which switches on the key
 * string and edits mList, the list the adapter draws. The order of loading is fixed: onCreate
 * shows a progress dialog and onActivityCreated asks for cache and network together. The network
 * answer dismisses the dialog and sets the paging state, and later resumes reread only the cache.
 */
package com.briralix.op.hiker.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.collector.BBSListCollector;
import com.briralix.op.hiker.model.UserBBS;
import com.briralix.op.hiker.model.UserBBSCat;
import com.briralix.op.hiker.model.UserBBSPhoto;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.DeleteTrailBBSTask;
import com.briralix.op.hiker.task.GetUserBBSListTask;
import com.briralix.op.hiker.task.ReportTrailBBSTask;
import com.briralix.op.hiker.task.TrailBBSGoodTask;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.profile.EmptyTextViewLayout;
import com.briralix.op.hiker.ui.profile.UserBBSListAdapter;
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

public class UserBBSListFragment extends BaseFragment implements
        UserBBSListAdapter.OnBBSItemClick {
    /**
     * Bundle key for mProfileId. newInstance sets the id only on the field, not in fragment
     * arguments, so this saved entry is what keeps it when the system recreates the fragment.
     */
    protected static final String KEY_CONTENT = "UserBBSListFragment:Content";
    public static final String TITLE = "com.briralix.op.hiker.ui.fragment.UserBBSListFragment";

    private PullToRefreshListView mPullToRefreshListView;
    private UserBBSListAdapter mAdapter;

    private EmptyTextViewLayout tv;
    private List<UserBBS> mList = new ArrayList<UserBBS>();
    protected long mProfileId;
    /**
     * One-based page that the next network load asks for. Refresh and pull-down reset it to 1, and
     * updateView advances it after a page arrives.
     */
    protected int mCurrentPage = 1;
    protected int mPageSize = 20;

    /**
     * Row in mList that a successful delete removes, or -1 for none. The delete wrapper sets it
     * just before forwarding the answer to mFeedback.
     */
    private int mIndexToDelete = -1;

    /**
     * True until the first cached result arrives. That first result fills mList without redrawing,
     * and later cached results, such as those onResume starts, redraw the list.
     */
    private boolean mFirstIn = true;
    
    /**
     * Latest list-loading task, kept so that onDestroy can cancel it. Each getListData call
     * overwrites it.
     */
    protected AsyncTask<String, Object, Object> task;

    public static UserBBSListFragment newInstance(long profileId) {
        UserBBSListFragment fragment = new UserBBSListFragment();
        fragment.mProfileId = profileId;
        return fragment;
    }

    @Override
    protected void refreshData() {
        // Restarts from page one with a network-only load. The progress dialog shown here is
        // dismissed when the network answer reaches mFeedback, whether it succeeds or fails.
        super.refreshData();
        startProgressDialog("", true);
        mCurrentPage = 1;
        getListData(false);
    }

    protected void getListData(boolean isNeedLocal) {
        getListData(isNeedLocal, true);
    }

    /**
     * isNeedLocal asks for cached posts, delivered under the _LOCAL key. isNeedNet asks the server
     * for page mCurrentPage, delivered under the plain key. The one-argument form always includes
     * the network.
     */
    protected void getListData(boolean isNeedLocal, boolean isNeedNet) {
        task = new GetUserBBSListTask(mFeedback, mProfileId, mCurrentPage,
                isNeedLocal, isNeedNet);
        AsyncTaskExecutor.executeConcurrently(task, new String[0]);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the id saved by onSaveInstanceState. A fresh instance keeps the id newInstance
        // put on the field.
        if (savedInstanceState != null
                && savedInstanceState.containsKey(KEY_CONTENT)) {
            mProfileId = savedInstanceState.getLong(KEY_CONTENT,
                    HiKingApp.getProfileID().longValue());
        }

        // Stays visible until the first network answer, from the load onActivityCreated starts,
        // dismisses it.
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

        mPullToRefreshListView = (PullToRefreshListView) view
                .findViewById(R.id.trail_bbs_listview);

        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume follows onActivityCreated's own load and is skipped while mFirstIn is
        // still true. Later resumes reread only the cache, with no network call, so paging state
        // is left alone.
        if (!mFirstIn) {
            getListData(true, false);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        // Requests both sources. Because mFirstIn is still true, the cached result only fills
        // mList, and the network result draws the list.
        getListData(true);
    }

    protected void initView() {
        mPullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
        mPullToRefreshListView.setShowIndicator(false);
        mPullToRefreshListView.getRefreshableView().setDividerHeight(0);
        mPullToRefreshListView.setSelected(false);
        mPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Pull-down goes back to the first page and asks the network only. Pull-up
                        // is then switched off until updateView finds more posts on the server
                        // than are listed.
                        mCurrentPage = 1;
                        getListData(false);
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // mCurrentPage already points one past the last page loaded, because
                        // updateView advanced it, so this fetches the next page.
                        getListData(false);
                    }
                });

        FrameLayout header = (FrameLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.list_footer_image_view, null);
        header.setBackgroundColor(getResources().getColor(R.color.accounting_bg));
        mPullToRefreshListView.getRefreshableView().addHeaderView(header);
        // On the first call mAdapter is still null. refreshListView creates the adapter and sets
        // it once data arrives.
        mPullToRefreshListView.setAdapter(mAdapter);

        tv = new EmptyTextViewLayout(getActivity());

        // EmptyTextViewLayout is shown when the list has no rows; showEmptyMsg fills in its text
        // and icon.
        mPullToRefreshListView.setEmptyView(tv);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the list task is held in task, so like, report and delete tasks are not cancelled
        // here.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }

    protected IFeedback mFeedback = new IFeedback() {
        @Override
        public boolean onFeedback(String key, boolean isSuccess, Object result) {
            // Network page result. On failure mList keeps what it holds: with posts, the pull
            // animation ends and a toast is shown; with none, the user is offered a reload dialog.
            if (key.equalsIgnoreCase("com.briralix.op.hiker.task.GetUserBBSListTask.FEED_BACK_GETBBSLISTTASK")) {
                dismissProgressDialog();
                NetResult<List<UserBBS>> netResult = (NetResult<List<UserBBS>>) result;
                if (netResult.isSuccess()) {
                    updateView(netResult);
                } else {
                    if (mList.size() > 0) {
                        mPullToRefreshListView.onRefreshComplete();

                        refreshListView();
                        ToastUtil
                                .showShortToast(R.string.toast_network_error);
                    } else {
                        showReloadDialog();
                    }
                }

            } else if (key
                    .equalsIgnoreCase("com.briralix.op.hiker.task.GetUserBBSListTask.FEED_BACK_GETBBSLISTTASK_LOCAL")) {
                // Cached result. It always replaces mList, so an empty cache empties the list.
                List<UserBBS> listPost = (List<UserBBS>) result;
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
            }

            else if ("com.briralix.op.hiker.task.TrailBBSGoodTask.feedbackgood".equals(key)) {
                NetResult<String> netResult = (NetResult<String>) result;
                if (!netResult.isSuccess()) {
                    ToastUtil.showShortToast(R.string.common_net_unvaluable);
                }
            } else if ("com.briralix.op.hiker.task.TrailBBSGoodTask.feedbackcancel".equals(key)) {
                NetResult<String> netResult = (NetResult<String>) result;
                if (!netResult.isSuccess()) {
                    ToastUtil.showShortToast(R.string.common_net_unvaluable);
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
                    // answer arrived; -1 when the post is no longer listed.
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
            // Every key ends with false.
            return false;
        }

    };

    /**
     * Applies a successful network page. The paging fields change only when the result carries an
     * other-object. If that object is a BBSListCollector, its total decides whether pull-up stays
     * available; any other type leaves total at 0, so pull-up is turned off.
     */
    private void updateView(NetResult<List<UserBBS>> result) {
        mPullToRefreshListView.onRefreshComplete();
        List<UserBBS> temp = result.getObject();
        // The result holds every cached post of the pages loaded so far, so it replaces the list.
        mList.clear();
        if (!CollectionUtil.isCollectionEmpty(temp)) {
            mList.addAll(temp);
            if (result.getOtherObject() != null) {
                mCurrentPage++;
                int total = 0;
                if (result.getOtherObject() instanceof BBSListCollector) {
                    BBSListCollector collector = (BBSListCollector) result
                            .getOtherObject();
                    total = collector.getTotal();
                }
                // Example: total 45 with 40 listed turns on pull-up for the next page, while 45
                // listed leaves only pull-down.
                if (mList.size() < total) {
                    mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        } else {
            // An empty result turns off pull-up and shows the empty message, because mList was
            // already cleared.
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            showEmptyMsg();
        }
        refreshListView();

    }

    /**
     * Creates the adapter the first time data arrives and redraws it afterwards. The adapter holds
     * mList itself, so edits to mList appear on the next notify.
     */
    private void refreshListView() {
        if (mAdapter == null) {
            mAdapter = new UserBBSListAdapter(getActivity(), mList, this);
            mPullToRefreshListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPictureClicked(List<UserBBSPhoto> pictures, int position) {
        Intent intent = new Intent(getActivity(),
                TrailBBSImageDetailActivity.class);
        ArrayList<UserBBSPhoto> list = new ArrayList<UserBBSPhoto>();
        for (UserBBSPhoto photo : pictures) {
            list.add(photo);
        }
        intent.putParcelableArrayListExtra(
                "com.briralix.op.hiker.ui.trail.image.detail.photo.list", list);
        intent.putExtra("com.briralix.op.hiker.ui.trail.image.detail.photo.current.item",
                position);
        startActivity(intent);

    }

    @Override
    public void onCommentClicked(int index, UserBBS post, boolean needComment) {

        // index is a position in mList and must be in range. Only the post's id is passed, along
        // with the flag to open at the comments.
        UserBBS bbsvo = mList.get(index);
        Intent intent = new Intent(getActivity(), TrailBBSDetailActivity.class);
        intent.putExtra("com.briralix.op.hiker.ui.trail.TrailBBSDetailActivity.bbsId", bbsvo.getId());
        intent.putExtra("com.briralix.op.hiker.ui.trail.TrailBBSDetailActivity.fromComment", true);
        startActivity(intent);
    }

    @Override
    public void onGoodClicked(UserBBS post, String BBSName) {
        // Guests are sent to login and the post is left unchanged.
        if (HiKingApp.getRole() == HiKingApp.Role.TRAVLER) {
            BaseActivity activity = (BaseActivity) getActivity();
            activity.showLoginActivity();
        } else {
            // The favourite state and count change locally before the server answers. A failed
            // request shows a toast and undoes the change.
            post.setFavorite(!post.isFavorite());
            if (post.isFavorite()) {
                post.setFavCount(post.getFavCount() + 1);
                // Builds the analytics label from the trail title and each category title, joined
                // by one backslash. For example, trail "A" with categories "B" and "C" gives
                // "A\B\C".
                String bbsCats = post.getTrailTitle();

                for (UserBBSCat bbsCat : post.getBbsCats()) {
                    bbsCats += "\\";
                    bbsCats += bbsCat.getTitle();
                }
                // An analytics failure is caught so that the like request still goes out.
                try {
                    UMengUtil.sendBBSGoodEvent(getActivity(), post.getId(),
                            bbsCats, post.getTitle());
                } catch (Exception e) {

                }
            } else {
                post.setFavCount(post.getFavCount() - 1);
            }

            final UserBBS goodPost = post;
            TrailBBSGoodTask mTrailBBSGoodTask = new TrailBBSGoodTask(new IFeedback() {

                @SuppressWarnings("unchecked")
                @Override
                public boolean onFeedback(String key, boolean isSuccess, Object result) {
                    // A failed request restores the like state and count shown before the tap.
                    if (result instanceof NetResult && !((NetResult<String>) result).isSuccess()) {
                        goodPost.setFavorite(!goodPost.isFavorite());
                        // Worked example: unliked with 5 likes; the tap gives liked with 6; on
                        // failure this gives unliked with 6 + (-1) = 5.
                        goodPost.setFavCount(goodPost.getFavCount() + (goodPost.isFavorite() ? 1 : -1));
                        refreshListView();
                    }
                    return mFeedback.onFeedback(key, isSuccess, result);
                }
            }, post.getId(), post.isFavorite());
            AsyncTaskExecutor.executeConcurrently(mTrailBBSGoodTask, new String[0]);
            // Redraws at once so that the new state and count show before the server answers.
            refreshListView();
        }

    }

    @Override
    public void onReportClicked(final long bbsId) {
        String sure = getResources().getString(R.string.bbs_list_report_sure);
        String report = getResources().getString(R.string.bbs_list_report);
        TipDialog tipDialog = new TipDialog(
                getString(R.string.common_dialog_warning), sure, getActivity());
        tipDialog
                .setPositiveListener(new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ReportTrailBBSTask mReportTrailBBSTask = new ReportTrailBBSTask(
                                bbsId, mFeedback);
                        AsyncTaskExecutor.executeConcurrently(mReportTrailBBSTask, new String[0]);
                    }
                }, report);
        tipDialog.show();

    }

    @Override
    public void onDeleteClicked(final long bbsId, int index) {
        String sure = getResources().getString(R.string.bbs_list_delete_sure);
        String delete = getResources().getString(R.string.bbs_list_delete);
        TipDialog tipDialog = new TipDialog(
                getString(R.string.common_dialog_warning), sure, getActivity());
        tipDialog
                .setPositiveListener(new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DeleteTrailBBSTask mDeleteTrailBBSTask = new DeleteTrailBBSTask(
                                new IFeedback() {

                                    @Override
                                    public boolean onFeedback(String key, boolean isSuccess, Object result) {
                                        // The row is found by id when the answer arrives, so
                                        // another delete or a reload in between cannot shift it.
                                        mIndexToDelete = -1;
                                        for (int i = 0; i < mList.size(); i++) {
                                            if (Long.valueOf(bbsId).equals(mList.get(i).getId())) {
                                                mIndexToDelete = i;
                                                break;
                                            }
                                        }
                                        return mFeedback.onFeedback(key, isSuccess, result);
                                    }
                                }, bbsId);
                        AsyncTaskExecutor.executeConcurrently(mDeleteTrailBBSTask, new String[0]);
                    }
                }, delete);
        tipDialog.show();

    }

    @Override
    public void onBreadCrumbsClicked(long bbsCatId, long trailId, String title) {
        // Opens the post list for the tapped category of the trail, with the given title.
        Intent intent = new Intent(getActivity(), TrailBBSListActivity.class);
        intent.putExtra("com.briralix.op.hiker.ui.trail.TrailBBSListActivity.Title", title);
        intent.putExtra("com.briralix.op.hiker.ui.trail.TrailBBSListActivity.TrailId", trailId);
        intent.putExtra("com.briralix.op.hiker.ui.trail.TrailBBSListActivity.BBSCatId", bbsCatId);
        startActivity(intent);

    }

    @Override
    public void onContentClicked(int index, UserBBS post) {
        // Same lookup as onCommentClicked, but opens the detail screen without the comment flag.
        UserBBS bbsvo = mList.get(index);
        Intent intent = new Intent(getActivity(), TrailBBSDetailActivity.class);
        intent.putExtra("com.briralix.op.hiker.ui.trail.TrailBBSDetailActivity.bbsId", bbsvo.getId());
        startActivity(intent);
    }

    private void showEmptyMsg() {
        // Feedback can arrive after the fragment has left its activity; getResources would then
        // throw, so nothing is shown.
        if(getActivity() != null) {
            // On the viewer's own profile the text is HTML and the layout is told to show its
            // trail fragment; on other profiles it is a plain string.
            if (mProfileId == HiKingApp.getProfileID().longValue()) {
                tv.setText(Html.fromHtml(getResources().getString(R.string.empty_user_bbs)));
                tv.setShouldShowTrailFragment(true);
            } else {
                tv.setText(R.string.empty_user_bbs_other);
            }
            tv.setDrawable(R.drawable.icon_nocomment_78x78);
            mPullToRefreshListView.setEmptyView(tv);
        }
        
    }

}
