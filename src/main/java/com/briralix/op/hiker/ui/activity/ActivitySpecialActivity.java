/*
 * Shows a paged, pull-to-refresh list of activities searched by the special name from the intent,
 * an area picked in the action-bar list navigation, and a sort order picked from a popup. Each
 * filter change resets mCurrentPage to 1 and calls initData, which cancels an unfinished
 * SearchResultTask and starts a new one. Results return through mFeedback, and successful ones go
 * to updateView. updateView replaces or extends mListActivity, the list shared with
 * mAccountListAdapter, advances the page, and sets the pull mode so pull-up loads further pages
 * only while more results remain. Tapping a row opens the detail screen.
 */
package com.briralix.op.hiker.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.database.ActivityAreaDaoImpl;
import com.briralix.op.hiker.database.staticdb.HikingDBHelper;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.collector.ActivityListCollector;
import com.briralix.op.hiker.model.Activity;
import com.briralix.op.hiker.model.ActivityAreaStatistics;
import com.briralix.op.hiker.model.ActivityStatistic;
import com.briralix.op.hiker.model.CityInfo;
import com.briralix.op.hiker.model.Popup;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.SearchResultTask;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.activity.adapter.ActivityGridTitleAdapter;
import com.briralix.op.hiker.ui.adapter.ActivityAdapter;
import com.briralix.op.hiker.ui.widget.PopupWinWidget;
import com.briralix.op.hiker.util.CollectionUtil;
import com.briralix.op.hiker.util.StrUtils;
import com.briralix.op.hiker.util.ToastUtil;
import com.briralix.op.hiker.util.UMengUtil;
import com.briralix.op.hiker.util.ViewUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class ActivitySpecialActivity extends BaseActivity implements
		View.OnClickListener, ActionBar.OnNavigationListener {

	public static final String INTENT_KEY_SPECIAL_ID = "com.briralix.op.hiker.activity.special.id";
	/**
	 * Read in onCreate; a missing or empty value becomes "", and the name is used both for the
	 * navigation title adapter and as the search keyword.
	 */
	public static final String INTENT_KEY_SPECIAL_NAME = "com.briralix.op.hiker.activity.special.name";
	public static final int REQUEST_CODE_SEARCH = 1;

	private RelativeLayout mRelativeLayoutMain;

	private String mSpecialName;

	private PullToRefreshListView mPullToRefreshList;
	private ActivityAdapter mAccountListAdapter;

	private SearchResultTask mSearchResultTask;
	/**
	 * Backing list handed to mAccountListAdapter; updateView mutates it in place and then calls
	 * notifyDataSetChanged, so it must not be replaced by another list object.
	 */
	private List<com.briralix.op.hiker.model.base.BaseActivity> mListActivity = new ArrayList<com.briralix.op.hiker.model.base.BaseActivity>();

	private TextView mTextViewEmpty;

	/**
	 * 1-based number of the page the next search requests; updateView increments it after each
	 * non-empty page that carries a collector.
	 */
	private int mCurrentPage = 1;

	String assemblyProvince = "";
	String assemblyCity = "";

	/**
	 * Sort id sent with every search; the popup sets it to the picked item's id, which is the
	 * index into activity_filter_sort_array.
	 */
	private int mSortId = 0;

	/**
	 * Area id sent with every search; -1 when no GPS area is stored or its id does not parse,
	 * otherwise replaced by the area chosen in navigation.
	 */
	private int mLocationId;

	private List<ActivityAreaStatistics> mListArea;
	private ActivityAreaStatistics mActivityAreaGPS;
	private ActivityGridTitleAdapter mTitleAdapter;
	/**
	 * onResume runs on every return to this screen, so this flag limits the group-view analytics
	 * event to the first one per instance.
	 */
	private boolean mIsFristIn = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_special_content);
		if (getIntent() == null) {
			finish();
		}
		getSupportActionBar().setTitle("");
		mSpecialName = getIntent().getStringExtra(INTENT_KEY_SPECIAL_NAME);

		if (StrUtils.isEmpty(mSpecialName)) {
			mSpecialName = "";
		}
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mIsFristIn) {
			UMengUtil.sendActivityGroupViewEvent(this, mSpecialName);
			mIsFristIn = false;
		}
	}

	@Override
	protected void refreshData() {
		// Reloads the current mCurrentPage with the progress dialog, without resetting the page.
		initData(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.activity_special_sort:
			String[] sort = getResources().getStringArray(
					R.array.activity_filter_sort_array);
			// One slot longer than the sort strings: slot 0 is a title row with id -2, and string
			// k goes to slot k+1 with id k; three strings give ids -2, 0, 1, 2.
			ActivityStatistic[] temSort = new ActivityStatistic[sort.length + 1];
			int i = 0;
			ActivityStatistic tmps = new ActivityStatistic();
			tmps.setName(getString(R.string.activity_filter_sort_title));
			tmps.setId(-2L);
			temSort[0] = tmps;
			for (String str : sort) {
				ActivityStatistic as = new ActivityStatistic();
				as.setName(str);
				as.setId(Long.valueOf(i));
				temSort[i + 1] = as;
				i++;
			}
			showPopup(mRelativeLayoutMain, temSort);
			break;
		case R.id.activity_special_search:
			// Hands the current area and sort to the search screen so it starts with the same
			// filters.
			Intent intent = new Intent(this, ActivitySearchActivity.class);
			intent.putExtra(
					"com.briralix.op.hiker.activity.search.filter.location",
					mLocationId);
			intent.putExtra(
					"com.briralix.op.hiker.activity.search.filter.sort",
					mSortId);
			startActivityForResult(intent, REQUEST_CODE_SEARCH);
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void initView() {
		mRelativeLayoutMain = (RelativeLayout) findViewById(R.id.activity_special_main);

		getSupportActionBar().setNavigationMode(
				ActionBar.NAVIGATION_MODE_LIST);
		// Areas are ordered by their sequence column; onNavigationItemSelected indexes this same
		// list by navigation position.
		mListArea = ActivityAreaDaoImpl.getInstance().queryForAllOrderby(ActivityAreaStatistics.class,
				"sequence", true);
		mTitleAdapter = new ActivityGridTitleAdapter(mSpecialName, mListArea,
				this);
		getSupportActionBar().setListNavigationCallbacks(mTitleAdapter, this);

		mCurrentPage = 1;
		mActivityAreaGPS = ActivityAreaDaoImpl.getInstance().findGPSArea();
		if (mActivityAreaGPS != null) {
			mLocationId = StrUtils.toInt(mActivityAreaGPS.getId(), -1);
		} else {
			mLocationId = -1;
		}
		mPullToRefreshList = (PullToRefreshListView) findViewById(R.id.activity_special_list);
		mPullToRefreshList.setShowIndicator(false);
		mPullToRefreshList.setScrollingWhileRefreshingEnabled(true);
		initData(true);
		mAccountListAdapter = new ActivityAdapter(this, mListActivity);
		mPullToRefreshList.setAdapter(mAccountListAdapter);
		mPullToRefreshList.setOnScrollListener(mAccountListAdapter);
		mPullToRefreshList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Resetting to page 1 makes updateView clear the list before adding;
						// PULL_FROM_START blocks pull-up until the new first page reports more
						// results.
						mCurrentPage = 1;
						initData(false);
						mPullToRefreshList
								.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// No reset here: updateView has already advanced mCurrentPage to the next
						// unseen page.
						initData(false);
					}
				});
		mPullToRefreshList.setOnItemClickListener(mItemClick);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.activity_special_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onClick(View v) {

	}

	private void initData(boolean isShowDialog) {
		// Any unfinished earlier search is cancelled before a new one is started with the current
		// filters and a page size of 20.
		if (mSearchResultTask != null
				&& mSearchResultTask.getStatus() != AsyncTask.Status.FINISHED) {
			mSearchResultTask.cancel(true);
		}
		mSearchResultTask = new SearchResultTask(mFeedback, -1L, 0,
				-1, mSortId, mLocationId,
				mSpecialName, mCurrentPage,
				20);

		AsyncTaskExecutor.executeConcurrently(mSearchResultTask, new String[0]);
		// Pull gestures pass false because the list shows its own refresh indicator; explicit
		// loads show a dialog that mFeedback dismisses.
		if (isShowDialog) {
			startProgressDialog("", false, true);
		}
	}

	private IFeedback mFeedback = new IFeedback() {

		@Override
		public boolean onFeedback(String key, boolean isSuccess, Object result) {
			// Only the search key is handled, and the dialog is dismissed on both outcomes. On
			// failure an empty list gets the reload dialog, a filled one only a toast, and the
			// list falls back to pull-down only. The method always returns false.
			if (key.equals("FEED_BACK_SEARCH")) {
				dismissProgressDialog();
				NetResult<List<Activity>> netResult = (NetResult<List<Activity>>) result;
				if (netResult.isSuccess()) {
					updateView(netResult);
				} else {
					if (mListActivity.isEmpty()) {
						showReloadDialog();
					} else {
						ToastUtil.showShortToast(R.string.toast_network_error);
					}
					mPullToRefreshList.onRefreshComplete();
					mPullToRefreshList
							.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}
			return false;
		}
	};

	/**
	 * Builds one Popup row per item, highlighting the row at indexHighLightItem, and shows it one
	 * third of the screen wide at the top right, pushed below the action bar and status bar.
	 */
	private void showPopup(View v, final ActivityStatistic[] items) {
		int width = getResources().getDisplayMetrics().widthPixels;

		List<Popup> listPopups = new ArrayList<Popup>();
		for (int i = 0; i < items.length; i++) {
			Popup popup = new Popup();
			popup.setText(items[i].getName());
			popup.setId(items[i].getId());
			if (i == indexHighLightItem) {
				popup.setIsHighLight(true);
			}
			listPopups.add(popup);
		}

		final PopupWinWidget popupWinWidget = new PopupWinWidget(this,
				width / 3, false);
		popupWinWidget.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the title row has id -2 and is not selectable
				if (items[position].getId() >= -1) {
					// Picking a sort restarts at page 1 with the new sort id, logs a search event,
					// closes the popup and remembers the position for the next highlight.
					mCurrentPage = 1;

					mSortId = (int) items[position].getId().longValue();

					initData(true);
					sendUmengSearchEvent();
					popupWinWidget.dismiss();
					indexHighLightItem = position;
				}

			}
		});
		popupWinWidget.addItems(listPopups);
		int xOff = 10;
		int yOff = ViewUtil.getActionBarHeight(this)
				+ ViewUtil.getStatusBarHeight(this);
		popupWinWidget.showAsLocation(v, Gravity.RIGHT | Gravity.TOP, xOff,
				yOff);
	}

	public void sendUmengSearchEvent() {
		String loction = "";
		// The city name for mLocationId is looked up only for the analytics event; it stays ""
		// when no city matches, e.g. for id -1.
		CityInfo cityInfo = HikingDBHelper.getInstance(this).queryByCityId(mLocationId);
		if (cityInfo != null) {
			loction = cityInfo.getName();
		}
		UMengUtil.sendActivitySearchEvent(this, loction, "");

	}

	private AdapterView.OnItemClickListener mItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// The pull-to-refresh list counts its own header row in the position, so position 1
			// maps to index 0 of mListActivity.
			com.briralix.op.hiker.model.base.BaseActivity ac = mListActivity
					.get(position - 1);
			ac.getId();

			Intent intent = new Intent(ActivitySpecialActivity.this,
					ActivitySearchDetailActivity.class);
			intent.putExtra("activityId",
					ac.getId());
			intent.putExtra("activityName",
					ac.getTitle());
			startActivity(intent);

		}
	};

	private void showEmptyView() {

		// The empty view is built and attached once; later calls find it set and do nothing.
		if (null == mTextViewEmpty) {
			mTextViewEmpty = new TextView(this);
			mTextViewEmpty.setGravity(Gravity.CENTER);
			mTextViewEmpty.setTextSize(16);
			mTextViewEmpty.setText(getString(R.string.activity_no_result));
			mTextViewEmpty.setTextColor(getResources().getColor(
					R.color.account_cost_gray));
			mPullToRefreshList.setEmptyView(mTextViewEmpty);
		}
	}

	/**
	 * Page 1 replaces the list and later pages append to it. With a total of 45 and pages of 20:
	 * after page 1, 20 < 45 keeps mode BOTH and mCurrentPage becomes 2. After page 2, 40 < 45
	 * keeps BOTH. After page 3, 45 is not below 45, so only pull-down remains. An empty page
	 * disables pulling in both directions.
	 */
	private void updateView(NetResult<List<Activity>> netResult) {

		List<Activity> list = netResult.getObject();
		if (mCurrentPage == 1) {
			mListActivity.clear();
		}

		if (!CollectionUtil.isCollectionEmpty(list)) {

			mListActivity.addAll(list);

			if (netResult.getOtherObject() != null) {
				mCurrentPage++;
				ActivityListCollector collect = (ActivityListCollector) netResult
						.getOtherObject();

				if (mListActivity.size() < collect.getTotal()) {
					mPullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					mPullToRefreshList.onRefreshComplete();
					mPullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}

			}

		} else {
			mPullToRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
		}

		if (mListActivity.isEmpty()) {
			showEmptyView();
		}

		mAccountListAdapter.notifyDataSetChanged();
		mPullToRefreshList.onRefreshComplete();
		// mCurrentPage is 2 right after a first page loads, or stays 1 when that page was empty or
		// had no collector; only then is the list scrolled to the top, so later pages keep the
		// reader's place.
		if (mCurrentPage == 2 || mCurrentPage == 1) {
			mPullToRefreshList.getRefreshableView().setSelection(0);
		}
	}

	/**
	 * Starts at 1, the first real sort option (id 0), because slot 0 of the popup is the title
	 * row.
	 */
	private int indexHighLightItem = 1;

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// Position 0 is ignored without a reload; any other position restarts at page 1 with the
		// id of the mListArea row at that index.
		if (itemPosition == 0) {
			return false;
		} else {
			mCurrentPage = 1;
			mLocationId = (int) mListArea.get(itemPosition).getId()
					.longValue();
			initData(true);
			return true;
		}

	}

}
