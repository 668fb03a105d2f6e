/*
 * Shows a paged, pull-to-refresh list of forum posts for one trail and category, and lets the user
 * add, like, report, delete, comment on or open a post. Every task reports back through the single
 * feedback object, which branches on the result key and updates mList, the list shared with the
 * adapter. The first load asks GetBBSListTask for both local and network data, and mFirstIn keeps
 * that first local result from being drawn. mCurrentPage advances after each successful network
 * page and goes back to 1 on pull-down or a breadcrumb click. Guest users are sent to login before
 * adding, liking or deleting.
 */
package com.briralix.op.hiker.ui.trail;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.collector.BBSListCollector;
import com.briralix.op.hiker.model.BBSCat;
import com.briralix.op.hiker.model.BBSPhoto;
import com.briralix.op.hiker.model.vo.BBSVO;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.DeleteTrailBBSTask;
import com.briralix.op.hiker.task.GetBBSListTask;
import com.briralix.op.hiker.task.ReportTrailBBSTask;
import com.briralix.op.hiker.task.TrailBBSGoodTask;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.profile.EmptyTextViewLayout;
import com.briralix.op.hiker.ui.trail.adapter.TrailBBSListAdapter;
import com.briralix.op.hiker.ui.widget.TipDialog;
import com.briralix.op.hiker.util.CollectionUtil;
import com.briralix.op.hiker.util.ToastUtil;
import com.briralix.op.hiker.util.UMengUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class TrailBBSListActivity extends BaseActivity implements TrailBBSListAdapter.OnBBSItemClick {

    /**
     * Intent extra keys read in onCreate; a missing id becomes 0 and a missing title null.
     */
    public static final String  TRAILID  = "com.briralix.op.hiker.ui.trail.TrailBBSListActivity.TrailId";
    public static final String  BBSCATID = "com.briralix.op.hiker.ui.trail.TrailBBSListActivity.BBSCatId";
    public static final String  TITLE    = "com.briralix.op.hiker.ui.trail.TrailBBSListActivity.Title";

    private PullToRefreshListView mPullToRefreshListView;
    private TrailBBSListAdapter   mAdapter;
    private RelativeLayout        mRelativeLayoutAddBBS;
    private TextView              mTextViewAddBBS;
    /**
     * Backing list handed to the adapter; it is only cleared and refilled in place, so the adapter
     * always sees the current rows.
     */
    private List<BBSVO>           mList    = new ArrayList<BBSVO>();
    private long                  mTrailId;
    private TrailBBSGoodTask      mTrailBBSGoodTask;
    private ReportTrailBBSTask    mReportTrailBBSTask;
    private long                  mBBSCatId;
    /**
     * 1-based page sent to GetBBSListTask; it moves up by one after each non-empty network page
     * that carries an extra result object.
     */
    private int                   mCurrentPage         = 1;
    private DeleteTrailBBSTask    mDeleteTrailBBSTask;
    /**
     * Index of the row awaiting delete confirmation, or -1 when none; written by onDeleteClicked
     * and read by the delete feedback.
     */
    private int                   mIndexToDelete       = -1;
    private GetBBSListTask        getBBSListTask;
    /**
     * Stays true until the first local-cache result arrives; while true, that local result is not
     * drawn and onResume does not reload.
     */
    private boolean               mFirstIn             = true;
    private String                mTitle;
    private EmptyTextViewLayout   tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trail_bbs_listview);
        mTrailId = getIntent().getLongExtra(TRAILID, 0);
        mBBSCatId = getIntent().getLongExtra(BBSCATID, 0);
        mTitle = getIntent().getStringExtra(TITLE);
        getSupportActionBar().setTitle(mTitle);
        initView();
        // The first load uses both the local cache and the network; the network result dismisses
        // the progress dialog shown next.
        getListData(true);
        startProgressDialog("", true);
    }

    @Override
    protected void initView() {
        super.initView();
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.trail_bbs_listview);
        mRelativeLayoutAddBBS = (RelativeLayout) findViewById(R.id.trail_bbs_listview_submit_btn_layout);
        mTextViewAddBBS = (TextView) findViewById(R.id.trail_bbs_listview_submit_btn);
        mPullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
        mPullToRefreshListView.setShowIndicator(false);
        mPullToRefreshListView.getRefreshableView().setDividerHeight(0);
        mPullToRefreshListView.setSelected(false);

        // The empty view is attached up front and stays blank until showEmptyMsg fills in its text
        // and icon.
        tv = new EmptyTextViewLayout(this);

        mPullToRefreshListView.setEmptyView(tv);


        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 1 from the network only, and allows only pull-down
                // until upDateView finds that more rows exist.
                mCurrentPage = 1;
                getListData(false);
                mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up requests mCurrentPage, which the last successful load has already
                // advanced.
                getListData(false);
            }
        });


        final FrameLayout header = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.list_footer_image_view, null);
        header.setBackgroundColor(getResources().getColor(R.color.accounting_bg));

        mPullToRefreshListView.getRefreshableView().addHeaderView(header);

        // mAdapter is still null here; refreshListView creates and sets the real adapter when data
        // first arrives.
        mPullToRefreshListView.setAdapter(mAdapter);
        mRelativeLayoutAddBBS.setVisibility(View.VISIBLE);
        mTextViewAddBBS.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // if user is a travler, go to login activity
                if (HiKingApp.getRole() == HiKingApp.Role.TRAVLER) {
                    showLoginActivity();
                } else {
                    // Hands the trail and category ids to the add-post screen.
                    Intent intent = new Intent(TrailBBSListActivity.this,
                            TrailAddBBSActivity.class);
                    intent.putExtra(
                            "com.briralix.op.hiker.ui.trail.TrailAddBBSActivity.trailId", mTrailId);
                    intent.putExtra("com.briralix.op.hiker.ui.trail.TrailAddBBSActivity.catId",
                            mBBSCatId);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Replaces mList with the rows of a successful network page rather than appending them, then
     * picks the pull mode from the total in a BBSListCollector. Example: total 45 with 20 rows
     * gives 20 < 45, so both directions are enabled; a result object of another type leaves total
     * at 0, so only pull-down is allowed. A page with no rows shows the empty message and leaves
     * the page counter unchanged.
     */
    protected void upDateView(NetResult<List<BBSVO>> result) {
        // Stops the refresh indicator before the list changes.
        mPullToRefreshListView.onRefreshComplete();

        List<BBSVO> temp = result.getObject();

        mList.clear();

        if (!CollectionUtil.isCollectionEmpty(temp)) {
            mList.addAll(temp);
            if (result.getOtherObject() != null) {
                mCurrentPage++;
                int total = 0;
                if (result.getOtherObject() instanceof BBSListCollector) {
                    BBSListCollector collector = (BBSListCollector) result.getOtherObject();
                    total = collector.getTotal();
                }
                if (mList.size() < total) {
                    mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        } else {
            showEmptyMsg();
        }

        refreshListView();
    }

    /**
     * Shortcut that always includes the network request.
     */
    private void getListData(boolean needLocal) {
        getListData(needLocal, true);
    }

    /**
     * Each call builds a new task with page size 20 for the current page and runs it concurrently,
     * so earlier requests are not cancelled.
     */
    private void getListData(boolean needLocal, boolean needNet) {
        getBBSListTask = new GetBBSListTask(feedback, mTrailId, mBBSCatId, mCurrentPage,
                20, needLocal, needNet);
        AsyncTaskExecutor.executeConcurrently(getBBSListTask);
    }

    @Override
    public void refreshData() {
        startProgressDialog("", true);
        getListData(true);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Creates the adapter over mList on the first call; later calls only notify it, which works
     * because mList is changed in place.
     */
    private void refreshListView() {
        if (mAdapter == null) {
            mAdapter = new TrailBBSListAdapter(this, mList, this);
            mPullToRefreshListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPictureClicked(List<BBSPhoto> pictures, int position) {
        Intent intent = new Intent(this, TrailBBSImageDetailActivity.class);
        ArrayList<BBSPhoto> list = new ArrayList<BBSPhoto>();
        for (BBSPhoto photo : pictures) {
            list.add(photo);
        }

        intent.putParcelableArrayListExtra("com.briralix.op.hiker.ui.trail.image.detail.photo.list", list);
        intent.putExtra("com.briralix.op.hiker.ui.trail.image.detail.photo.current.item", position);
        startActivity(intent);
    }

    @Override
    public void onCommentClicked(int index, BBSVO post, boolean needComment) {
        // The post is looked up in mList by index, and the post argument is ignored; the detail
        // screen is flagged as opened from a comment.
        BBSVO bbsvo = mList.get(index);
        Intent intent = new Intent(this, TrailBBSDetailActivity.class);
        intent.putExtra("com.briralix.op.hiker.ui.trail.TrailBBSDetailActivity.bbsId", bbsvo.getId());
        intent.putExtra("com.briralix.op.hiker.ui.trail.TrailBBSDetailActivity.fromComment", true);
        startActivity(intent);
    }

    @Override
    public void onGoodClicked(BBSVO post, String BBSName) {
        // if user is a travler, go to login activity
        if (HiKingApp.getRole() == HiKingApp.Role.TRAVLER) {
            showLoginActivity();
        } else {
            // Flips the like locally and adjusts the count before the server call; the task
            // feedback only shows a toast on failure.
            post.setFavorite(!post.isFavorite());
            if (post.isFavorite()) {
                post.setFavCount(post.getFavCount() + 1);
                // Builds the analytics label from the trail title followed by each category title,
                // each preceded by one backslash. Example: trail "A" with categories "B" and "C"
                // gives A\B\C.
                String bbsCats = post.getTrailTitle();
                List<BBSCat> bbcatList = post.getBbsCats();
                for (BBSCat bbsCat : bbcatList) {
                    bbsCats += "\\";
                    bbsCats += bbsCat.getTitle();
                }
                // Any analytics exception is swallowed, so the server call and redraw still
                // happen.
                try {
                    UMengUtil.sendBBSGoodEvent(this, post.getId(), bbsCats, post.getTitle());
                } catch (Exception e) {
                }

            } else {
                post.setFavCount(post.getFavCount() - 1);
            }
            // The task gets the new favorite state; liking and unliking answer under separate
            // feedback keys.
            mTrailBBSGoodTask = new TrailBBSGoodTask(feedback, post.getId(), post.isFavorite());
            AsyncTaskExecutor.executeConcurrently(mTrailBBSGoodTask);
            refreshListView();
        }
    }

    @Override
    public void onReportClicked(final long bbsId) {
        // Asks for confirmation first; the report task runs only from the positive button, and its
        // result is shown as a toast by the feedback.
        String sure = getResources().getString(
                R.string.bbs_list_report_sure);
        String report = getResources().getString(R.string.bbs_list_report);
        TipDialog tipDialog = new TipDialog(
                getString(R.string.common_dialog_warning), sure, this);
        tipDialog.setPositiveListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mReportTrailBBSTask = new ReportTrailBBSTask(bbsId, feedback);
                AsyncTaskExecutor.executeConcurrently(mReportTrailBBSTask);
            }
        }, report);
        tipDialog.show();
    }

    @Override
    public void onDeleteClicked(final long bbsId, int index) {
        // if user is a travler, go to login activity
        if (HiKingApp.getRole() == HiKingApp.Role.TRAVLER) {
            showLoginActivity();
        } else {
            // The index is stored before the dialog opens, so a second delete click replaces the
            // pending one.
            mIndexToDelete = index;
            String sure = getResources().getString(
                    R.string.bbs_list_delete_sure);
            String delete = getResources().getString(R.string.bbs_list_delete);
            TipDialog tipDialog = new TipDialog(
                    getString(R.string.common_dialog_warning), sure, this);
            tipDialog.setPositiveListener(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mDeleteTrailBBSTask = new DeleteTrailBBSTask(feedback, bbsId);
                    AsyncTaskExecutor.executeConcurrently(mDeleteTrailBBSTask);

                }
            }, delete);
            tipDialog.show();
        }

    }

    /**
     * One callback for every task, chosen by key; it always returns false.
     */
    private IFeedback feedback = new IFeedback() {

        @Override
        public boolean onFeedback(String key, boolean isSuccess, Object result) {
            // Network list result: a failure keeps any rows already shown and shows a toast, or
            // offers the reload dialog when the list is empty.
            if (key.equalsIgnoreCase("com.briralix.op.hiker.task.GetBBSListTask.FEED_BACK_GETBBSLISTTASK")) {
                dismissProgressDialog();
                NetResult<List<BBSVO>> netResult = (NetResult<List<BBSVO>>) result;
                if (netResult.isSuccess()) {
                    upDateView(netResult);
                } else {
                    if (mList.size() > 0) {
                        mPullToRefreshListView.onRefreshComplete();
                        refreshListView();
                        ToastUtil.showShortToast(R.string.toast_network_error);
                    } else {
                        showReloadDialog();
                    }
                }
            }

            // A local-cache result replaces mList; this check stands apart from the network check
            // above, and the else-if chain for the other keys hangs from it.
            if (key.equalsIgnoreCase("com.briralix.op.hiker.task.GetBBSListTask.FEED_BACK_GETBBSLISTTASK_LOCAL")) {
                List<BBSVO> listPost = (List<BBSVO>) result;
                if (listPost.size() > 0) {
                    mList.clear();
                    mList.addAll(listPost);
                } else {
                    mList.clear();
                }
                // The first local result only fills mList without drawing; later ones, such as
                // those from onResume, redraw and may show the empty message.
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
                    // Removes the row at the index stored by onDeleteClicked, then redraws and
                    // shows the empty message if nothing is left.
                    if (mIndexToDelete != -1) {
                        mList.remove(mIndexToDelete);
                        refreshListView();
                        if (mList.size() == 0) {
                            showEmptyMsg();
                        }
                    }
                } else {
                    // On failure the pending index is cleared and a toast is shown.
                    mIndexToDelete = -1;
                    ToastUtil.showShortToast(R.string.bbs_list_delete_fail);
                }
            }

            return false;
        }
    };

    @Override
    public void onBreadCrumbsClicked(long bbsCatId, long trailId, String title) {
        // The breadcrumb arguments are ignored; the same trail and category are reloaded from page
        // 1, network only, with the refresh indicator shown.
        mPullToRefreshListView.setRefreshing();
        mCurrentPage = 1;
        getListData(false);
    }

    @Override
    public void onContentClicked(int index, BBSVO post) {
        // Opens the post detail screen for the row at the given index, without the comment flag.
        BBSVO bbsvo = mList.get(index);
        Intent intent = new Intent(this, TrailBBSDetailActivity.class);
        intent.putExtra("com.briralix.op.hiker.ui.trail.TrailBBSDetailActivity.bbsId", bbsvo.getId());
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the activity resumes after the first local result, it rereads the local cache
        // for mCurrentPage without a network request.
        if(!mFirstIn) {
            getListData(true, false);
        }
    }

    private void showEmptyMsg() {
        // Fills in the shared empty view and attaches it again to the list.
        tv.setText(R.string.empty_fav_bbs);
        tv.setDrawable(R.drawable.icon_nocomment_78x78);
        mPullToRefreshListView.setEmptyView(tv);
    }
}
