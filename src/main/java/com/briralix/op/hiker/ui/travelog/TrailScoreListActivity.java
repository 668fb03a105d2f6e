/*
 * Shows a paged, pull-to-refresh list of scores for one trail, plus the user's own star rating as
 * the way into TrailScoreActivity. onCreate reads the trail id and name, starts a
 * GetTrailScoreTask for page 1 and wires pull-down (page 1) and pull-up (current page) to
 * refreshData. feedback receives each result: on success updateView replaces the list contents,
 * advances curPage, picks the refresh mode from the collector's page counts and reloads the user's
 * own score from the local database. When HiKingApp.getRole() is TRAVLER, tapping the stars opens
 * login first, and onActivityResult opens scoring once login returns RESULT_OK.
 */
package com.briralix.op.hiker.ui.travelog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.database.TrailUserScoreDaoImpl;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.collector.TrailScoreListCollector;
import com.briralix.op.hiker.model.TrailScore;
import com.briralix.op.hiker.model.TrailUserScore;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.GetTrailScoreTask;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.adapter.TrailScoreAdapter;
import com.briralix.op.hiker.ui.widget.CustomRatingBar;
import com.briralix.op.hiker.util.StrUtils;
import com.briralix.op.hiker.util.ToastUtil;
import com.briralix.op.hiker.util.UMengUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class TrailScoreListActivity extends BaseActivity{

	public static final String TRAILID = "TRAILID";
	public static final String TRAILNAME = "TRAILNAME";
	private PullToRefreshListView trailScoreListView;
	private TrailScoreAdapter travelogAdapter;
	private List<TrailScore> travelogList = new ArrayList<TrailScore>();
	private Long trailId;
	private String trailName;
	private View view;
	private Long mUserId;
	private CustomRatingBar mScoreWidget;
	private TextView myScoreTextView;
	/**
	 * Page the next request asks for: reset to 1 on pull-down and on later resumes, and raised by
	 * one after each non-empty response.
	 */
	private int curPage = 1;
	private GetTrailScoreTask task;
	private static final int scoreRequestCode = 1;
	private boolean mIsFristIn = true;
	/**
	 * The current user's score for this trail, or null when none is known; updateScoreWidget and
	 * showScore both read it.
	 */
	private TrailUserScore mUserTrailScore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trailscore);

		// A missing id falls back to 0, and a missing name leaves only the fixed title text.
		trailId = getIntent().getLongExtra(TRAILID, 0);
		trailName = getIntent().getStringExtra(TRAILNAME);
		mUserId = HiKingApp.getProfileID();

		getSupportActionBar().setTitle(getResources().getString(R.string.Xingji_tuijiandu) + (trailName == null ? "" : trailName));

		trailScoreListView = (PullToRefreshListView) findViewById(R.id.trailscore_listview);
		ListView listView = trailScoreListView.getRefreshableView();
		listView.setDividerHeight(0);
		trailScoreListView.setShowIndicator(false);
		// This first request asks for page 1, which also clears the cached scores. The first
		// onResume sends no further load, so opening the screen sends this one load.
		task = new GetTrailScoreTask(feedback, trailId, curPage);
		task.execute();


		trailScoreListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						curPage = 1;
						refreshData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Uses curPage as already advanced by updateView, e.g. after page 1 loads
						// this requests page 2.
						refreshData();
					}
				});
		// Inflated once and attached as the list's empty view by showErrorMsg when a response has
		// no items.
		view = View.inflate(this, R.layout.empty_score, null);

		travelogAdapter = new TrailScoreAdapter(this, travelogList);
		listView.setAdapter(travelogAdapter);
		trailScoreListView.setRefreshing();

		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mIsFristIn) {
		    if (this.getIntent() != null) {
		        trailName = this.getIntent().getStringExtra(TRAILNAME);
	            if (!StrUtils.isEmpty(trailName)) {
	                UMengUtil.sendTrailGradeViewEvent(this, trailName);
	            }
		    }
		    mIsFristIn = false;
		    return;
		}
		// Every later resume reloads page 1, so a score posted from TrailScoreActivity shows up on
		// return.
		curPage = 1;
		refreshData();
	}

	@Override
	protected void initView() {
	    myScoreTextView = (TextView) findViewById(R.id.trailscore_myscore_textview);
	    mScoreWidget = (CustomRatingBar) findViewById(R.id.trail_score_score_widget);
	    // Click on the stars to open the score page
	    mScoreWidget.setOnClickedListener(new CustomRatingBar.OnClickedListener() {

            @Override
            public void onClicked() {
                // The request code lets onActivityResult recognise the return from login.
                if (HiKingApp.getRole() == HiKingApp.Role.TRAVLER) {
                    showLoginActivity(scoreRequestCode);
                    return;
                }
                showScore();
            }
        });

	}

	@Override
	protected void refreshData() {
		task = new GetTrailScoreTask(feedback, trailId, curPage);
		task.execute();
	}

	private void updateScoreWidget() {
        if (mUserTrailScore != null) {
            myScoreTextView.setText(R.string.message_my_score);
            // The stored score is cast to int and then halved with integer division, e.g. 7
            // becomes 3 stars.
            mScoreWidget.setRating((int)mUserTrailScore.getTrailScore()/2);
        }
        else {
            myScoreTextView.setText(R.string.message_score_score);
            // -1 marks "not scored"; showScore passes whatever the widget holds as the score
            // page's starting star count.
            mScoreWidget.setRating(-1);
        }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No menu is inflated here; returning true still lets the menu be shown.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return false;
		case R.id.trail_plan_score_text:
		    showScore();
			return true;
		case R.id.trail_plan_score:
            showScore();
			return true;
		}
		return false;
	}

	private void showScore() {
        // go to score page
        if (!StrUtils.isEmpty(trailName)) {
            UMengUtil.sendTrailGradeEnterEvent(TrailScoreListActivity.this,
                    trailName);
        }
        Intent intent = new Intent(TrailScoreListActivity.this,
                TrailScoreActivity.class);

        // A null mUserTrailScore is passed through as-is, which makes TrailScoreActivity create a
        // new score.
        int rate = mScoreWidget.getRating();
        intent.putExtra(TrailScoreActivity.TRAIL_SCORE_STRING,
                mUserTrailScore);
        intent.putExtra(TrailScoreActivity.TRAIL_SCORE_ID, trailId);
        intent.putExtra(TrailScoreActivity.TRAIL_NAME, trailName);
        intent.putExtra(TrailScoreActivity.TRAIL_SCORE_DEFAULT_COUNT, rate);
        startActivity(intent);
	}

	private IFeedback feedback = new IFeedback() {

		@SuppressWarnings("unchecked")
		@Override
		public boolean onFeedback(String key, boolean isSuccess, Object result) {
			// Keys are compared ignoring case; the second branch stores a user score delivered
			// under the check-scored key and redraws the stars.
			if (key.equalsIgnoreCase("FEED_BACK_GetTrailScoreTask")) {
				NetResult<List<TrailScore>> netResult = (NetResult<List<TrailScore>>) result;
				if (netResult.isSuccess()) {
					updateView(netResult);
				} else {
					// On failure, an empty list offers a reload dialog, while a list that already
					// has rows keeps them and shows a toast; the refresh indicator stops either
					// way.
					if (travelogList.isEmpty()) {
						showReloadDialog();
					} else {
						ToastUtil.showShortToast(R.string.toast_network_error);
					}
					trailScoreListView.onRefreshComplete();
				}
			}
			else if (key.equalsIgnoreCase("FEED_BACK_CheckIsScoredTrailTask")) {
                NetResult<TrailUserScore> netResult = (NetResult<TrailUserScore>) result;
                if (netResult.isSuccess()) {
                    mUserTrailScore = netResult.getObject();
                    updateScoreWidget();
                }
            }
			return false;
		}
	};

	private void updateView(NetResult<List<TrailScore>> netResult) {
		List<TrailScore> list = netResult.getObject();
		// Each response holds every cached score of the pages loaded so far, so it replaces the
		// list contents.
		travelogList.clear();
		if (list != null && list.size() > 0) {
			travelogList.addAll(list);
			// Only a non-empty response advances the page, so an empty one repeats the same page
			// on the next pull.
			curPage++;
			TrailScoreListCollector collector = (TrailScoreListCollector) netResult
					.getOtherObject();
			// More pages left enables pull-up as well; on the last page only pull-down remains.
			if (collector.getCurPage() < collector.getTotalPages()) {
				trailScoreListView.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
			    trailScoreListView.onRefreshComplete();
				trailScoreListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		} else {
			showErrorMsg();
		}
		trailScoreListView.onRefreshComplete();
		// After every successful load the local database value overwrites mUserTrailScore,
		// including any value set by the check-scored branch.
		mUserTrailScore = TrailUserScoreDaoImpl
                .getInstance().getUserTrailScore(mUserId,trailId);
		updateScoreWidget();
		travelogAdapter.notifyDataSetChanged();
		trailScoreListView.onRefreshComplete();
	}

	private void showErrorMsg() {
		trailScoreListView.setEmptyView(view);
	}


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == scoreRequestCode && resultCode == Activity.RESULT_OK) {
            // Login finished with RESULT_OK, so the score page the user asked for is opened now.
            showScore();
        }
    }

    @Override
    protected void setActivityStyle() {
        super.setActivityStyle();
    }
}
