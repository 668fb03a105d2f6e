/*
 * Lets the user pick which travelog the selected photos are posted into, or create a new one, then
 * saves the post and opens that travelog's wall. Each onResume runs GetUserTrailVOListTask, whose
 * feedback refills the shared list and re-derives mSelectedIndex, mSelectedLogId and
 * mSelectedLogName from the last chosen id. Row taps and results from CreateTravelogActivity
 * update the same id and name and hand them back to the caller as activity result data. The
 * publish menu item either offers to create a travelog when no id is chosen, or saves the post
 * locally, starts or pauses upload depending on network state, opens the wall and finishes.
 */
package com.briralix.op.hiker.ui.post;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.database.UserTravelogVoDaoImpl;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.model.UserTravelogVo;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.service.PublicPostIntentService;
import com.briralix.op.hiker.service.PublicPostManager;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.GetUserTrailVOListTask;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.post.adapter.PostSelectTravelogAdapter;
import com.briralix.op.hiker.ui.post.model.TravelogImageSelectPhoto;
import com.briralix.op.hiker.ui.travelog.CreateTravelogActivity;
import com.briralix.op.hiker.ui.travelog.TravelogWallActivity;
import com.briralix.op.hiker.ui.travelog.nodel.LogInitDataEntity;
import com.briralix.op.hiker.util.ToastUtil;
import com.briralix.op.hiker.util.UMengUtil;

import java.util.ArrayList;
import java.util.List;

public class PostSelectTravelogActivity extends BaseActivity
{
    /**
     * Request code for CreateTravelogActivity; onActivityResult only accepts results that carry
     * this code.
     */
    public static final int RESULT_CREATE_LOG = 1;

    /**
     * Extra holding the photos to publish; read once in init and passed to
     * PublicPostManager.savePosts and the analytics count.
     */
    public static final String KEY_POST_CREATE_IMAGES = "com.briralix.op.hiker.post.PostSelectTravelogActivity.KEY_POST_CREATE_IMAGES";

    /**
     * Extra key for the travelog id, used in the launching intent, in the result handed back to
     * the caller and in the result read from CreateTravelogActivity.
     */
    public static final String KEY_LOG_ID = "com.briralix.op.hiker.post.create.log.id";

    public static final String KEY_LOG_NAME = "com.briralix.op.hiker.post.create.log.name";

    private ListView mListView;

    private TextView mTextViewEmptyTip;

    private List<UserTravelogVo> mListTravelog;

    private PostSelectTravelogAdapter mAdapter;

    /**
     * Index into mListTravelog, not counting the list header; becomes -1 after a tap on the header
     * row.
     */
    private int mSelectedIndex = 0;

    /**
     * Id of the chosen travelog; 0 means none, which makes the publish item offer to create a
     * travelog instead of saving.
     */
    private long mSelectedLogId = 0;

    private String mSelectedLogName;

    private View mHeadView;

    private View mAddTravelogView;

