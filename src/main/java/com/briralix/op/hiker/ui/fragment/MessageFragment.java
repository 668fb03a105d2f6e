/*
 * Shows the user's internal messages in a pull-to-refresh list, loads them from the server page by
 * page, opens the screen each message points to, and deletes messages one at a time, by selection,
 * or all at once. refreshData starts a MessageTask for mCurrentPage. Its result, and those of the
 * batch-delete and photo tasks, come back through mFeedback, keyed by a string. The message result
 * feeds updateView, which replaces or extends mList and moves the page forward. mList backs the
 * adapter, the click handlers and every delete path. List positions run one higher than mList
 * indexes, with 0 and size + 1 treated as rows that are not messages.
 */
package com.briralix.op.hiker.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.database.DbHelper;
import com.briralix.op.hiker.database.MessageDaoImpl;
import com.briralix.op.hiker.database.NewTipsDaoImpl;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.model.InternalMessage;
import com.briralix.op.hiker.model.InternalMessageActionData;
import com.briralix.op.hiker.model.NewTips;
import com.briralix.op.hiker.model.Photo;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.BatchDeleteMessageTask;
import com.briralix.op.hiker.task.DeleteMessageTask;
import com.briralix.op.hiker.task.GetMessageNumTask;
import com.briralix.op.hiker.task.GetPhotoDetailTask;
import com.briralix.op.hiker.task.MessageTask;
import com.briralix.op.hiker.ui.activity.ActivityComentActivity;
import com.briralix.op.hiker.ui.activity.ActivitySearchDetailActivity;
import com.briralix.op.hiker.ui.activity.AdvertismentActivity;
import com.briralix.op.hiker.ui.activity.SingedUpActivityDetailActivity;
import com.briralix.op.hiker.ui.adapter.MessageAdapter;
import com.briralix.op.hiker.ui.album.ImageViewActivity;
import com.briralix.op.hiker.ui.post.PostCommentActivity;
import com.briralix.op.hiker.ui.profile.ProfileActivity;
import com.briralix.op.hiker.ui.trail.TrailBBSDetailActivity;
import com.briralix.op.hiker.ui.trail.TrailDetailActivity;
import com.briralix.op.hiker.ui.trail.TrailRecommendActivity;
import com.briralix.op.hiker.ui.travelog.TrailLogComentActivity;
import com.briralix.op.hiker.ui.travelog.TravelogWallActivity;
import com.briralix.op.hiker.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.holoeverywhere.app.AlertDialog;

/**
 * 
 * @description   This is message list UI.
 *
 */
public class MessageFragment extends BaseFragment {
    /**
     * Type codes compared with message.getAction().getType() in mItemClick; several codes share
     * one destination screen, and codes with no case open nothing.
     */
    public static final int MessageTypeNewActivity = 0;
    public static final int MessageTypeActivityComment = 1;
    public static final int MessageTypeTravelogComment = 2;
    public static final int MessageTypePictureComment = 3;
    public static final int MessageTypeLog = 4;
    public static final int MessageTypeAdvertisement = 5;
    public static final int MessageTypeActivityAdvertisement = 6;
    public static final int MessageTypeTrail = 7;
    public static final int MessageTypeSpecial = 8;
    public static final int MessageTypeActivityReg = 9;
    public static final int MessageTypeUpdateConfigs = 10;
    public static final int MessageTypeFavTravelog = 11;
    public static final int MessageTypeFavPost = 12;
    public static final int MessageTypeTravelogReceiveComment = 13;
    public static final int MessageTypePostReceiveComment = 14;
    public static final int MessageTypeTravelogReceiveCommentOther = 15;
    public static final int MessageTypePostReceiveCommentOther = 16;
    public static final int MessageTypeFollow = 17;
    public static final int MessageTypeWebPage = 18;
    public static final int MessageTypeTrailFavBBSPost = 19;
    public static final int MessageTypeTrailReceiveBBSPostComment = 20;
    public static final int MessageTypeTrailBBSPostCommentOther = 21;
    public static final int MessageTypeTrailReceiveBBSPostCommentOther = 22;
    
