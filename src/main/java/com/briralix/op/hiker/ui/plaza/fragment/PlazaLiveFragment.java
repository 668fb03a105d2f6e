/*
 * Shows a paged feed of live posts in a pull-to-refresh list and handles likes, comments, image
 * viewing, sharing, reporting and deleting for each row. Loads run as GetPlazaLiveTask instances,
 * and every task result passes through the shared feedback object, which switches on the action
 * string. The list owned here is the adapter's data, so it is changed in place and then the
 * adapter is notified. mCurPage selects the page the next network load asks for, and mNetLoadId
 * lets callbacks from replaced network loads be ignored. The like, share and delete paths each
 * depend on fields or captured values that a later callback reads.
 */
package com.briralix.op.hiker.ui.plaza.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.HttpRequest;
import com.briralix.op.hiker.http.collector.PostLiveListCollector;
import com.briralix.op.hiker.model.PlazaLiveItem;
import com.briralix.op.hiker.model.PlazaPostVo;
import com.briralix.op.hiker.model.PostPhoto;
import com.briralix.op.hiker.model.TravelogBriefVo;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.DeleteBroadcastTask;
import com.briralix.op.hiker.task.GetPlazaLiveTask;
import com.briralix.op.hiker.task.GetPostBriefTask;
import com.briralix.op.hiker.task.PostGoodTask;
import com.briralix.op.hiker.task.ReportTravelLogTask;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.fragment.BaseFragment;
import com.briralix.op.hiker.ui.plaza.adapter.PlazaLiveAdapter;
import com.briralix.op.hiker.ui.post.PostCommentActivity;
import com.briralix.op.hiker.ui.post.PostCommentImageActivity;
import com.briralix.op.hiker.ui.post.model.PostCommentModel;
import com.briralix.op.hiker.ui.profile.ProfileRoundImageView;
import com.briralix.op.hiker.ui.profile.ProfileTextView;
import com.briralix.op.hiker.ui.widget.ShareDialog;
import com.briralix.op.hiker.ui.widget.TipDialog;
import com.briralix.op.hiker.umeng.UMengSocialUtil;
import com.briralix.op.hiker.umeng.model.SnsInfo;
import com.briralix.op.hiker.util.CollectionUtil;
import com.briralix.op.hiker.util.GlobalConfig;
import com.briralix.op.hiker.util.StrUtils;
import com.briralix.op.hiker.util.ToastUtil;
import com.briralix.op.hiker.util.UMengUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The live fragment inside Plaza
 */
