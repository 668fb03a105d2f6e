/*
 * Shows a paged, pull-to-refresh list of travelogs tied to the trail id passed in the intent, and
 * opens a travelog's wall screen when a row is tapped. initView wires the list and then calls
 * loadData. loadData starts a GetRelatedTravelogTask for the trail and the page held in mCurPage,
 * and the task answers through mFeedback, which hands successful results to updateView.
 * mTravelogList is shared by the adapter and updateView. updateView also picks the next page and
 * decides whether pull-up is enabled.
 */
package com.briralix.op.hiker.ui.travelog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.collector.TrailLogListCollector;
import com.briralix.op.hiker.model.vo.TravelogVo;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.GetRelatedTravelogTask;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.adapter.TravelogAdapter;
import com.briralix.op.hiker.ui.travelog.nodel.LogInitDataEntity;
import com.briralix.op.hiker.util.CollectionUtil;
import com.briralix.op.hiker.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类科科相关联的游记列表 From 路线
 * 
 *
 */
public class TravelogTrailRelatedTravelogActivity extends BaseActivity {

    /**
     * Intent extra key for the trail id; when it is absent, onCreate falls back to 0.
     */
    public final static String TRAIL_ID = "com.briralix.op.hiker.ui.travelog.TravelogTrailRelatedTravelogActivity.TRAIL_ID";

    private PullToRefreshListView mListView;
    private TextView mEmptyTextView;
    private TravelogAdapter mTravelogAdapter;
    /**
     * Backing list of the adapter. initView replaces it before building the adapter, and after
     * that it is only changed in place, so the adapter keeps seeing the same list.
     */
    private List<TravelogVo> mTravelogList = new ArrayList<TravelogVo>();
    private GetRelatedTravelogTask mTask;
    /**
     * Page the next request asks for, starting at 1; updateView either advances it or resets it to
     * 1.
     */
    private int mCurPage = 1;
    private long mTrailId;

