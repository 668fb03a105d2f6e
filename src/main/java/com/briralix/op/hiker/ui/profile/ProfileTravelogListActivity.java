/*
 * Lists a profile's travelogs in a pull-to-refresh list. The owner of the profile can also delete
 * entries and open the create screen. GetUserTrailVOListTask loads the data, and the single
 * mFeedback callback handles both its results and DeleteTravelogTask results, updating the shared
 * mList before redrawing through refreshListView. A broadcast receiver, registered in onCreate and
 * unregistered in finish or onDestroy, updates sync status and ids on items as uploads report
 * progress. Tip ids kept as JSON in SharedPreferences mark travelogs to highlight. Opening an item
 * clears its tip.
 */
package com.briralix.op.hiker.ui.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.database.UserTravelogVoDaoImpl;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.model.UserTravelogVo;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.DeleteTravelogTask;
import com.briralix.op.hiker.task.GetUserTrailVOListTask;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.adapter.ProfileTravelogAdapter;
import com.briralix.op.hiker.ui.travelog.CreateTravelogActivity;
import com.briralix.op.hiker.ui.travelog.TravelogWallActivity;
import com.briralix.op.hiker.ui.travelog.nodel.LogInitDataEntity;
import com.briralix.op.hiker.util.NetworkUtils;
import com.briralix.op.hiker.util.StrUtils;
import com.briralix.op.hiker.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.holoeverywhere.app.AlertDialog;

public class ProfileTravelogListActivity extends BaseActivity {

