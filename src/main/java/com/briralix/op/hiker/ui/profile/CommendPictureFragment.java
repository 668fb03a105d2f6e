/*
 * Shows a profile's favorite posts as a paged photo grid with pull-to-refresh. onActivityCreated
 * reads the profile id from the host activity's intent and wires the grid. Several triggers call
 * getPictureList, which starts a GetFavoritePostListTask for curPage: onResume, the pull gestures,
 * refreshData, and a RESULT_OK return carrying NEED_REFRESH. The task reports to the feedback
 * field. On success, updateView replaces or appends rows and picks the pull mode from the server
 * total; on failure, a toast or a reload dialog is shown. curPage, loadMore and isRequesting are
 * shared by these callbacks and pace the paging.
 */
package com.briralix.op.hiker.ui.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.collector.FavoritePostCollector;
import com.briralix.op.hiker.model.PostLiveVo;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.GetFavoritePostListTask;
import com.briralix.op.hiker.ui.adapter.FavoritePostAdapter;
import com.briralix.op.hiker.ui.fragment.BaseFragment;
import com.briralix.op.hiker.ui.post.PostCommentImageActivity;
import com.briralix.op.hiker.ui.post.model.PostCommentModel;
import com.briralix.op.hiker.util.CollectionUtil;
import com.briralix.op.hiker.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

public class CommendPictureFragment extends BaseFragment {