    /**
     * Kept so onDestroyView can cancel a fetch that is still pending or running.
     */
    private MessageTask messageTask;
    private BatchDeleteMessageTask batchDeleteMessageTask;
    private PullToRefreshListView mListViewComWidget;
    /**
     * Passed to the adapter when it is built; every change made here is followed by
     * notifyDataSetChanged so the list redraws.
     */
    private List<InternalMessage> mList = new ArrayList<InternalMessage>();
    private MessageAdapter mMessageAdapter;
    private TextView tv;
    /**
     * Page number sent with the next fetch. Page 1 makes updateView replace the list instead of
     * appending to it.
     */
    private int mCurrentPage = 1;
    /**
     * True while the last page received was full, so a pull-up may fetch another page.
     */
    private boolean loadMore = true;
    /**
     * Boxed flag for selection mode; it stays null until onActivityCreated sets it to false.
     */
    public Boolean isOperation;
    private TextView mSelectNumTextView;
    private ImageView mCancelDeleteImageView;
    private ImageView mBatchImageView;
    private RelativeLayout mDeleteLayout;
    private GetPhotoDetailTask getPhotoDetailTask;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so this fragment's onOptionsItemSelected receives the clear-messages menu item.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.message, container, false);
    }

    @Override
    protected void refreshData() {
        // Users with the TRAVLER role never fetch, so the empty view keeps its loading text.
        if (HiKingApp.getRole() != HiKingApp.Role.TRAVLER) {
            super.refreshData();
            // A new task is built on every call because it captures mCurrentPage at construction.
            messageTask = new MessageTask(mFeedback, mCurrentPage);
            AsyncTaskExecutor.executeConcurrently(messageTask);
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be set before initView, because the adapter is built with this value there.
        isOperation = false;
        setTitle(R.string.menu_message);
        initView();
        // Runs after initView because the feedback handler writes to views that initView looks up.
        refreshData();
    }

    protected void initView() {
        // These views are found in the activity's hierarchy, not in the fragment's inflated
        // layout.
        mDeleteLayout = (RelativeLayout)getActivity().findViewById(R.id.delete_layout);
        mCancelDeleteImageView = (ImageView)getActivity().findViewById(R.id.cancel_delete);
        mSelectNumTextView = (TextView)getActivity().findViewById(R.id.select_num);
        mBatchImageView = (ImageView)getActivity().findViewById(R.id.batch_delete);
        // Resets the selection counter label to zero selected.
        mSelectNumTextView.setText("选了 0 条");
        mCancelDeleteImageView.setOnClickListener(mClickListener);
        mBatchImageView.setOnClickListener(mClickListener);
        // The adapter is bound to mList, so later changes to the list show up once it is notified.
        mMessageAdapter = new MessageAdapter(mList, getActivity(), isOperation);
        mListViewComWidget = (PullToRefreshListView)getActivity().findViewById(R.id.message_list);
        mListViewComWidget.setShowViewWhileRefreshing(false);
        mListViewComWidget.setOnItemClickListener(mItemClick);
        ListView listView = mListViewComWidget.getRefreshableView();
        mListViewComWidget.setShowIndicator(false);
        initData();
        // Pull-down restarts from page 1. Pull-up loads the next page only while loadMore holds.
        mListViewComWidget.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page must be reset before refreshData, since the task reads mCurrentPage
                // when it is created.
                mCurrentPage = 1;
                refreshData();
                loadMore = true;
                // Limits pulling to the top edge until updateView sees a full page and enables
                // both directions.
                mListViewComWidget.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (loadMore) {
                    refreshData();
                } else {
                    // No more pages, so the refresh animation is just ended and no request is
                    // made.
                    mListViewComWidget.onRefreshComplete();
                }
            }
        });
        // Empty view shown as loading text until showErrorMsg swaps in the no-messages text.
        tv = new TextView(getActivity());
        tv.setGravity(Gravity.CENTER);
        tv.setText("加载数据中");
        tv.setTextColor(getResources().getColor(R.color.account_cost_gray));
        mListViewComWidget.setEmptyView(tv);
        listView.setAdapter(mMessageAdapter);
        listView.setOnItemLongClickListener(onItemLongClickListener);
        // Puts the list into its refreshing state while the first fetch runs.
        mListViewComWidget.setRefreshing();
    }

    private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            boolean isDelete = false;
            // Positions are one past mList indexes; for example, with 3 messages, positions 1 to 3
            // map to indexes 0 to 2. The handler returns true only when a delete dialog was
            // opened, so other long presses are not consumed.
            if (position != 0 && position != mList.size() + 1) {
                showDeleteMsgDialog(position);
                isDelete = true;
            }
            return isDelete;
        }
    };

    

    /**
     * Handles the delete bar. Cancel brings back the action bar and leaves selection mode. Batch
     * delete sends the ids of the selected messages.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            
            case R.id.cancel_delete:
                getSupportActionBar().show();
                showOperation(false);
                break;
            
            case R.id.batch_delete:
                List<Long> ids = new ArrayList<Long>();
                for (InternalMessage message : mList) {
                    if (message.isSelected()) {
                        ids.add(message.getId());
                    }
                }
                // Nothing is sent when no message is selected; the reply arrives under
                // FEED_BACK_BATCHDELETEMESSAGETASK.
                if (ids.size() > 0) {
                    batchDeleteMessageTask = new BatchDeleteMessageTask(mFeedback, ids);
                    AsyncTaskExecutor.executeConcurrently(batchDeleteMessageTask);
                }
                break;
            default:
                break;
            }
            
        }
    };
    
    //Hide or show
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, it reloads from page 1 with pulling limited to the top
        // edge.
        if (!hidden) {
            mCurrentPage = 1;
            mListViewComWidget.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            refreshData();
            loadMore = true;
        }
    }

    /**
     * OptionsItem Listener
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With an empty list, every menu item returns true without reaching the superclass.
        boolean isClear = true;
        if (mList.isEmpty()) {
            return isClear;
        }
        if (item.getItemId() == R.id.msg_clear) {
            // Passes -1 so the dialog takes its delete-all branch.
            showDeleteMsgDialog(-1);
        }
        isClear = super.onOptionsItemSelected(item);
        return isClear;
    }
  
    @Override
    public void onResume() {
        super.onResume();
    }

    private void initData() {
    }

    /**
     * Override super class onDestroyView() method
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels tasks that are not finished so they stop working once the view is gone.
        if (messageTask != null && messageTask.getStatus() != AsyncTask.Status.FINISHED) {
            messageTask.cancel(true);
        }
        if (batchDeleteMessageTask != null && batchDeleteMessageTask.getStatus() != AsyncTask.Status.FINISHED) {
            batchDeleteMessageTask.cancel(true);
        }
    }



    private AdapterView.OnItemClickListener mItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Maps the list position to mList with position - 1, marks the message read in memory,
            // redraws, and saves it through DbHelper before navigating.
            if (position != 0 && position != mList.size() + 1) {
                InternalMessage message = mList.get(position - 1);
                message.setUnReaded(false);
                mMessageAdapter.notifyDataSetChanged();
                // Update the message state to read
                DbHelper<InternalMessage> dbHelper = new DbHelper<>();
                dbHelper.update(message);
                // Navigation needs both an action and its data; the action type then picks the
                // screen and the extras.
                if (message.getAction() != null) {
                    InternalMessageActionData data = message.getAction().getData();
                    if (data != null) {
                        int type = message.getAction().getType();
                        switch (type) {
                            case MessageTypeNewActivity:
                                Intent intent = new Intent(getActivity(), ActivitySearchDetailActivity.class);
                                intent.putExtra("activityId", data.getActivityId());
                                intent.putExtra("activityName", data.getTitle());
                                startActivity(intent);
                                break;

                            case MessageTypeActivityComment:
                                intent = new Intent(getActivity(), ActivityComentActivity.class);
                                intent.putExtra("com.briralix.hike.activity.id", data.getActivityId());
                                intent.putExtra("com.briralix.hike.activity.name", data.getTitle());
                                startActivity(intent);
                                break;
                            // All three travelog comment types open the same comment screen by log
                            // id, trail id and title.
                            case MessageTypeTravelogReceiveComment:
                            case MessageTypeTravelogReceiveCommentOther:
                            case MessageTypeTravelogComment:
                                intent = new Intent(getActivity(), TrailLogComentActivity.class);
                                intent.putExtra("TRAILLOGID", data.getLogsId());
                                intent.putExtra("TRAIL_ID", data.getTrailId());
                                intent.putExtra("TRAILNAME", data.getTitle());
                                startActivity(intent);
                                break;
                            // Picture-comment and post-comment types all open the post comment
                            // screen by post id.
                            case MessageTypePictureComment:
                            case MessageTypePostReceiveComment:
                            case MessageTypePostReceiveCommentOther:
                                intent = new Intent(getActivity(), PostCommentActivity.class);
                                intent.putExtra("com.briralix.op.hiker.post.comment.post.id", data.getPostId());
                                startActivity(intent);
                                break;
                            
                            // Log and favourite-travelog messages open the travelog wall with the
                            // same extras, including a fixed from-type of 4.
                            case MessageTypeLog:
                            case MessageTypeFavTravelog:
                                intent = new Intent(getActivity(), TravelogWallActivity.class);
                                intent.putExtra("TRAVELOGNAME", data.getTitle());
                                intent.putExtra("album_id", data.getLogsId());
                                intent.putExtra("trail_id", data.getTrailId());
                                intent.putExtra("com.briralix.hiker.trave.log.from.type", 4);
                                startActivity(intent);
                                break;

                            case MessageTypeAdvertisement:
                                intent = new Intent(getActivity(), AdvertismentActivity.class);
                                intent.putExtra("AdvertismentTitle", data.getTitle());
                                intent.putExtra("AdvertismentUrl", data.getUrl());
                                intent.putExtra("AdvertismentID", data.getAdvertisementId());
                                startActivity(intent);
                                break;
                                
                            // Activity adverts open the same detail screen as new-activity
                            // messages.
                            case MessageTypeActivityAdvertisement:
                                intent = new Intent(getActivity(), ActivitySearchDetailActivity.class);
                                intent.putExtra("activityId", data.getActivityId());
                                intent.putExtra("activityName", data.getTitle());
                                startActivity(intent);
                                break;
                            case MessageTypeTrail:
                                intent = new Intent(getActivity(), TrailDetailActivity.class);
                                intent.putExtra("TrailDetailActivity_id", data.getTrailId());
                                intent.putExtra("TrailDetailActivity_name", data.getTitle());
                                startActivity(intent);
                                break;
                            case MessageTypeSpecial:
                                intent = new Intent(getActivity(), TrailRecommendActivity.class);
                                intent.putExtra("com.briralix.op.hiker.trail.recommend.name", data.getTitle());
                                intent.putExtra("com.briralix.op.hiker.trail.recommend.id", data.getSpecialId());
                                startActivity(intent);
                                break;
                            // A positive order id opens the signed-up detail screen with that
                            // order. Otherwise, for example with order id 0, the plain activity
                            // detail opens.
                            case MessageTypeActivityReg:
                                if (data.getOrderId() > 0) {
                                    intent = new Intent(getActivity(), SingedUpActivityDetailActivity.class);
                                    intent.putExtra("com.briralix.op.hiker.ui.activity.activityid", data.getActivityId());
                                    intent.putExtra("com.briralix.op.hiker.ui.activity.orderid", data.getOrderId());
                                } else {
                                    intent = new Intent(getActivity(), ActivitySearchDetailActivity.class);
                                    intent.putExtra("activityId", data.getActivityId());
                                    intent.putExtra("activityName", data.getTitle());
                                }
                                startActivity(intent);
                                break;
                            // Same as the log case, plus the post id for the wall screen.
                            case MessageTypeFavPost:
                                intent = new Intent(getActivity(), TravelogWallActivity.class);
                                intent.putExtra("TRAVELOGNAME", data.getTitle());
                                intent.putExtra("album_id", data.getLogsId());
                                intent.putExtra("trail_id", data.getTrailId());
                                intent.putExtra("com.briralix.hiker.trave.log.from.type", 4);
                                intent.putExtra("Intent_TravelogWallActivity_PostId", data.getPostId());
                                startActivity(intent);
                                break;
                            case MessageTypeFollow:
                                intent = new Intent(getActivity(), ProfileActivity.class);
                                // Reads the profile to open from the data's specialId.
                                intent.putExtra("profile_id", data.getSpecialId());
                                startActivity(intent);
                                break;
                            case MessageTypeWebPage:
                                // Web-page messages take their title, url and id from the first
                                // title field in the action info, not from data. The screen opens
                                // only when every level of that chain exists and the field list is
                                // not empty.
                                if (message.getAction().getInfo() != null && message.getAction().getInfo().getData() != null
                                        && message.getAction().getInfo().getData().getTitle() != null
                                        && message.getAction().getInfo().getData().getTitle().getFields() != null
                                        && !message.getAction().getInfo().getData().getTitle().getFields().isEmpty()) {
                                    intent = new Intent(getActivity(), AdvertismentActivity.class);
                                    intent.putExtra("AdvertismentTitle", message.getAction().getInfo().getData().getTitle().getFields()
                                            .get(0).getName());
                                    intent.putExtra("AdvertismentUrl", message.getAction().getInfo().getData()
                                            .getTitle().getFields().get(0).getUrl());
                                    intent.putExtra("AdvertismentID", message.getAction().getInfo().getData().getTitle()
                                            .getFields().get(0).getId());
                                    // The picture extra is optional; it is added only when at
                                    // least one picture is present.
                                    if (message.getAction().getInfo().getData().getPictures() != null
                                            && !message.getAction().getInfo().getData().getPictures().isEmpty()) {
                                        intent.putExtra("AdvertismentPicture", message.getAction().getInfo().getData()
                                                .getPictures().get(0).getPicture());
                                    }
                                    startActivity(intent);
                                }
                                break;
                            case MessageTypeTrailFavBBSPost:
                            case MessageTypeTrailReceiveBBSPostComment:
                            case MessageTypeTrailBBSPostCommentOther:
                            case MessageTypeTrailReceiveBBSPostCommentOther:
                                // These four trail discussion types open the post detail only when
                                // the data id is positive.
                                if (data.getId() > 0) {
                                    intent = new Intent(getActivity(), TrailBBSDetailActivity.class);
                                    intent.putExtra("com.briralix.op.hiker.ui.trail.TrailBBSDetailActivity.bbsId", data.getId());
                                    startActivity(intent);
                                }
                                break;
                            default:
                                break;
                        }

                    }
                }
            }
        }
    };
    
    /**
     * One callback serves every task this fragment starts. It dispatches on the key string and
     * always returns false.
     */
    private IFeedback mFeedback = new IFeedback() {
        @SuppressWarnings("unchecked")
        @Override
        public boolean onFeedback(String key, boolean isSuccess, Object result) {
            dismissProgressDialog();
            if (key.equals("FEED_BACK_MESSAGE")) {
                NetResult<List<InternalMessage>> netResult = (NetResult<List<InternalMessage>>) result;
                // On success the unread count is set to 0 and the page goes to updateView with
                // isInit false.
                if (netResult.isSuccess()) {
                    List<InternalMessage> temp = netResult.getObject();
                    updateMsgCount(0);
                    updateView(temp, false);
                } else {
                    // Failure with nothing listed offers a reload dialog; with messages already
                    // shown, only a toast appears. In both cases the refresh animation ends.
                    if (mList.isEmpty()) {
                        showReloadDialog();
                    } else {
                        ToastUtil.showShortToast(R.string.toast_network_error);
                    }
                    mListViewComWidget.onRefreshComplete();
                }
            } else if (key.equals("FEED_BACK_DELETE_MESSAGE")) {
                dismissProgressDialog();
                if (isSuccess) {
                    // The result carries the mList index as a string. It is bounds-checked before
                    // removal, and the badge count is then fetched again with GetMessageNumTask.
                    int position = Integer.parseInt((String)result);
                    if (position >= 0 && position < mList.size()) {
                        mList.remove(position);
                        mMessageAdapter.notifyDataSetChanged();
                        Toast.makeText(getActivity(), "删除消息成功", Toast.LENGTH_LONG).show();
                        GetMessageNumTask getMessageNumTask = new GetMessageNumTask(getActivity());
                        getMessageNumTask.execute();
                    }
                } else {
                    Toast.makeText(getActivity(), (String)result, Toast.LENGTH_LONG).show();
                }
            } else if (key.equals("FEED_BACK_READ_MESSAGE")) {
                // nothing to do once a message is marked as read
            } else if(key.equals("FEED_BACK_BATCHDELETEMESSAGETASK")) {
                // Keeps only the unselected messages. showOperation(false) then clears the
                // selection state and notifies the adapter. On failure, selection mode stays open.
                NetResult<String> netResult = (NetResult<String>) result;
                if (netResult.isSuccess()) {
                    List<InternalMessage> temp = new ArrayList<InternalMessage>();
                    for (InternalMessage message : mList) {
                        if (!message.isSelected()) {
                            temp.add(message);
                        }
                    }
                    mList.clear();
                    mList.addAll(temp);
                    getSupportActionBar().show();
                    showOperation(false);
                    Toast.makeText(getActivity(), "删除消息成功", Toast.LENGTH_LONG).show();
                } else {
                    ToastUtil.showShortToast(R.string.toast_network_error);
                }
            } else if(key.equals("FEED_BACK_GetPhotoDetailTask")) {
                // Wraps the single returned photo in a list and opens the image viewer at index 0
                // with its comment layout shown.
                NetResult<Photo> netResult = (NetResult<Photo>) result;
                if (netResult.isSuccess()) {
                    ArrayList<Photo> photoList = new ArrayList<Photo>();
                    photoList.add(netResult.getObject());
                    Intent intent = new Intent(getActivity(), ImageViewActivity.class);
                    intent.putExtra("current_position", 0);
                    intent.putParcelableArrayListExtra("PHOTOLIST", photoList);
                    intent.putExtra("ImageViewActivity_NEED_SHOW_COMMENT_LAYOUT", true);
                    
                    startActivity(intent);
                }
            }
            return false;
        }
    };

    @SuppressWarnings("unchecked")
    private void updateView(List<InternalMessage> temp, boolean isInit) {
        if (mCurrentPage == 1) {
            mList.clear();
            mSelectNumTextView.setText("选了 0 条");
            mMessageAdapter.count = 0;
        }
        if (temp != null && temp.size() > 0){
            mList.addAll(temp);
            // With isInit true the list counts as complete and paging returns to 1. onFeedback
            // passes false.
            if (isInit) {
                loadMore = false;
                mCurrentPage = 1;
            } else {
                // a full page means more messages may follow
                if (temp.size() == 100) {
                    loadMore = true;
                    mCurrentPage++;
                    mListViewComWidget.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    loadMore = false;
                }
            }
        } else {
           // A null or empty page switches to the empty-message state, even when earlier pages are
           // still listed.
           showErrorMsg();
        }
        mMessageAdapter.notifyDataSetChanged();
        mListViewComWidget.onRefreshComplete();
    }

    /**
     * Replaces the loading text with the no-messages text and turns off pulling in both
     * directions. onHiddenChanged turns pull-down back on.
     */
    private void showErrorMsg() {
        tv.setText(R.string.empty_message);
        mListViewComWidget.setEmptyView(tv);
        mListViewComWidget.setMode(PullToRefreshBase.Mode.DISABLED);
    }
    
    /**
     * Enters or leaves selection mode. Either way, every message is unselected, the counter goes
     * back to zero, and the adapter is told the new mode.
     */
    public void showOperation(boolean isShow) {
        isOperation = isShow;
        if (isShow) {
            mDeleteLayout.setVisibility(View.VISIBLE);
        } else {
            mDeleteLayout.setVisibility(View.GONE);
        }
        for (InternalMessage message : mList) {
            message.setSelected(false);
        }
        mSelectNumTextView.setText("选了 0 条");
        mMessageAdapter.count = 0;
        mMessageAdapter.setOperation(isOperation);
        mMessageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Confirms deletion. A positive list position deletes that one message; a position of 0 or
     * less, such as the -1 from the menu, deletes all. The message is captured when the dialog
     * opens, so a list reloaded before confirmation cannot shift which row is removed.
     */
    private void showDeleteMsgDialog(final int positions) {
        final InternalMessage target = positions > 0 && positions - 1 < mList.size() ? mList.get(positions - 1) : null;
        AlertDialog.Builder aBuilder;
        // Builders differ by API level; from API 11 on, a second constructor argument is passed.
        if (Build.VERSION.SDK_INT < 11) {
            aBuilder = new AlertDialog.Builder(getActivity());
        } else {
            aBuilder = new AlertDialog.Builder(getActivity(), 2);
        }
        aBuilder.setTitle(R.string.common_dialog_warning);
        aBuilder.setMessage(R.string.common_dialog_title);
        aBuilder.setNegativeButton(R.string.common_cancel, null);
        aBuilder.setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (positions > 0) {
                    // Finds the captured message's current index. If it is no longer listed, the
                    // index is -1 and nothing is removed.
                    int position = target != null ? mList.indexOf(target) : -1;
                    // The local row and the server copy are removed only when the message chosen
                    // when the dialog opened is still listed and the entry is not null.
                    if (position >= 0 && position < mList.size()) {
                        InternalMessage info = mList.get(position);
                        // delete the current message
                        new DbHelper<InternalMessage>().remove(info);
                        if (mList.get(position) != null) {
                            List<Long> noticeIds = new ArrayList<Long>();
                            noticeIds.add(mList.get(position).getId());
                            DeleteMessageTask deleteMessageTask = new DeleteMessageTask(noticeIds);
                            AsyncTaskExecutor.executeConcurrently(deleteMessageTask);
                        }
                        mList.remove(position);
                    }
                } else {
                    // Sends every listed id in one delete task, clears all stored messages for the
                    // current profile, empties the list and sets the unread count to 0.
                    List<Long> noticeIds = new ArrayList<Long>();
                    for (InternalMessage msg : mList) {
                        noticeIds.add(msg.getId());
                    }
                    DeleteMessageTask deleteMessageTask = new DeleteMessageTask(noticeIds);
                    AsyncTaskExecutor.executeConcurrently(deleteMessageTask);
                    MessageDaoImpl.getInstance().deleteByUserId(HiKingApp.getProfileID());
                    mList.clear();
                    updateMsgCount(0);
                }
                mMessageAdapter.notifyDataSetChanged();
                // An empty list after deletion shows the no-messages state and disables pulling.
                if (mList.isEmpty()) {
                   showErrorMsg();
                }
                ToastUtil.showShortToast("删除消息成功");
            }
        });
        aBuilder.show();
    }
    
    /**
     * Writes the count into the default tips record and saves it; nothing happens when no such
     * record exists.
     */
    private void updateMsgCount(int msgCount) {
        NewTips newTip = NewTipsDaoImpl.getInstance().getDefaultNewTips();
        if (newTip != null) {
            newTip.setNoticeCount(msgCount);
            NewTipsDaoImpl.getInstance().saveNewTips(newTip);
        }
    }
}