    /**
     * SharedPreferences file name and key for the JSON list of travelog ids that still carry a
     * tip.
     */
    public static final String SP_NAME_POST = "com.briralix.op.hiker.profile.post.name";
    public static final String SP_KEY_POST = "com.briralix.op.hiker.profile.post.key";
    public static final String PROFILE_ID = "com.briralix.op.hiker.ui.profile.ProfileTravelogListActivity.PROFILE_ID";
    private PullToRefreshListView mPullToRefreshListView;
    private ProfileTravelogAdapter mAdapter;
    /**
     * Profile whose travelogs are listed. It defaults to the signed-in profile, and when the two
     * match, isSelf is true and delete and create are enabled.
     */
    private long mProfileId;
    private UpdatePostReceiver mUpdateRecever = null;
    private EmptyTextViewLayout tv;
    /**
     * The single list backing the adapter. Loads, deletes and receiver updates all change this
     * list in place and then call refreshListView.
     */
    private List<UserTravelogVo> mList = new ArrayList<UserTravelogVo>();
    /**
     * Index to remove when a delete result arrives. Each delete callback sets it from the travelog
     * id just before calling mFeedback.
     */
    private int deleteTravelogPosition;
    /**
     * Travelog ids still showing a tip. It is null until updatePostInfo finds saved data.
     */
    private List<Long> mListTipIds;
    private GetUserTrailVOListTask getUserTrailVOListTask;
    private boolean isSelf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_travelog_list_view);
        getSupportActionBar().setTitle("游记列表");
        mProfileId = getIntent().getLongExtra(PROFILE_ID, HiKingApp.getProfileID());
        isSelf = mProfileId == HiKingApp.getProfileID();
        initView();
        registerBroadcastReceiver();
        // The dialog stays open until the list task's feedback dismisses it. onResume, which runs
        // after onCreate, starts that load.
        startProgressDialog("", true);
    }

    @Override
    protected void initView() {
        super.initView();
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.profile_travelog_listview);
        mPullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
        mPullToRefreshListView.setShowIndicator(false);
        // The divider height is given in pixels.
        mPullToRefreshListView.getRefreshableView().setDividerHeight(20);
        mPullToRefreshListView.setSelected(false);
        mPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Pull-down reloads the whole list from the task. Pull-up does nothing.
                        getListData();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                    }
                });
        tv = new EmptyTextViewLayout(this);
        mPullToRefreshListView.setEmptyView(tv);
        // mAdapter is still null at this point. The real adapter is created and attached by
        // refreshListView at the end of initView, and code that runs later (updatePostInfo, for
        // example) relies on it being non-null.
        mPullToRefreshListView.setAdapter(mAdapter);
        mPullToRefreshListView.setLongClickable(true);
        mPullToRefreshListView.getRefreshableView()
                .setOnItemLongClickListener(
                        new AdapterView.OnItemLongClickListener() {
                            @Override
                            public boolean onItemLongClick(
                                    AdapterView<?> parent, View view,
                                    int position, long id) {
                                boolean result = false;
                                // Turns the list position into an mList index by subtracting
                                // header rows, so position 3 with one header gives index 2. The
                                // bounds check then rejects header rows and stale positions.
                                final int index = position
                                        - mPullToRefreshListView
                                                .getRefreshableView()
                                                .getHeaderViewsCount();
                                if (isSelf && index >= 0
                                        && index < mList.size()) {
                                    final UserTravelogVo log = mList
                                            .get(index);
                                    // Items that are still syncing cannot be deleted. The long
                                    // click is consumed only when the dialog is actually shown.
                                    if (!log.isSycing()) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                                ProfileTravelogListActivity.this,
                                                R.style.Tubu_Dialog_Alert_Light);
                                        builder.setTitle("提醒");
                                        builder.setMessage("要删除此专辑及相关照片吗？");
                                        builder.setNegativeButton("取消", null);
                                        builder.setPositiveButton("删除",
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        // When offline, only a travelog with a negative id
                                                        // can be removed. It is deleted from the local
                                                        // database and from mList at once. A travelog with
                                                        // any other id gets a network error toast instead.
                                                        if (!NetworkUtils
                                                                .isNetWorkAvailable(ProfileTravelogListActivity.this)) {
                                                            if (mList
                                                                    .get(index)
                                                                    .getId() < 0) {
                                                                UserTravelogVoDaoImpl
                                                                        .getInstance()
                                                                        .deleteByLogId(
                                                                                mList.get(
                                                                                        index)
                                                                                        .getId());
                                                                mList.remove(index);
                                                                refreshListView();
                                                            } else {
                                                                ToastUtil
                                                                        .showShortToast(getResources()
                                                                                .getString(
                                                                                        R.string.toast_network_error));
                                                            }
                                                        } else {
                                                            // The position is looked up by id when the delete
                                                            // feedback arrives. That feedback checks it against the
                                                            // list bounds again before removing anything.
                                                            final Long deleteId = mList.get(
                                                                    index).getId();
                                                            DeleteTravelogTask deleteTravelogTask = new DeleteTravelogTask(
                                                                    new IFeedback() {
                                                                        @Override
                                                                        public boolean onFeedback(
                                                                                String feedbackKey,
                                                                                boolean isSuccessStatus,
                                                                                Object arg2) {
                                                                            deleteTravelogPosition = indexOfTravelog(deleteId);
                                                                            // Sends the delete result on to the shared handler,
                                                                            // which removes the item at deleteTravelogPosition.
                                                                            return mFeedback.onFeedback(
                                                                                    feedbackKey,
                                                                                    isSuccessStatus,
                                                                                    arg2);
                                                                        }
                                                                    },
                                                                    deleteId);
                                                            AsyncTaskExecutor
                                                                    .executeConcurrently(
                                                                            deleteTravelogTask,
                                                                            new String[0]);
                                                        }
                                                    }
                                                });
                                        builder.show();
                                        result = true;
                                    }
                                }
                                return result;
                            }
                        });

        mPullToRefreshListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent,
                            View view, int position, long id) {
                        // Subtracting one makes list position 1 map to mList index 0.
                        if (position <= mList.size()) {
                            int index = position - 1;
                            Intent intent = new Intent(
                                    ProfileTravelogListActivity.this,
                                    TravelogWallActivity.class);
                            intent.putExtra(
                                    "album_id",
                                    mList.get(index).getId());
                            intent.putExtra(
                                    "trail_id",
                                    mList.get(index).getTrailId());
                            intent.putExtra("TRAVELOGNAME",
                                    mList.get(index).getName());
                            // Marks where the wall screen was opened from, using the fixed type
                            // value 7.
                            intent.putExtra(
                                    "com.briralix.hiker.trave.log.from.type",
                                    7);
                            LogInitDataEntity data = new LogInitDataEntity();
                            data.title = mList.get(index).getName();
                            // The creator fields are filled only when the travelog has a creator.
                            // Otherwise they stay at the entity's defaults.
                            if (mList.get(index).getCreatedBy() != null) {
                                data.creatorProfileId = mList.get(index)
                                        .getCreatedBy().getId();
                                data.creatorName = mList.get(index)
                                        .getCreatedBy().getNickname();
                                data.creatorAvatar = mList.get(index)
                                        .getCreatedBy().getAvatar();
                            }
                            data.cover = mList.get(index).getCover();
                            data.createTime = mList.get(index).getStartDate();
                            data.days = mList.get(index).getTotalDays();
                            data.picNums = mList.get(index)
                                    .getPhotoNumber();
                            intent.putExtra("log_init_data",
                                    data);
                            startActivity(intent);
                            // Once an own travelog is opened, its id is removed from the tip list,
                            // the list is redrawn, and the remaining ids are written back as JSON,
                            // so the tip stays gone after a restart.
                            if (mListTipIds != null && isSelf) {
                                long logId = mList.get(index).getId();
                                for (int i = 0; i < mListTipIds.size(); i++) {
                                    if (logId == mListTipIds.get(i)) {
                                        mListTipIds.remove(i);
                                        refreshListView();

                                        SharedPreferences sp = ProfileTravelogListActivity.this
                                                .getSharedPreferences(
                                                        SP_NAME_POST,
                                                        Context.MODE_PRIVATE);
                                        Gson gson = new Gson();
                                        String json = gson
                                                .toJson(mListTipIds);
                                        sp.edit().putString(SP_KEY_POST, json)
                                                .commit();

                                    }
                                }
                            }
                        }

                    }
                });

        refreshListView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The add-travelog menu is only inflated on the user's own profile.
        if (HiKingApp.getProfileID() == mProfileId) {
            getSupportMenuInflater().inflate(
                    R.menu.profile_travelog_add_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(
            MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
        case R.id.profile_travelog_add_menu_submit:
            Intent intent = new Intent(this, CreateTravelogActivity.class);
            // This extra is passed to the create screen as true.
            intent.putExtra("com.briralix.op.hiker.create.log.show.log",
                    true);
            startActivity(intent);
            break;
        default:
            result = super.onOptionsItemSelected(item);
            break;
        }
        return result;
    }

    @Override
    public void onResume() {

        // Every resume reloads the list and reapplies the saved tips, so changes made on screens
        // opened from here show up on return.
        getListData();
        updatePostInfo();
        super.onResume();
    }

    private void updatePostInfo() {
        if (isSelf) {
            SharedPreferences sp = ProfileTravelogListActivity.this
                    .getSharedPreferences(SP_NAME_POST, Context.MODE_PRIVATE);
            String result = sp.getString(SP_KEY_POST, null);
            // If nothing is saved, or the saved list is empty, the adapter's tips and mListTipIds
            // are left as they were.
            if (!StrUtils.isEmpty(result)) {
                Gson gson = new Gson();
                mListTipIds = gson.fromJson(result,
                        new TypeToken<List<Long>>() {
                        }.getType());
                if (mListTipIds != null && mListTipIds.size() != 0) {
                    mAdapter.setTips(mListTipIds);
                    refreshListView();
                }
            }
        }

    }

    @Override
    public void refreshData() {
        startProgressDialog("", true);
        getListData();

    }

    private IFeedback mFeedback = new IFeedback() {

        @Override
        public boolean onFeedback(String feedbackKey, boolean isSuccessStatus,
                Object arg2) {
            // One handler serves three task results, told apart by a case-insensitive match on the
            // feedback key.
            if (feedbackKey
                    .equalsIgnoreCase(GetUserTrailVOListTask.Feedback_GetUserTrailVOListTask)) {
                mPullToRefreshListView.onRefreshComplete();
                NetResult<List<UserTravelogVo>> result = (NetResult<List<UserTravelogVo>>) arg2;
                dismissProgressDialog();
                // A successful load replaces mList completely, and an empty result shows the
                // empty-state message. If the load fails, the data already shown stays and a toast
                // appears, and if there is no data yet a reload dialog is shown instead.
                if (result.isSuccess()) {
                    List<UserTravelogVo> list = result.getObject();
                    mList.clear();
                    mList.addAll(list);
                    refreshListView();
                    if (mList.size() == 0) {
                        showEmptyMsg();
                    }
                } else {
                    if (mList.size() > 0) {
                        refreshListView();
                        ToastUtil
                                .showShortToast(R.string.toast_network_error);
                    } else {
                        showReloadDialog();
                    }
                }
            } else if (feedbackKey
                    .equalsIgnoreCase(GetUserTrailVOListTask.Feedback_GetUserTrailVOListTaskLocal)) {
                // Local results replace mList only when they contain at least one item, and the
                // list is not redrawn here. An empty local result leaves the current data
                // untouched.
                List<UserTravelogVo> result = (List<UserTravelogVo>) arg2;
                if (result.size() > 0) {
                    mList.clear();
                    mList.addAll(result);
                }
            } else if (feedbackKey
                    .equalsIgnoreCase("FEED_BACK_DeleteTravelogTask")) {
                dismissProgressDialog();
                NetResult<String> result = (NetResult<String>) arg2;
                if (result.isSuccess()) {
                    // deleteTravelogPosition is -1 when the id is no longer in mList. The bounds
                    // check then skips removal, while the empty check below still runs.
                    if (deleteTravelogPosition >= 0
                            && deleteTravelogPosition < mList.size()) {
                        UserTravelogVoDaoImpl.getInstance().deleteByLogId(
                                mList.get(deleteTravelogPosition).getId());
                        mList.remove(deleteTravelogPosition);
                        refreshListView();
                    }
                    if (mList.size() == 0) {
                        showEmptyMsg();
                    }
                }
            }
            // Returns false for every key.
            return false;
        }
    };

    private void getListData() {
        // A new task object is created for each load. The previous reference is dropped.
        getUserTrailVOListTask = new GetUserTrailVOListTask(mFeedback,
                mProfileId);
        AsyncTaskExecutor.executeConcurrently(getUserTrailVOListTask);
    }

    /**
     * Returns the position of the first item whose id equals the given id, compared with
     * Long.equals, or -1 when there is no match. For example, ids [12, 7, 30] and id 7 give 1.
     */
    private int indexOfTravelog(Long id) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void finish() {
        // The receiver is unregistered in finish and onDestroy, paired with registration in
        // onCreate. The null checks make repeated calls do nothing.
        super.finish();
        unregisterBroadcastReceiver();
    }

    @Override
    protected void onDestroy() {
        unregisterBroadcastReceiver();
        super.onDestroy();
    }

    private void registerBroadcastReceiver() {
        // The null check keeps the receiver from being registered twice.
        if (mUpdateRecever == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.briralix.op.hiker.broadcast.post.upload");
            mUpdateRecever = new ProfileTravelogListActivity.UpdatePostReceiver();
            registerReceiver(mUpdateRecever, filter);
        }
    }

    private void unregisterBroadcastReceiver() {
        if (mUpdateRecever != null) {
            unregisterReceiver(mUpdateRecever);
            mUpdateRecever = null;
        }
    }

    private class UpdatePostReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null
                    && "com.briralix.op.hiker.broadcast.post.upload"
                            .equals(intent.getAction())) {
                // Missing extras default to -1 for the status and both ids, and to 0 for the
                // progress counts.
                int result = intent
                        .getIntExtra(
                                "com.briralix.op.hiker.PublicPostIntentService.upload.finish.log.post.status",
                                -1);
                long logId = intent
                        .getLongExtra(
                                "com.briralix.op.hiker.PublicPostIntentService.upload.finish.log.id",
                                -1);
                long logNewId = intent
                        .getLongExtra(
                                "com.briralix.op.hiker.PublicPostIntentService.upload.finish.log.id.new",
                                -1);
                int current = intent
                        .getIntExtra(
                                "com.briralix.op.hiker.PublicPostIntentService.upload.finish.log.post.current",
                                0);
                int max = intent
                        .getIntExtra(
                                "com.briralix.op.hiker.PublicPostIntentService.upload.finish.log.post.max",
                                0);

                // A broadcast with no log id is ignored and does not trigger a redraw.
                if (-1 == logId) {
                    return;
                }

                // find the updated post
                UserTravelogVo post = null;
                for (UserTravelogVo p : mList) {
                    if (p.getId().equals(logId)) {
                        post = p;
                        break;
                    }
                }

                if (post != null) {
                    // Status values 0 and 3 can both replace a negative local id with the new id.
                    // For example, logId -5 and logNewId 120 give the post the id 120, so later
                    // lookups by id find it. Status 3 also stores the current and max progress.
                    // Status 1 only changes the sync status, and any other value leaves the post
                    // unchanged.
                    if (result == 0) {
                        post.setSyncStatus(0);
                        if (logNewId != -1) {
                            if (logId < 0) {
                                post.setId(logNewId);
                            }
                        }
                    } else if (result == 3) {
                        if (logNewId != -1) {
                            if (logId < 0) {
                                post.setId(logNewId);
                            }
                        }
                        post.setSyncStatus(3);
                        post.setMaxSize(max);
                        post.setCurrentSize(current);

                    } else if (result == 1) {
                        post.setSyncStatus(1);
                    }
                }

                // The list is redrawn for any broadcast that has a log id, even when no post in
                // mList matched.
                refreshListView();
            }
        }

    }

    /**
     * Creates the adapter over mList on the first call. Later calls only notify it, so it redraws
     * after mList changes.
     */
    private void refreshListView() {
        if (mAdapter == null) {
            mAdapter = new ProfileTravelogAdapter(mList, this);
            mPullToRefreshListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void showEmptyMsg() {
        // The owner gets HTML-formatted text and the add-travelog option. Other profiles get a
        // plain message. The icon is the same for both.
        if (mProfileId == HiKingApp.getProfileID()) {
            tv.setText(Html
                    .fromHtml(getResources()
                            .getString(R.string.empty_travelog)));
            tv.setShouldShowAddTravelog(true);
        } else {
            tv.setText(R.string.empty_travelog_other);
        }
        tv.setDrawable(R.drawable.icon_travelog_78x78);
        mPullToRefreshListView.setEmptyView(tv);
    }
}