    @SuppressWarnings("unused")
    private boolean mIsScrolling = false;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.travelog_trail_related_travelog_listview );

        mTrailId = getIntent().getLongExtra( TRAIL_ID, 0L );
        getSupportActionBar().setTitle( getResources().getString( R.string.travel_log_trail_related_travelog_listview_title ) );
        initView();
    }

    @Override
    protected void initView() {
        mListView = (PullToRefreshListView) findViewById( R.id.travelog_trail_related_travelog_listview );
        mEmptyTextView = (TextView) findViewById( R.id.travelog_trail_related_travelog_listview_empty_textview );
        mTravelogList = new ArrayList<TravelogVo>();
        mTravelogAdapter = new TravelogAdapter( this, mTravelogList );

        mListView.setShowIndicator( false );
        // Starts with pull-down only; updateView switches to BOTH once the server reports more
        // pages.
        mListView.setMode( PullToRefreshBase.Mode.PULL_FROM_START );
        mListView.setAdapter( mTravelogAdapter );
        mListView.setOnScrollListener( mTravelogAdapter );
        // Pull-down reloads page 1; pull-up requests whatever page mCurPage holds at that moment.
        mListView.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh( PullToRefreshBase<ListView> refreshView ) {
                mCurPage = 1;
                loadData();
            }

            @Override
            public void onPullUpToRefresh( PullToRefreshBase<ListView> refreshView ) {
                loadData();
            }
        } );

        mListView.setOnItemClickListener( new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
                // If position item is header or footer, nothing to do.
                if ( position == 0 || position == ( mTravelogList.size() + 1 ) ) {
                    return;
                }

                // Rows sit one place below the header, so position 1 maps to list index 0.
                TravelogVo travelogVo = mTravelogList.get( position - 1 );
                Intent intent = new Intent( TravelogTrailRelatedTravelogActivity.this, TravelogWallActivity.class );
                intent.putExtra( "album_id", travelogVo.getId() );
                intent.putExtra( "activity_id", String.valueOf( travelogVo.getActivityId() ) );
                intent.putExtra( "trail_id", travelogVo.getTrailId() );
                intent.putExtra( "TRAVELOGNAME", travelogVo.getName() );
                intent.putExtra( "com.briralix.hiker.trave.log.from.type", 1 );

                // Summary handed to the wall screen with the intent; the creator fields keep their
                // null or 0 defaults when the travelog has no creator.
                LogInitDataEntity data = new LogInitDataEntity();
                data.title = travelogVo.getName();

                if ( travelogVo.getCreatedBy() != null ) {
                    data.creatorProfileId = travelogVo.getCreatedBy().getId();
                    data.creatorName = travelogVo.getCreatedBy().getNickname();
                    data.creatorAvatar = travelogVo.getCreatedBy().getAvatar();
                }

                data.cover = travelogVo.getCover();

                data.createTime = travelogVo.getStartDate();
                data.days = travelogVo.getTotalDays();
                data.picNums = travelogVo.getPhotoNumber();

                intent.putExtra( "log_init_data", data );

                startActivity( intent );
            }
        } );

        // The first load asks for page 1 as soon as the views are wired.
        loadData();
    }

    @Override
    protected void refreshData() {
        loadData();
    }

    private IFeedback mFeedback = new IFeedback() {

        @SuppressWarnings("unchecked")
        @Override
        public boolean onFeedback( String key, boolean isSuccess, Object result ) {
            // Callbacks with other keys are ignored; the key match is case-insensitive, and the
            // result is cast without checking its type.
            if ( key.equalsIgnoreCase( GetRelatedTravelogTask.FEED_BACK_RELATEDTRAVELOGTASK ) ) {
                NetResult<List<TravelogVo>> netResult = (NetResult<List<TravelogVo>>) result;
                dismissProgressDialog();
                // A failure leaves mCurPage unchanged, so a retry asks for the same page again.
                if ( netResult.isSuccess() ) {
                    updateView( netResult );
                } else {
                    // With nothing shown yet, a reload dialog is offered; otherwise the rows
                    // already loaded stay and only a toast appears.
                    if ( CollectionUtil.isCollectionEmpty( mTravelogList ) ) {
                        showReloadDialog();
                    } else {
                        ToastUtil.showShortToast( R.string.toast_network_error );
                    }
                    mListView.onRefreshComplete();
                }
            }
            return false;
        }
    };

    private void loadData() {
        // The first load, while the list is empty, uses a progress dialog; later loads show the
        // pull-to-refresh indicator instead.
        if ( CollectionUtil.isCollectionEmpty( mTravelogList ) ) {
            startProgressDialog( "", true );
        } else {
            mListView.setRefreshing();
        }

        showEmptyLayout( false );

        mTask = new GetRelatedTravelogTask( mFeedback, mTrailId, mCurPage );

        // Runs the task concurrently with no string arguments; the result arrives later through
        // mFeedback.
        AsyncTaskExecutor.executeConcurrently( mTask, new String[0] );
    }

    private void updateView( NetResult<List<TravelogVo>> netResult ) {
        // Page 1 replaces what is shown, and later pages append to it.
        if ( 1 == mCurPage ) {
            mTravelogList.clear();
        }

        final List<TravelogVo> list = netResult.getObject();

        mListView.onRefreshComplete();

        if ( !CollectionUtil.isCollectionEmpty( list ) ) {
            mTravelogList.addAll( list );

            TrailLogListCollector collector = (TrailLogListCollector) netResult.getOtherObject();
            // Example: with 3 total pages, loading page 1 sets mCurPage to 2 and enables pull-up.
            // After page 3 the check fails, so pull-up is turned off and mCurPage returns to 1.
            if ( collector.getCurPage() < collector.getTotalPages() ) {
                mListView.setMode( PullToRefreshBase.Mode.BOTH );
                mCurPage++;
            } else {
                mListView.setMode( PullToRefreshBase.Mode.PULL_FROM_START );
                mCurPage = 1;
            }
        } else {
            // An empty page ends paging; the empty text appears only if nothing was loaded before
            // it.
            mListView.setMode( PullToRefreshBase.Mode.PULL_FROM_START );
            mCurPage = 1;
            showEmptyLayout( mTravelogList.isEmpty() );
        }

        // Needed even when only the mode changed, because the list was edited in place.
        mTravelogAdapter.notifyDataSetChanged();
    }

    private void showEmptyLayout( boolean isEmpty ) {
        if ( isEmpty ) {
            mListView.setVisibility( View.GONE );
            mEmptyTextView.setVisibility( View.VISIBLE );
        } else {
            mListView.setVisibility( View.VISIBLE );
            mEmptyTextView.setVisibility( View.GONE );
        }
    }

}