public class PlazaLiveFragment extends BaseFragment implements
        PlazaLiveAdapter.OnPlazaLiveItemClick {

    public static final String KEY_PLAZA_POST_ID = "com.briralix.op.hiker.plaza.live.sended.post.id";
    private View mRootView;

    private PullToRefreshListView mPullToRefreshListView;
    private ProfileRoundImageView mImageViewHeader;
    private TextView mTextViewTime;
    private ProfileTextView mTextViewName;
    private RelativeLayout mLayoutHeader;
    private PlazaLiveAdapter mAdapter;
    /**
     * Backing list handed to the adapter in initView; it is cleared, appended to and removed from
     * in place, so replacing this reference would leave the adapter showing a stale list.
     */
    private List<PlazaLiveItem> mListPlazaItem = new ArrayList<PlazaLiveItem>();
    private GetPlazaLiveTask mTask;
    private PostGoodTask mTaskPostGood;
    /**
     * Page number the next network load requests; it starts at 1, is reset to 1 for a fresh
     * reload, and goes up by one after each successful non-empty page, so after the first page
     * arrives it is 2.
     */
    private int mCurPage = 1;
    /**
     * Row of the live item whose deletion the server just answered, or -1 when there is none.
     */
    private int mIndexToDelete = -1;
    /**
     * Counter of network loads; each callback compares its captured value with this to detect that
     * a newer network load has been started.
     */
    private int mNetLoadId;
    /**
     * True until the first onResume finishes, so that resume does not repeat the local load
     * initView already issued.
     */
    private boolean mFirstIn = true;
    /**
     * Share state set in onShareClicked and read again when the brief task answers, because that
     * answer arrives asynchronously after the dialog callback has returned.
     */
    private String mPlatform, webUrl, imagePath, word;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.plaza_live_fragment, null);
        return mRootView;
    }

    /**
     * Reloads from the network only, with a visible progress indicator; mCurPage is not reset
     * here, so callers such as onCurrentTabRefresh reset it first.
     */
    @Override
    protected void refreshData() {
        super.refreshData();
        loadData(true, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView issues the first load, so it must run after the root view exists.
        initView();
        mFirstIn = true;
    }

    /**
     * Binds the views, hides the profile header, wires the adapter and refresh listeners, and then
     * starts the first load, which asks for both cached and network data.
     */
    private void initView() {
        mPullToRefreshListView = (PullToRefreshListView) mRootView
                .findViewById(R.id.plaza_live_fragment_listview);
        mPullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
        mLayoutHeader = (RelativeLayout) mRootView
                .findViewById(R.id.plaza_live_fragment_layout_header);

        mImageViewHeader = (ProfileRoundImageView) mRootView
                .findViewById(R.id.plaza_live_fragment_profile_image);
        mImageViewHeader.setCircle();
        mTextViewName = (ProfileTextView) mRootView
                .findViewById(R.id.plaza_live_fragment_profile_name);
        mTextViewTime = (TextView) mRootView
                .findViewById(R.id.plaza_live_fragment_profile_time);
        mLayoutHeader.setVisibility(View.GONE);

        // The adapter receives a scroll callback whose body is empty here.
        mAdapter = new PlazaLiveAdapter(getActivity(), mListPlazaItem, this,
                new OnPlazaLiveScrollListener() {

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                            int visibleItemCount, int totalItemCount) {
                    }
                });
        mPullToRefreshListView.setAdapter(mAdapter);
        // The adapter also acts as the list's scroll listener, so it must implement
        // AbsListView.OnScrollListener.
        mPullToRefreshListView.setOnScrollListener(mAdapter);
        mPullToRefreshListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                    }
                });
        mPullToRefreshListView.setShowIndicator(false);
        mPullToRefreshListView.getRefreshableView()
                .setDividerHeight(0);
        // OnRefreshListener2 separates the two gestures: pulling down resets to page 1 so the
        // answer replaces the list, while pulling up requests mCurPage, the next page, which is
        // appended.
        mPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        mCurPage = 1;
                        loadData(false, false);
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        loadData(false, false);
                    }

                });
        loadData(true, true);
    }

    /**
     * This overload always includes a network request.
     */
    private void loadData(boolean isShowDialog, boolean isNeedLocalData) {
        loadData(isShowDialog, isNeedLocalData, true);
    }

    /**
     * @param isShowDialog
     *            whether to show dialog
     * @param isNeedLocalData
     *            whether to load local data
     * @param isNeedNetData
     *            whether to load data from the network
     */
    private void loadData(boolean isShowDialog, boolean isNeedLocalData, boolean isNeedNetData) {
        // With an empty list a full progress dialog is shown; otherwise the list's own refreshing
        // header is used so the existing rows stay visible.
        if (isShowDialog) {
            if (CollectionUtil.isCollectionEmpty(mListPlazaItem)) {
                startProgressDialogCustom();
            } else {
                mPullToRefreshListView.setRefreshing();
            }
        }
        updatePlazaLive(isNeedLocalData, isNeedNetData);
    }

    private void updatePlazaLive(boolean isNeedLocalData, boolean isNeedNetData) {
        // Only loads that hit the network take a new id, so a local-only load does not invalidate
        // a pending network answer. Example: the first load takes id 1 and a pull-down takes id 2;
        // when the first load's page arrives, 1 != 2 and it is dropped.
        final int loadId = isNeedNetData ? ++mNetLoadId : mNetLoadId;
        mTask = new GetPlazaLiveTask(new IFeedback() {
            @Override
            public boolean onFeedback(String action, boolean isSuccess, Object data) {
                // A network page from a load that a later network load replaced is dropped.
                if (loadId != mNetLoadId && "FEED_BACK_GetPlazaLiveTask".equals(action)) {
                    return false;
                }
                return feedback.onFeedback(action, isSuccess, data);
            }
        }, mCurPage, 20);
        mTask.setNeedLocal(isNeedLocalData);
        mTask.setNeedNet(isNeedNetData);
        // Tasks run concurrently, so several loads can be in flight at once, which is why the id
        // check above is needed.
        AsyncTaskExecutor.executeConcurrently(mTask);
    }

    /**
     * Appends one network page and chooses the pull modes from the paging collector. Example:
     * cur_page 2 of total_pages 3 allows both pulls; 3 of 3 allows only pull-down; an empty page
     * or a result without a collector disables pulling entirely.
     */
    private void updateView(NetResult<List<PlazaLiveItem>> netResult) {
        List<PlazaLiveItem> list = netResult.getObject();
        // The refresh header is closed before the mode changes, whether or not the page had items.
        mPullToRefreshListView.onRefreshComplete();
        if (!CollectionUtil.isCollectionEmpty(list)) {
            mListPlazaItem.addAll(list);
            if (netResult.getOtherObject() != null
                    && netResult.getOtherObject() instanceof PostLiveListCollector) {
                PostLiveListCollector collector = (PostLiveListCollector) netResult
                        .getOtherObject();
                if (collector.getCur_page() < collector.getTotal_pages()) {
                    mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            } else {
                mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        } else {
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * On a later resume with rows already shown, the cached list is reloaded. When the global
     * refresh flag is set and only the first page has been loaded (mCurPage is 2), the feed
     * restarts from page 1 over the network; with more pages loaded, only the cache is reloaded so
     * the scroll depth is kept. The flag is cleared after it has been handled.
     */
    @Override
    public void onResume() {
        super.onResume();
        boolean isNeedLocalData = false;
        if (!mFirstIn && mListPlazaItem.size() > 0) {
            isNeedLocalData = true;
        }
        if (GlobalConfig.NEED_REFRESH_PLAZA_LIVE) {
            if (mCurPage == 2) {
                mCurPage = 1;
                loadData(false, isNeedLocalData, true);
            } else {
                loadData(false, true, false);
            }
            GlobalConfig.NEED_REFRESH_PLAZA_LIVE = false;
        } else if (isNeedLocalData) {
            loadData(false, true, false);
        }
        mFirstIn = false;
    }

    /**
     * When the fragment becomes visible again, the same flag triggers a network reload from page
     * 1, but only while just the first page is loaded; the flag is cleared in every case where it
     * was set.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (GlobalConfig.NEED_REFRESH_PLAZA_LIVE) {
                if (mCurPage == 2) {
                    mCurPage = 1;
                    loadData(false, false);
                }
                GlobalConfig.NEED_REFRESH_PLAZA_LIVE = false;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Common result handler for every task started here, some reached through wrapper callbacks.
     * The progress dialog is dismissed at the end except when the cache came back empty, so the
     * dialog stays up while the network load is still running. It returns false for every action.
     */
    private IFeedback feedback = new IFeedback() {
        @Override
        public boolean onFeedback(String action, boolean isSuccess, Object data) {
            boolean isNeedDismissDialog = true;
            if ("FEED_BACK_GetPlazaLiveTask".equals(action)) {
                NetResult<List<PlazaLiveItem>> result = (NetResult<List<PlazaLiveItem>>) data;
                if (result.isSuccess()) {
                    List<PlazaLiveItem> list = result.getObject();
                    // A page-1 answer replaces the list rather than adding to it; this is how
                    // pull-down and reload paths discard old rows.
                    if (mCurPage == 1) {
                        mListPlazaItem.clear();
                    }
                    // The page counter moves on only for non-empty pages, so an empty answer
                    // leaves the next request on the same page.
                    if (list != null && list.size() != 0) {
                        mCurPage++;
                    }
                    updateView(result);
                } else {
                    // With nothing on screen a reload dialog is offered; otherwise the rows stay
                    // and a toast reports the error. Pull-down is then left enabled so the user
                    // can retry.
                    if (mListPlazaItem.isEmpty()) {
                        showReloadDialog();
                    } else {
                        ToastUtil.showShortToast(R.string.toast_network_error);
                    }
                    mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    mPullToRefreshListView.onRefreshComplete();
                }
            } else if ("FEED_BACK_GetPlazaLiveTask_Local".equals(action)) {
                // Cached data replaces the whole list but does not change mCurPage.
                List<PlazaLiveItem> listPost = (List<PlazaLiveItem>) data;
                mListPlazaItem.clear();
                mListPlazaItem.addAll(listPost);
                if (mListPlazaItem.size() == 0) {
                    isNeedDismissDialog = false;
                }
                mAdapter.notifyDataSetChanged();
            } else if ("FEED_BACK_POST_GOOD_TASK_GOOD".equals(action)) {
                // Success needs no work here because onGoodClicked already updated the row;
                // failure is rolled back in that method's wrapper before this toast.
                NetResult<String> result = (NetResult<String>) data;
                if (result.isSuccess()) {

                } else {
                    ToastUtil.showShortToast(R.string.common_net_unvaluable);
                }
            } else if ("FEED_BACK_POST_GOOD_TASK_GOOD_CANCEL".equals(action)) {
                NetResult<String> result = (NetResult<String>) data;
                if (result.isSuccess()) {

                } else {
                    ToastUtil.showShortToast(R.string.common_net_unvaluable);
                }
            } else if ("FEED_BACK_POST_GET_BRIEF_TASK".equals(action)) {
                // The brief fills in only the share fields that are still empty, using the
                // travelog cover for the image and its name for the text, and then shares with the
                // stored platform and URL. The dialog opened in onShareClicked is dismissed at the
                // end.
                isNeedDismissDialog = true;
                NetResult<TravelogBriefVo> result = (NetResult<TravelogBriefVo>) data;
                if (result.isSuccess()) {
                    TravelogBriefVo travelog = result.getObject();
                    if (StrUtils.isEmpty(imagePath)) {
                        imagePath = travelog.getCover();
                    }
                    if (StrUtils.isEmpty(word)) {
                        word = travelog.getName();
                    }
                    sharePost(mPlatform, webUrl, imagePath, word);
                } else {
                    ToastUtil.showShortToast(R.string.common_net_unvaluable);
                }
            } else if ("FEED_BACK_Plaza_Live_Delete_Task".equals(action)) {
                NetResult<String> network = (NetResult<String>) data;
                if (network.isSuccess()) {
                    // mIndexToDelete is the row of the deleted item, looked up by id when this
                    // answer arrived; -1 when it is no longer listed.
                    if (mIndexToDelete != -1) {
                        mListPlazaItem.remove(mIndexToDelete);
                        mIndexToDelete = -1;
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    mIndexToDelete = -1;
                    ToastUtil.showShortToast("删除失败");
                }
            } else if ("FEED_BACK_REPORT_TRAVELLOG_TASK".equals(action)) {
                NetResult<String> result = (NetResult<String>) data;
                if (result.isSuccess()) {
                    ToastUtil.showShortToast("已发送到举报系统");
                } else {
                    ToastUtil.showShortToast("举报失败");
                }
            }
            if (isNeedDismissDialog) {
                dismissProgressDialog();
            }
            return false;
        }
    };

    /**
     * Users in the TRAVLER role are sent to login. Everyone else gets an optimistic toggle: the
     * like flag and count change at once and the request follows. Example: an unliked post with
     * count 5 becomes liked with 6; if the request fails it returns to unliked with 5.
     */
    @Override
    public void onGoodClicked(PlazaPostVo post, String name) {
        if (HiKingApp.getRole() == HiKingApp.Role.TRAVLER) {
            BaseActivity attachActivty = (BaseActivity) getActivity();
            attachActivty.showLoginActivity();
        } else {
            post.setLike(!post.isLike());
            if (post.isLike()) {
                post.setFavCount(post.getFavCount() + 1);
                // The analytics event reads the first photo's id; any exception, including one
                // from a post without photos, is swallowed so the like still goes through.
                try {
                    UMengUtil.sendPhotoGoodEvent(getActivity(),name,post.getPhotos().get(0).getId(),
                            "直播");
                } catch (Exception e) {
                }
            } else {
                post.setFavCount(post.getFavCount() - 1);
            }
            // The post and the state this request set are captured so the failure path can tell
            // whether the user has toggled again since.
            final PlazaPostVo likedPost = post;
            final boolean like = post.isLike();
            mTaskPostGood = new PostGoodTask(new IFeedback() {
                @Override
                public boolean onFeedback(String action, boolean isSuccess, Object data) {
                    // A failed request restores the local like state and count.
                    if (data instanceof NetResult && !((NetResult<?>) data).isSuccess()
                            && likedPost.isLike() == like) {
                        likedPost.setLike(!like);
                        likedPost.setFavCount(likedPost.getFavCount() + (like ? -1 : 1));
                        mAdapter.notifyDataSetChanged();
                    }
                    return feedback.onFeedback(action, isSuccess, data);
                }
            }, post.getId(), post.isLike());

            AsyncTaskExecutor.executeConcurrently(mTaskPostGood);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the comment screen for this post; isComment is passed on as the flag that decides
     * whether the input box is shown, together with the source page name.
     */
    @Override
    public void onCommentClicked(int position, PlazaPostVo post, boolean isComment) {
        Intent intent = new Intent(getActivity(), PostCommentActivity.class);
        PostCommentModel postM = post.getPhotoCommentModel();
        intent.putExtra("com.briralix.op.hiker.post.comment.post", postM);
        intent.putExtra("com.briralix.op.hiker.post.comment.post.show.input", isComment);
        intent.putExtra("com.briralix.op.hiker.post.from.page.name", "直播");
        startActivity(intent);
    }

    /**
     * The share dialog reports the chosen platform key. The link is built from the share base URL
     * and the post's log id, the image comes from the first photo, and the text from the
     * description. If either is empty, a brief task fetches the travelog first and the share
     * continues in the feedback handler.
     */
    @Override
    public void onShareClicked(final PlazaPostVo post) {
        ShareDialog shareDialog = new ShareDialog(getActivity(), R.style.se_share_dialog);
        shareDialog.show(getActivity(), new ShareDialog.OnFinishListener() {

            @Override
            public void onFinishClicked(String platform) {
                mPlatform = platform;
                webUrl = HttpRequest.REQUEST_SHARE_URL + "/trail/0/log/" + post.getLog().getId()
                        + "?tubu_ch=2";
                imagePath = null;
                if (post.getPhotos() != null && post.getPhotos().size() != 0) {
                    imagePath = post.getPhotos().get(0).getPicture();
                }
                word = post.getDescription();
                // Missing image or text is filled from the travelog brief before sharing
                if (StrUtils.isEmpty(imagePath) || StrUtils.isEmpty(word)) {
                    startProgressDialog("", false, false);
                    GetPostBriefTask task = new GetPostBriefTask(feedback, post.getLog().getId());
                    AsyncTaskExecutor.executeConcurrently(task);
                } else {
                    sharePost(mPlatform, webUrl, imagePath, word);
                }
            }
        });

    }

    /**
     * Maps the platform key to a social platform and fills SnsInfo in the layout each one uses:
     * weibo puts the text followed by the link into the content, WeChat chat uses the text as the
     * title, WeChat moments uses a title only, and QQ and Qzone put the text into the content.
     * desc is empty, so each concatenation reduces to the text itself. An unknown key shares
     * nothing, and platform must not be null because equals is called on it.
     */
    private void sharePost(final String platform, final String webUrl, final String imagePath, final String word) {
        if (platform.equals("weibo")) {
            String title = word;
            String desc = "";
            SnsInfo snsinfo = new SnsInfo();
            snsinfo.mContent = title + desc + webUrl;
            snsinfo.mTitle = "";
            snsinfo.mLink = webUrl;
            snsinfo.mImage = imagePath;
            ShareDialog.shareContent(getActivity(), UMengSocialUtil.PLATFORM_SINA, snsinfo,
                    mUMengShareListener);
        } else if (platform.equals("wechat_friend")) {
            String title = word;
            String desc = "";
            SnsInfo snsinfo = new SnsInfo();
            snsinfo.mTitle = title;
            snsinfo.mContent = desc;
            snsinfo.mLink = webUrl;
            snsinfo.mImage = imagePath;
            ShareDialog.shareContent(getActivity(), UMengSocialUtil.PLATFORM_WEIXIN, snsinfo,
                    mUMengShareListener);
        } else if (platform.equals("wechat_friend_circle")) {
            String title = word;
            String desc = "";
            SnsInfo snsinfo = new SnsInfo();
            snsinfo.mTitle = title + desc;
            snsinfo.mContent = "";
            snsinfo.mLink = webUrl;
            snsinfo.mImage = imagePath;
            ShareDialog.shareContent(getActivity(), UMengSocialUtil.PLATFORM_WEIXIN_CIRCLE, snsinfo,
                    mUMengShareListener);
        } else if (platform.equals("qzone")) {
            String title = word;
            String desc = "";
            SnsInfo snsinfo = new SnsInfo();
            snsinfo.mContent = title + desc;
            snsinfo.mTitle = "";
            snsinfo.mLink = webUrl;
            snsinfo.mImage = imagePath;
            ShareDialog.shareContent(getActivity(), UMengSocialUtil.PLATFORM_QZONE, snsinfo,
                    mUMengShareListener);
        } else if (platform.equals("qq")) {
            String title = word;
            String desc = "";
            SnsInfo snsinfo = new SnsInfo();
            snsinfo.mContent = title + desc;
            snsinfo.mTitle = "";
            snsinfo.mLink = webUrl;
            snsinfo.mImage = imagePath;
            ShareDialog.shareContent(getActivity(), UMengSocialUtil.PLATFORM_QQ, snsinfo,
                    mUMengShareListener);
        }
    }

    /**
     * Shared share callback; only status code 200 produces a success toast, and other codes are
     * silent.
     */
    UMengSocialUtil.UMengShareListener mUMengShareListener = new UMengSocialUtil.UMengShareListener() {

        @Override
        public void onStart() {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
            if (stCode == 200) {
                ToastUtil.showShortToast("分享成功");
            }
        }
    };


    /**
     * Opens the image viewer with a one-element list holding this post's model, starting at the
     * tapped image's index within that post.
     */
    @Override
    public void onImageViewClicked(PlazaPostVo post, int imageIndex) {
        ArrayList<PostCommentModel> list = new ArrayList<PostCommentModel>();
        list.add(post.getPhotoCommentModel());
        Intent intent = new Intent(getActivity(), PostCommentImageActivity.class);
        intent.putExtra("com.briralix.op.hiker.post.comment.image.current", imageIndex);
        intent.putParcelableArrayListExtra("com.briralix.op.hiker.post.comment.image.photos",
                list);
        startActivity(intent);
    }

    /**
     * Asks for confirmation first; only the positive button starts the report task, which sends
     * both the log id and the post id.
     */
    @Override
    public void onReportClicked(final long logId, final PlazaPostVo post) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                ReportTravelLogTask task = new ReportTravelLogTask(logId, post.getId(), feedback);
                AsyncTaskExecutor.executeConcurrently(task);
            }
        };

        TipDialog tipDialog = new TipDialog(getString(R.string.common_dialog_warning), "真的要举报吗?",
                getActivity());
        tipDialog.setPositiveListener(listener, "举报");
        tipDialog.show();
    }

    /**
     * After confirmation a delete task is started for the broadcast id. The row to remove is not
     * taken from index but looked up by id in the wrapper, which sets mIndexToDelete before the
     * shared handler removes the row.
     */
    @Override
    public void onDeleteClicked(final long broadcastId, int index) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                DeleteBroadcastTask task = new DeleteBroadcastTask(
                        new IFeedback() {

                            @Override
                            public boolean onFeedback(String key, boolean isSuccess, Object result) {
                                // The row is found by id when the answer arrives, so another delete or a
                                // reload in between cannot shift it.
                                mIndexToDelete = -1;
                                for (int i = 0; i < mListPlazaItem.size(); i++) {
                                    // Boxing broadcastId makes this a value comparison through
                                    // Long.equals, not a reference comparison.
                                    if (Long.valueOf(broadcastId).equals(mListPlazaItem.get(i).getId())) {
                                        mIndexToDelete = i;
                                        break;
                                    }
                                }
                                return feedback.onFeedback(key, isSuccess, result);
                            }
                        }, broadcastId);
                AsyncTaskExecutor.executeConcurrently(task);
            }
        };

        TipDialog tipDialog = new TipDialog(getString(R.string.common_dialog_warning), "真的要删除本条直播吗?",
                getActivity());
        tipDialog.setPositiveListener(listener, "删除");
        tipDialog.show();
    }

    /**
     * Scrolls to the top and resets to page 1 before reloading, so the answer replaces the list
     * instead of appending to it.
     */
    @Override
    public void onCurrentTabRefresh() {
        super.onCurrentTabRefresh();
        mPullToRefreshListView.getRefreshableView().setSelection(0);
        mCurPage = 1;
        refreshData();
    }

    /**
     * Scroll callback type given to the adapter; the fragment's implementation of it does nothing.
     */
    public interface OnPlazaLiveScrollListener {
        /**
         * Callback method to be invoked when the list has been scrolled.
         */
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount);
    }

}