    private ArrayList<TravelogImageSelectPhoto> mListSelectedPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("选择游记");
        setContentView(R.layout.post_select_travelog);
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Reuses the image-select menu and retitles its count item as the publish action, so
        // onOptionsItemSelected treats that item id as publish.
        getSupportMenuInflater().inflate(R.menu.travelog_image_select_menu, menu);
        MenuItem item = menu.findItem(R.id.travelog_selected_count);
        item.setTitle(getString(R.string.post_create_publish));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean retValue = true;
        switch (item.getItemId())
        {
            case R.id.travelog_selected_count:
                // 未选中游记，游记则表示创建新的游记
                if (mSelectedLogId == 0)
                {
                    showConfirmDialog(this.getString(R.string.post_create_log_confirm_title),
                            this.getString(R.string.post_create_log_confirm_content),
                            this.getString(R.string.common_btn_cancel), this.getString(R.string.common_btn_create),
                            null, new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialogInterface, int which)
                                {
                                    gotoCreateTravelog();
                                }
                            });
                }
                else
                {
                    // Stops a second tap from publishing the same photos twice before finish takes
                    // effect.
                    if(mIsMenuPublished){
                        break;
                    }
                    mIsMenuPublished = true;
                    // Saves first so the returned post id can be handed to the wall screen.
                    long time = saveLocalPost();
                    // setResult without data replaces any result set by row taps, so the caller
                    // receives RESULT_OK with no id or name.
                    setResult(Activity.RESULT_OK);
                    jumpToLogInfo(time);
                    finish();
                }
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }

    /**
     * Set once publishing starts and never cleared, since the activity finishes right after.
     */
    private boolean mIsMenuPublished = false;

    protected void init()
    {
        mListView = (ListView) findViewById(R.id.post_select_travelog_listview);
        mTextViewEmptyTip = (TextView) findViewById(R.id.post_select_travelog_empty_tip);

        mListTravelog = new ArrayList<UserTravelogVo>();

        mHeadView = LayoutInflater.from(this).inflate(R.layout.post_select_travelog_head, null);
        mAdapter = new PostSelectTravelogAdapter(this, mListTravelog);
        // Header is added before setAdapter, which older ListView versions require; it shifts
        // every row position by one, which the click handler subtracts.
        mListView.addHeaderView(mHeadView);
        mListView.setAdapter(mAdapter);
        mListView.setDividerHeight(0);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // 选中游记
                mSelectedIndex = position - mListView.getHeaderViewsCount();
                // position counts the header, so with one header a tap at position 3 gives index 2
                // and a tap on the header gives -1; the adapter gets the index before the range
                // check below.
                mAdapter.setSelectedIndex(mSelectedIndex);
                mAdapter.notifyDataSetChanged();

                if (mListTravelog != null && mSelectedIndex >= 0 && mSelectedIndex < mListTravelog.size())
                {


                	Intent intent =new Intent();
                	mSelectedLogId = mListTravelog.get(mSelectedIndex).getId();
                	mSelectedLogName = mListTravelog.get(mSelectedIndex).getName();
                	intent.putExtra(KEY_LOG_ID, mSelectedLogId);
                	intent.putExtra(KEY_LOG_NAME, mSelectedLogName);
                	// Reports the latest choice as RESULT_CANCELED data, so leaving without
                	// publishing still returns the picked id and name; publishing overwrites it.
                	setResult(RESULT_CANCELED,intent);


                }
            }
        });

        mAddTravelogView = mHeadView.findViewById(R.id.post_select_travelog_add_layout);
        mAddTravelogView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // 创建游记
                gotoCreateTravelog();
            }
        });

        Intent intent = getIntent();
        if (intent != null)
        {
            // 0 when the caller passed no id; once a non-empty list loads, row 0 is then taken as
            // the selection.
            mSelectedLogId = intent.getLongExtra(KEY_LOG_ID, 0);
            mListSelectedPhoto = intent.getParcelableArrayListExtra(KEY_POST_CREATE_IMAGES);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reloads on every resume, so a travelog just created in CreateTravelogActivity appears
        // and, through the id set in onActivityResult, is selected.
        loadTravelog();
    }

    @Override
    protected void refreshData()
    {

    }

    /**
     * Handles the network and the local result of the load task the same way, apart from the
     * NetResult wrapper; returns false in every case.
     */
    private IFeedback mFeedback = new IFeedback()
    {

        @Override
        public boolean onFeedback(String tag, boolean bool, Object obj)
        {

            if (tag.equalsIgnoreCase(GetUserTrailVOListTask.Feedback_GetUserTrailVOListTask))
            {
                @SuppressWarnings("unchecked")
                NetResult<List<UserTravelogVo>> resultList = (NetResult<List<UserTravelogVo>>) obj;
                // A failed network result leaves the list, empty tip and selection untouched.
                if (resultList.isSuccess())
                {

                    // The list is cleared before refilling. An empty result therefore leaves it
                    // empty, and the empty tip is made visible again here.
                    mListTravelog.clear();
                    List<UserTravelogVo> ldata = resultList.getObject();
                    if (ldata != null && ldata.size() != 0)
                    {
                        mListTravelog.addAll(ldata);
                        mTextViewEmptyTip.setVisibility(View.GONE);
                    }
                    else
                    {
                        mTextViewEmptyTip.setVisibility(View.VISIBLE);
                    }
                    // If no travelog matches the remembered id, row 0 is highlighted and becomes
                    // the selection used for publishing.
                    mSelectedIndex = 0;
                    // 根据上次选择的游记表示选中
                    if (mSelectedLogId != 0)
                    {
                        // No break, so if two rows share the id the last one wins. Example: ids 5,
                        // 9, 12 with mSelectedLogId 9 give index 1; an id of 7 matches nothing and
                        // row 0 with id 5 is taken.
                        for (int i = 0; i < mListTravelog.size(); i++)
                        {
                            UserTravelogVo userTravelogVo = mListTravelog.get(i);
                            if (mSelectedLogId == userTravelogVo.getId())
                            {
                                mSelectedIndex = i;
                            }
                        }
                    }

                    // Fails only for an empty list, where the old id and name are kept; otherwise
                    // a row is always selected, so after a non-empty load mSelectedLogId is the id
                    // of a listed travelog.
                    if (mSelectedIndex < mListTravelog.size())
                    {
                        mSelectedLogId = mListTravelog.get(mSelectedIndex).getId();
                        mSelectedLogName = mListTravelog.get(mSelectedIndex).getName();
                    }
                    mAdapter.setSelectedIndex(mSelectedIndex);
                    mAdapter.notifyDataSetChanged();
                }

            }
            else if (tag.equalsIgnoreCase(GetUserTrailVOListTask.Feedback_GetUserTrailVOListTaskLocal))
            {
                // 处理返回数据
                @SuppressWarnings("unchecked")
                List<UserTravelogVo> resultList = (List<UserTravelogVo>) obj;

                mListTravelog.clear();
                if (resultList != null && resultList.size() != 0)
                {
                    mListTravelog.addAll(resultList);
                    mTextViewEmptyTip.setVisibility(View.GONE);
                }
                else
                {
                    mTextViewEmptyTip.setVisibility(View.VISIBLE);
                }

                mSelectedIndex = 0;
                // 根据上次选择的游记表示选中
                if (mSelectedLogId != 0)
                {
                    // Same matching as the network branch: last matching row, else row 0.
                    for (int i = 0; i < mListTravelog.size(); i++)
                    {
                        UserTravelogVo userTravelogVo = mListTravelog.get(i);
                        if (mSelectedLogId == userTravelogVo.getId())
                        {
                            mSelectedIndex = i;
                        }
                    }
                }

                if (mSelectedIndex < mListTravelog.size())
                {
                    mSelectedLogId = mListTravelog.get(mSelectedIndex).getId();
                    mSelectedLogName = mListTravelog.get(mSelectedIndex).getName();
                }
                mAdapter.setSelectedIndex(mSelectedIndex);
                mAdapter.notifyDataSetChanged();
            }
            return false;
        }
    };

    private void loadTravelog()
    {
        // 加载游记列表
        GetUserTrailVOListTask task = new GetUserTrailVOListTask(mFeedback, HiKingApp.getProfileID());
        // The result arrives later through mFeedback; until then the list keeps its previous
        // contents.
        AsyncTaskExecutor.executeConcurrently(task);
    }

    private void gotoCreateTravelog(){
        Intent adTravelog = new Intent(PostSelectTravelogActivity.this, CreateTravelogActivity.class);
        // Request code RESULT_CREATE_LOG routes the created travelog's id and name back to
        // onActivityResult.
        startActivityForResult(adTravelog, RESULT_CREATE_LOG);

        // Also resets the step label of PostImageSelectActivity to a fixed string.
        PostImageSelectActivity.resetStep("添加专辑");

    }

        private long saveLocalPost(){
        	 // savePosts returns the new post id directly, so saving runs on the calling UI thread
        	 // between showing and dismissing the progress dialog.
        	 startProgressDialog("", false, false);
            long postId=PublicPostManager.savePosts(mSelectedLogId, mSelectedLogName, mListSelectedPhoto);
            	dismissProgressDialog();
                return postId;
        }

        private void jumpToLogInfo(long pId){
            // item is used below without a null check, so the chosen travelog must already be in
            // the local database.
            UserTravelogVo item = UserTravelogVoDaoImpl.getInstance().queryTravelogVoById(mSelectedLogId);

            String syncRatio = "";
            int needShowSyncTip = 0;
            // Three cases: no network pauses sync and asks the wall to show a tip; mobile data
            // with the Wi-Fi-only setting pauses sync without the tip; otherwise the upload
            // service is started. syncRatio only feeds the analytics event below.
            if (!HiKingApp.isNetWorkAvailable())
            {
                // 在没有网络的情况下 显示 对话框
                syncRatio = "离线";
                needShowSyncTip = 1;
                PublicPostManager.logStopToSync(item);
                UMengUtil.sendTravelogSyncPause(PostSelectTravelogActivity.this, "自动");
            }
            else if (!HiKingApp.isWifiNetWorkState() && HiKingApp.getUploadTravelogWifiOnly())
            {
                syncRatio = "离线";
                PublicPostManager.logStopToSync(item);
                UMengUtil.sendTravelogSyncPause(PostSelectTravelogActivity.this, "自动");
            }
            else{
            	syncRatio="在线";
                ToastUtil.showShortToast(R.string.post_public_network_create);
                Intent pushIntent = new Intent(PostSelectTravelogActivity.this, PublicPostIntentService.class);
                startService(pushIntent);
            }

            Intent postIntent = new Intent(PostSelectTravelogActivity.this, TravelogWallActivity.class);
            postIntent.putExtra("TRAVELOGNAME", item.getName());
            postIntent.putExtra("album_id", mSelectedLogId);
            postIntent.putExtra("Intent_TravelogWallActivity_PostId", pId);

        	UMengUtil.sendPostSuccess(PostSelectTravelogActivity.this, syncRatio, "导航", mListSelectedPhoto.size());
        	// 离线状态下提示游记同步已暂停
            if (needShowSyncTip != 0)
            {
                // The extra is added only in the no-network case, so the wall shows the
                // paused-sync tip just then.
                postIntent.putExtra("com.briralix.hiker.trave.log.need.show.upload.tip", needShowSyncTip);
            }
            // Carries the travelog's title, creator, cover, start date, day count and photo count
            // to the wall; the creator fields stay unset when getCreatedBy is null.
            LogInitDataEntity logInitData = new LogInitDataEntity();
        	logInitData.title = item.getName();
            if( item.getCreatedBy() != null)
            {
                logInitData.creatorProfileId = item.getCreatedBy().getId();
                logInitData.creatorName = item.getCreatedBy().getNickname();
                logInitData.creatorAvatar = item.getCreatedBy().getAvatar();
            }
            logInitData.cover = item.getCover();
            logInitData.createTime = item.getStartDate();
            logInitData.days = item.getTotalDays();
            logInitData.picNums = item.getPhotoNumber();
            postIntent.putExtra("log_init_data", logInitData);
            startActivity(postIntent);
        }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only a successful create that returns data counts; a cancelled create leaves the current
        // selection as it was.
        if (resultCode == Activity.RESULT_OK && requestCode == RESULT_CREATE_LOG && data != null)
        {
            // The id falls back to the current one if the extra is absent, while the name is
            // replaced even when the extra is missing.
            mSelectedLogId = data.getLongExtra(KEY_LOG_ID, mSelectedLogId);
            mSelectedLogName = data.getStringExtra(KEY_LOG_NAME);

           Intent intent =new Intent();
           intent.putExtra(KEY_LOG_ID, mSelectedLogId);
           intent.putExtra(KEY_LOG_NAME, mSelectedLogName);
           setResult(RESULT_CANCELED,intent);
        }
    }

    @Override
    public void finish()
    {

        super.finish();
    }
}