    private EmptyTextViewLayout tv;
    private PullToRefreshGridView trailGridView;
    private FavoritePostAdapter mCommendPictureAdapter;
    /**
     * Passed to the adapter at creation; updateView changes it in place and then calls
     * notifyDataSetChanged so the grid redraws.
     */
    private ArrayList<PostLiveVo> mPhotoList = new ArrayList<PostLiveVo>();
    private GetFavoritePostListTask task;
    private long profileId;
    /**
     * One-based page to request next. It is reset to 1 for a full reload and advanced only after a
     * non-empty page that came with a collector.
     */
    private int curPage = 1;
    /**
     * Cleared when a non-empty page arrives without a collector, after which pull-up only ends the
     * refresh; pull-down and onResume set it back to true.
     */
    private boolean loadMore = true;
    /**
     * Set whenever a task starts and cleared in both feedback paths; only the pull-down handler
     * consults it.
     */
    private boolean isRequesting = false;
    public static final String PROFILEID = "PROFILE_ID";
    public static final int REQUESTCODE0 = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.commend_picture, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The id comes from the extra "profile_id" and is 0 when absent; showErrorMsg compares it
        // with the logged-in profile id.
        profileId = getActivity().getIntent().getLongExtra("profile_id", 0);
        initView();
    }

    protected void initView() {
        // Looked up through the activity rather than the fragment's root view, so the inflated
        // layout must already be attached, which holds by onActivityCreated.
        trailGridView = (PullToRefreshGridView) getActivity().findViewById(R.id.trail_log_comment_gridview);
        trailGridView.setShowIndicator(false);
        // Pulls start disabled; onResume and updateView choose the real mode afterwards.
        trailGridView.setMode(Mode.DISABLED);
        startProgressDialog("", true);
        trailGridView.setOnRefreshListener(new OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                System.err.println("load data" + curPage);
                loadMore = true;
                trailGridView.setMode(Mode.PULL_FROM_START);
                // A pull-down during a request still resets loadMore and the mode, but starts no
                // second request and leaves curPage untouched.
                if (!isRequesting) {
                    curPage = 1;
                    getPictureList(false);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

                // Pull-up asks for curPage, which updateView already advanced past the last page
                // received.
                if (loadMore) {
                    getPictureList(false);
                } else {
                    // Without this call the pull-up indicator would stay in its refreshing state.
                    trailGridView.onRefreshComplete();
                }
            }
        });
        trailGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), PostCommentImageActivity.class);
                // Builds the index of the tapped post's first photo in the flattened list of all
                // photos. For example, posts with 3, 2 and 4 photos and a tap on position 2 give 3
                // + 2 = 5.
                int currentPosition = 0;
                ArrayList<PostCommentModel> listPost = new ArrayList<PostCommentModel>();
                for (int i = 0; i < mPhotoList.size(); i++) {
                    PostLiveVo postLiveVo = mPhotoList.get(i);
                    listPost.add(postLiveVo.getPhotoCommentModel());
                    if (i < position) {
                        currentPosition = currentPosition + postLiveVo.getPhotoCommentModel().getListPhotos().size();
                    }
                }
                intent.putExtra("com.briralix.op.hiker.post.comment.image.current", currentPosition);
                intent.putParcelableArrayListExtra("com.briralix.op.hiker.post.comment.image.photos", listPost);
                startActivity(intent);
            }
        });
        mCommendPictureAdapter = new FavoritePostAdapter(getActivity(), mPhotoList);
        tv= new EmptyTextViewLayout(getActivity());
        trailGridView.setEmptyView(tv);
        trailGridView.setRefreshing();
        trailGridView.getRefreshableView().setAdapter(mCommendPictureAdapter);
        // The adapter also serves as the grid's scroll listener.
        trailGridView.setOnScrollListener(mCommendPictureAdapter);
    }

    /**
     * Reloads the page held in curPage behind a blocking progress dialog, without resetting it to
     * 1.
     */
    protected void refreshData() {
        super.refreshData();
        getPictureList(true);
    }

    private void getPictureList(boolean isNeedProgress) {
        if (isNeedProgress) {
            startProgressDialog("", false);
        }
        isRequesting = true;
        task = new GetFavoritePostListTask(feedback, curPage, profileId);
        task.execute();
    }

    private IFeedback feedback = new IFeedback() {

        @SuppressWarnings("unchecked")
        @Override
        public boolean onFeedback(String key, boolean isSuccess, Object result) {
            // The dialog is dismissed on every result, whichever way it went.
            dismissProgressDialog();
            NetResult<List<PostLiveVo>> netResult = (NetResult<List<PostLiveVo>>) result;
            if (netResult.isSuccess()) {
                updateView(netResult);
            } else {
                // A failure with rows already shown only toasts; with nothing shown, the reload
                // dialog is the only way forward.
                if (!mPhotoList.isEmpty()) {
                    ToastUtil.showShortToast(R.string.toast_network_error);
                } else {
                    showReloadDialog();
                }
                isRequesting = false;
                trailGridView.onRefreshComplete();
            }
            return false;
        }

    };

    /**
     * Every resume reloads from page 1, including a return from the image viewer opened by a tap.
     */
    public void onResume() {
        super.onResume();
        curPage = 1;
        loadMore = true;
        trailGridView.setMode(Mode.PULL_FROM_START);
        getPictureList(false);
    }

    @SuppressWarnings("unchecked")
    private void updateView(NetResult<List<PostLiveVo>> netResult) {
        // Page 1 replaces the current rows; later pages are appended.
        if (curPage == 1) {
            mPhotoList.clear();
        }
        List<PostLiveVo> list = netResult.getObject();
        if (!CollectionUtil.isCollectionEmpty(list)) {
            mPhotoList.addAll(list);
            if (netResult.getOtherObject() != null) {
                curPage++;
                // The collector carries the server's total. For example, 20 rows loaded of 35
                // allows pulling both ways, while 35 of 35 allows only pull-down.
                FavoritePostCollector collector = (FavoritePostCollector) netResult.getOtherObject();
                if (mPhotoList.size() < collector.getTotal()) {
                    trailGridView.setMode(Mode.BOTH);
                } else {
                    trailGridView.setMode(Mode.PULL_FROM_START);
                }
            } else {
                // With no collector, curPage stays put and pull-up stops fetching.
                loadMore = false;
            }
        } else if (CollectionUtil.isCollectionEmpty(mPhotoList)) {
            // Nothing received and nothing shown: pulls are disabled and the empty view explains
            // why.
            trailGridView.setMode(Mode.DISABLED);
            showErrorMsg();
        } else {
            // An empty page after earlier rows leaves only pull-from-start.
            trailGridView.setMode(Mode.PULL_FROM_START);
        }
        isRequesting = false;
        trailGridView.onRefreshComplete();
        mCommendPictureAdapter.notifyDataSetChanged();
    }

    private void showErrorMsg() {
            // A response can arrive after the fragment has left its activity, and getResources
            // needs one.
            if (getActivity() != null) {
                if (profileId == HiKingApp.getProfileID()) {
                    // For the viewer's own profile, the HTML message is shown and a tap on it
                    // opens the dashboard's travel-log tab; other profiles get a plain message.
                    tv.setText(Html.fromHtml(getResources().getString(R.string.empty_commend)));
                    tv.setShouldShowTraveLogFragment(true);
                } else {
                    tv.setText(R.string.empty_commend_other);
                }
                tv.setDrawable(R.drawable.icon_great_nodata_78x78);
                trailGridView.setEmptyView(tv);
            }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with RESULT_OK and a true NEED_REFRESH extra triggers a reload from
        // page 1.
        if (requestCode == REQUESTCODE0 && resultCode == Activity.RESULT_OK && data != null) {
            boolean needRefresh = data.getBooleanExtra("NEED_REFRESH", false);
            if (needRefresh) {
                curPage = 1;
                getPictureList(false);
            }
        }
    }
}
