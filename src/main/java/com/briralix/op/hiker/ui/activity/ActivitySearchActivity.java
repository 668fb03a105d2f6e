/*
 * Runs a search screen for hiking activities: before a search it shows hot tags and recent
 * searches, and after one it shows paged results with location, date and sort filter popups. A
 * query from the search view, a tag, a history row, a filter pick or a launching intent sets
 * mSearchData and three flags, then doSearchAction starts SearchResultTask, whose callback
 * mFeedback advances the page and passes the result to updateView. The flags are shared state:
 * mNeedCleanList is consumed when a request starts, while mNeedRefresh and mNeedScrollToTop are
 * consumed when results arrive. The search view only exists after onCreateOptionsMenu, so intent
 * handling runs from there. History is kept newest first as a JSON array in shared preferences.
 */
package com.briralix.op.hiker.ui.activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.database.ActivityAreaDaoImpl;
import com.briralix.op.hiker.database.ActivityTagDaoImpl;
import com.briralix.op.hiker.database.staticdb.HikingDBHelper;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.collector.ActivityListCollector;
import com.briralix.op.hiker.model.Activity;
import com.briralix.op.hiker.model.ActivityAreaStatistics;
import com.briralix.op.hiker.model.ActivityStatistic;
import com.briralix.op.hiker.model.ActivityTag;
import com.briralix.op.hiker.model.CityInfo;
import com.briralix.op.hiker.model.Popup;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.SearchResultTask;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.activity.adapter.ActivitySearchHistoryAdapter;
import com.briralix.op.hiker.ui.adapter.ActivityAdapter;
import com.briralix.op.hiker.ui.widget.FlowLayout;
import com.briralix.op.hiker.ui.widget.HikingSearchView;
import com.briralix.op.hiker.ui.widget.NoScrollListView;
import com.briralix.op.hiker.ui.widget.PopupWinWidget;
import com.briralix.op.hiker.util.CollectionUtil;
import com.briralix.op.hiker.util.StrUtils;
import com.briralix.op.hiker.util.ToastUtil;
import com.briralix.op.hiker.util.UMengUtil;
import com.briralix.op.hiker.util.UserLocationUtil;
import com.briralix.op.hiker.util.ViewUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ActivitySearchActivity extends BaseActivity implements SearchView.OnQueryTextListener,
        SearchView.OnCloseListener, View.OnClickListener {
    /**
     * Chooses how showPopup builds rows and which filter field a pick updates; a FilterTypeDate
     * pick changes no field and only resets paging and reruns the search.
     */
    private enum FilterType {
        FilterTypeLocation, FilterTypeDate, FilterTypeCatagary
    }

    /**
     * When true, the first analytics event after launch is the group-view event with mKeyword
     * instead of the search event.
     */
    public static final String KEY_IS_FROM_CATEGORY = "com.briralix.op.hiker.activity.search.is.from.category";
    /**
     * When this extra is present the search runs at once, and back() closes the screen instead of
     * returning to the tags and history panel.
     */
    public static final String KEY_SEARCH_KEYWORD  = "com.briralix.op.hiker.activity.search.keyword";
    private static final String SP_NAME_ACTIVITY_SEARCH_HISTORY = "com.briralix.op.hiker.activity.search.history";
    private static final String SP_KEY_ACTIVITY_SEARCH_HISTORY = "com.briralix.op.hiker.activity.search.history.key";
    /**
     * saveSearchHistory drops the last, oldest entry when the list already holds this many, before
     * inserting the new one.
     */
    private static final int MAX_HISTORY_SIZE = 5;

    @Deprecated
    public static final String KEY_SEARCH_FILTER_LOCATION = "com.briralix.op.hiker.activity.search.filter.location";
    @Deprecated
    public static final String KEY_SEARCH_FILTER_HOLIDAY = "com.briralix.op.hiker.activity.search.filter.holiday";
    @Deprecated
    public static final String KEY_SEARCH_FILTER_SORT = "com.briralix.op.hiker.activity.search.filter.sort";
    /**
     * Sent with every request and used by updateView to work out whether more pages remain.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * One-based page to request next; reset to 1 for a new query or filter and incremented in
     * mFeedback only when a non-empty page arrives, so a failed or empty load asks for the same
     * page again.
     */
    private int mCurrentPage = 1;

    private HikingSearchView mSearchView;

    private RelativeLayout mFilterLocationLayout;
    private RelativeLayout mFilterDateLayout;
    private RelativeLayout mFilterTypeLayout;

    private PullToRefreshListView mPullToRefreshListViewResult;
    private ActivityAdapter mAdapter;
    /**
     * Backing list of mAdapter; it is edited in place and followed by notifyDataSetChanged, and
     * the item click handler indexes into it after subtracting header rows.
     */
    private List<com.briralix.op.hiker.model.base.BaseActivity> mActivityList = new ArrayList<com.briralix.op.hiker.model.base.BaseActivity>();

    // search data
    private String mSearchData;

    // search result page
    private RelativeLayout mRelativeLayoutSearchResult;
    private TextView mFilterLocationTextView;

    private TextView mFilterDateTextView;

    private TextView mFilterTypeTextView;

    private LinearLayout mLinearLayoutHistory;
    private NoScrollListView mHistoryListView;
    private TextView mHistoryClear;
    private TextView mTextViewHistoryEmpty;
    private TextView mTextViewSearchEmpty;
    private ScrollView mScrollViewSearch;

    private LinearLayout mLayoutTags;
    private FlowLayout mTagsLayout;

    private LinearLayout mLinearLayoutSearchResult;
    private LinearLayout mLinearLayoutResultEmpty;

    private ActivitySearchHistoryAdapter mHistoryAdapter;
    /**
     * When true the next result replaces the list instead of being appended; pull-down sets it,
     * pull-up clears it so the next page is added below.
     */
    private boolean mNeedRefresh = false;
    /**
     * When true the list jumps to its first row once the next result is shown.
     */
    private boolean mNeedScrollToTop = false;
    /**
     * When true doSearchAction empties the list before the request, so old rows disappear while
     * loading; set for new queries and location changes but not for sort changes.
     */
    private boolean mNeedCleanList = false;
    private List<String> mHistoryList = new ArrayList<String>();
    /**
     * Area id sent as the location filter, with -1 as its initial value; read from the saved user
     * location in onCreate and saved back when picked.
     */
    private int mFilterLocationId = -1;
    /**
     * Index into the sort string array; setFilterTitle shows sortArray[mFilterSortId] when it is
     * in range.
     */
    private int mFilterSortId = 0;

    /**
     * Non-null only when the screen was started with a keyword extra, which changes what back()
     * does.
     */
    private String mKeyword;
    private boolean mIsFromCategory = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setTitle("");
        // Read before init and initData because setFilterTitle, called from initData, labels the
        // location filter from this id.
        mFilterLocationId = (int) UserLocationUtil.getLoactionId(this);
        init();
        initData();
    }

    /**
     * Must run after mSearchView exists, which is why onCreateOptionsMenu calls it. resetSearchKey
     * comes first because it clears every flag, and mNeedRefresh is set only afterwards so results
     * replace the list.
     */
    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            mKeyword = intent.getStringExtra(KEY_SEARCH_KEYWORD);
            mIsFromCategory = intent.getBooleanExtra(KEY_IS_FROM_CATEGORY, false);
            if (mKeyword != null) {
                resetSearchKey();
                mNeedRefresh = true;
                mSearchView.setQuery(mKeyword, false);
                mSearchData = mKeyword;
                sendUmengSearchEvent();
                doSearchAction(true);
            }
        }
    }

    @Override
    protected void refreshData() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.search_action_menu, menu);

        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        mSearchView = (HikingSearchView) menu.findItem(R.id.action_search).getActionView();
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setOnCloseListener(this);
        // Expands the search field but drops its focus, so the screen opens on the tags and
        // history panel.
        mSearchView.setIconified(false);
        mSearchView.onActionViewExpanded();
        mSearchView.clearFocus();
        mSearchView.setFocusable(false);
        // Called here and not in onCreate because mSearchView is only assigned by the lines above.
        initIntent();

        mSearchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing an empty query field switches back to the tags and history panel; a
                // non-empty query keeps the result panel.
                if (hasFocus && StrUtils.isEmpty(mSearchView.getQuery().toString())) {
                    mRelativeLayoutSearchResult.setVisibility(View.GONE);
                    mScrollViewSearch.setVisibility(View.VISIBLE);
                }
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    private void init() {
        mLayoutTags = (LinearLayout) findViewById(R.id.activity_search_layout_tags);
        mFilterLocationTextView = (TextView) findViewById(R.id.activity_filter_location_textview);

        mFilterDateTextView = (TextView) findViewById(R.id.activity_filter_date_textview);

        mFilterTypeTextView = (TextView) findViewById(R.id.activity_filter_type_textview);

        mFilterLocationLayout = (RelativeLayout) findViewById(R.id.activity_filter_location_layout);
        mFilterLocationLayout.setOnClickListener(this);

        mFilterDateLayout = (RelativeLayout) findViewById(R.id.activity_filter_holiday_layout);
        mFilterDateLayout.setOnClickListener(this);

        mFilterTypeLayout = (RelativeLayout) findViewById(R.id.activity_filter_sort_layout);
        mFilterTypeLayout.setOnClickListener(this);
        mScrollViewSearch = (ScrollView) findViewById(R.id.activity_search_scroll_view);
        // Hides the keyboard on any touch and returns false so the scroll view still handles the
        // gesture.
        mScrollViewSearch.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ViewUtil.hideKeyBoard(ActivitySearchActivity.this);
                return false;
            }
        });

        mLinearLayoutSearchResult = (LinearLayout) findViewById(R.id.activity_search_result_listview_layout);
        mRelativeLayoutSearchResult = (RelativeLayout) findViewById(R.id.activity_search_result);
        mPullToRefreshListViewResult = (PullToRefreshListView) findViewById(R.id.activity_search_result_listview);
        mLinearLayoutResultEmpty = (LinearLayout) findViewById(R.id.activity_search_result_empty_layout);

        mPullToRefreshListViewResult.setScrollingWhileRefreshingEnabled(true);
        mPullToRefreshListViewResult.setShowIndicator(false);
        // Both directions pass false to doSearchAction, so only the list's own refresh indicator
        // shows. Pull-down restarts at page 1 and replaces rows; pull-up requests mCurrentPage,
        // already advanced by the last success, and appends.
        mPullToRefreshListViewResult.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mCurrentPage = 1;
                mNeedRefresh = true;
                doSearchAction(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mNeedRefresh = false;
                doSearchAction(false);
            }
        });
        mPullToRefreshListViewResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
                // Positions count header rows, so the handler skips position 0 and position size +
                // 1, the footer added below. It then maps the rest to list indexes; with one
                // header and three items, positions 1 to 3 map to indexes 0 to 2.
                int headerCount = mPullToRefreshListViewResult.getRefreshableView().getHeaderViewsCount();
                if (position != 0 && position != mActivityList.size() + 1 && position - headerCount >= 0
                        && position - headerCount < mActivityList.size()) {
                    Intent intent = new Intent(ActivitySearchActivity.this, ActivitySearchDetailActivity.class);
                    com.briralix.op.hiker.model.base.BaseActivity activity = mActivityList.get(position - headerCount);
                    intent.putExtra("activityId", activity.getId());
                    intent.putExtra("activityName", activity.getTitle());
                    intent.putExtra("com.briralix.hiker.activity.detail.from.type", 2);
                    startActivity(intent);
                }
            }
        });
        mAdapter = new ActivityAdapter(this, mActivityList);

        mPullToRefreshListViewResult.setAdapter(mAdapter);

        View footer = LayoutInflater.from(this).inflate(R.layout.list_footer_image_view, null);
        footer.setBackgroundColor(getResources().getColor(R.color.accounting_bg));
        mPullToRefreshListViewResult.getRefreshableView().addFooterView(footer);

        TextView hotTitle = (TextView) findViewById(R.id.activity_search_textview_tags);
        TextView historyTitle = (TextView) findViewById(R.id.activity_search_history_title);
        hotTitle.setTypeface(Typeface.MONOSPACE, Typeface.BOLD_ITALIC);
        historyTitle.setTypeface(Typeface.MONOSPACE, Typeface.BOLD_ITALIC);

        mTagsLayout = (FlowLayout) findViewById(R.id.activity_search_tags_items);
        mLinearLayoutHistory = (LinearLayout) findViewById(R.id.activity_search_history);
        mHistoryListView = (NoScrollListView) findViewById(R.id.activity_search_history_listview);
        mHistoryClear = (TextView) findViewById(R.id.activity_search_history_clear);
        mTextViewHistoryEmpty = (TextView) findViewById(R.id.activity_search_history_empty);
        mTextViewSearchEmpty = (TextView) findViewById(R.id.activity_search_result_empty_textview);
        // Posted so the reset to the top runs after the scroll view has been laid out.
        mScrollViewSearch.post(new Runnable() {

            @Override
            public void run() {
                mScrollViewSearch.scrollTo(0, 0);
            }
        });
    }

    private void initData() {
        setFilterTitle();
        // Each stored tag becomes a clickable chip that starts a fresh search; with no tags the
        // whole tag section is hidden.
        final List<ActivityTag> tagList = ActivityTagDaoImpl.getInstance().queryForAll(ActivityTag.class);
        if (tagList != null && !tagList.isEmpty()) {
            mLayoutTags.setVisibility(View.VISIBLE);
            for (final ActivityTag tag : tagList) {
                TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.trail_search_item_textview,
                        null);
                final String name = tag.getName();
                textView.setText(name);
                textView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Same steps as onQueryTextSubmit except that the keyboard is not hidden
                        // and the tag is not added to history.
                        resetSearchKey();
                        mNeedRefresh = true;
                        mNeedScrollToTop = true;
                        mNeedCleanList = true;
                        mSearchView.setQuery(name, false);
                        mSearchData = name;
                        sendUmengSearchEvent();
                        doSearchAction(true);
                    }
                });
                mTagsLayout.addView(textView);
            }
        } else {
            mLayoutTags.setVisibility(View.GONE);
        }

        // History is loaded into mHistoryList before the adapter is built on it, and
        // setSearchHistoryView picks the empty text or the list.
        loadSearchHistory(mHistoryList);
        setSearchHistoryView();
        mHistoryAdapter = new ActivitySearchHistoryAdapter(mHistoryList, this);
        mHistoryListView.setDividerHeight(0);
        mHistoryListView.setAdapter(mHistoryAdapter);
        mHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Goes through onQueryTextSubmit, so the chosen entry also moves to the top of the
                // saved history.
                mSearchView.setQuery(mHistoryList.get(position), false);
                onQueryTextSubmit(mHistoryList.get(position));
            }
        });
        mHistoryClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearHistory();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isOver = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                back();
                isOver = true;
                break;
            default:
                break;
        }
        // The home button takes the same path as the back key, through back().
        return isOver ? true : super.onOptionsItemSelected(item);
    }

    /**
     * Clears the list at most once per request, since mNeedCleanList is reset right after. A
     * progress dialog appears only when the list is empty; otherwise the pull-to-refresh indicator
     * is used. The result panel is shown at once, before any response arrives.
     */
    private void doSearchAction(boolean needProgress) {
        if (mNeedCleanList) {
            mActivityList.clear();
            mAdapter.notifyDataSetChanged();
        }
        mNeedCleanList = false;
        if (needProgress) {
            if (!CollectionUtil.isCollectionEmpty(mActivityList)) {
                mPullToRefreshListViewResult.setRefreshing();
            } else {
                startProgressDialog("", true, true);
            }
        }
        // Only sort, location, the trimmed keyword (an empty string when unset), page and page
        // size vary here; the other arguments are constant.
        SearchResultTask task = new SearchResultTask(mFeedback, -1L, 0, -1, mFilterSortId, mFilterLocationId,
                StrUtils.isEmpty(mSearchData) ? "" : mSearchData.trim(), mCurrentPage, PAGE_SIZE);
        // The result comes back through mFeedback, which must also close the dialog or indicator
        // started above.
        AsyncTaskExecutor.executeConcurrently(task, new String[0]);
        mScrollViewSearch.setVisibility(View.GONE);
        mRelativeLayoutSearchResult.setVisibility(View.VISIBLE);
    }
    /**
     * mIsFromCategory is one-shot: the first event after a category launch reports mKeyword as a
     * group view, and later events report the city name for mFilterLocationId, or an empty string
     * if none is found, with mSearchData.
     */
    public void sendUmengSearchEvent() {
        if (mIsFromCategory) {
            UMengUtil.sendActivityGroupViewEvent(this, mKeyword);
            mIsFromCategory = false;
        } else {
            CityInfo cityInfo = HikingDBHelper.getInstance(this).queryByCityId(mFilterLocationId);
            String loction = "";
            if (cityInfo != null) {
                loction = cityInfo.getName();
            }
            UMengUtil.sendActivitySearchEvent(this, loction, mSearchData);
        }
    }

    /**
     * Clears all three flags, the search text and the page, so callers must set the flags they
     * need after calling it.
     */
    private void resetSearchKey() {
        mNeedRefresh = false;
        mNeedScrollToTop = false;
        mNeedCleanList = false;
        mSearchData = "";
        mCurrentPage = 1;
    }

    /**
     * Pages remain while curPage is below total / PAGE_SIZE + 1; with total 45 that bound is 3, so
     * page 2 allows pull-up in both directions and page 3 allows pull-down only. The empty panel
     * depends on the merged list, not on this page alone.
     */
    private void updateView(NetResult<List<Activity>> netResult) {
        List<Activity> list = netResult.getObject();
        if (mNeedRefresh) {
            mActivityList.clear();
            mNeedRefresh = false;
        }
        if (mNeedScrollToTop) {
            // Posted so the selection is applied after the list has reacted to the data change
            // below.
            mPullToRefreshListViewResult.getRefreshableView().post(new Runnable() {
                @Override
                public void run() {
                    mPullToRefreshListViewResult.getRefreshableView().setSelection(0);
                }
            });
            mNeedScrollToTop = false;
        }
        mActivityList.addAll(list);
        mAdapter.notifyDataSetChanged();
        if (netResult.getOtherObject() != null) {
            ActivityListCollector activityListCollector = (ActivityListCollector) netResult.getOtherObject();
            if (activityListCollector.getCurPage() < ((activityListCollector.getTotal() / PAGE_SIZE) + 1)) {
                mPullToRefreshListViewResult.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                mPullToRefreshListViewResult.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
        if (mActivityList.isEmpty()) {
            mTextViewSearchEmpty.setText(getResources().getString(R.string.empty_search_activity));
            mLinearLayoutSearchResult.setVisibility(View.GONE);
            mLinearLayoutResultEmpty.setVisibility(View.VISIBLE);
        } else {
            mLinearLayoutSearchResult.setVisibility(View.VISIBLE);
            mLinearLayoutResultEmpty.setVisibility(View.GONE);
        }
    }
    /**
     * Closing the search view ends the screen; returning false leaves SearchView's default close
     * handling in place.
     */
    @Override
    public boolean onClose() {
        finish();
        return false;
    }

    /**
     * Starts a fresh search on page 1 that clears old rows, replaces them and scrolls to the top,
     * then records the query in history.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        resetSearchKey();
        mSearchData = query;
        mNeedRefresh = true;
        mNeedScrollToTop = true;
        mNeedCleanList = true;
        sendUmengSearchEvent();
        doSearchAction(true);
        ViewUtil.hideKeyBoard(this);
        saveSearchHistory(query);
        return false;
    }

    /**
     * Removes any equal entry, trims to make room and inserts at the front. [a,b,c,d,e] plus c
     * gives [c,a,b,d,e]; plus f gives [f,a,b,c,d]. A failure while saving is ignored, and the list
     * in memory still changes.
     */
    private void saveSearchHistory(String keyWord) {
        for (int i = 0; i < mHistoryList.size(); i++) {
            String s = mHistoryList.get(i);
            if (s.equals(keyWord)) {
                mHistoryList.remove(i);
            }
        }
        if (mHistoryList.size() >= MAX_HISTORY_SIZE) {
            mHistoryList.remove(mHistoryList.size() - 1);
        }
        mHistoryList.add(0, keyWord);
        mHistoryAdapter.notifyDataSetChanged();

        SharedPreferences sp = getSharedPreferences(SP_NAME_ACTIVITY_SEARCH_HISTORY, Context.MODE_PRIVATE);
        try {
            JSONArray historyJson = new JSONArray();
            for (String h : mHistoryList) {
                historyJson.put(h);
            }
            sp.edit().putString(SP_KEY_ACTIVITY_SEARCH_HISTORY, historyJson.toString()).commit();
        } catch (Exception e) {
            // do nothing;
        }
        setSearchHistoryView();
    }
    /**
     * Appends stored entries to the given list; an empty stored string, as written by
     * clearHistory, or text that does not parse as a JSON array adds nothing.
     */
    private void loadSearchHistory(List<String> historyList) {
        SharedPreferences sp = getSharedPreferences(SP_NAME_ACTIVITY_SEARCH_HISTORY, Context.MODE_PRIVATE);
        String history = sp.getString(SP_KEY_ACTIVITY_SEARCH_HISTORY, "");
        if (!StrUtils.isEmpty(history)) {
            try {
                JSONArray historyJson = new JSONArray(history);
                for (int i = 0; i < historyJson.length(); ++i) {
                    historyList.add(historyJson.optString(i));
                }
            } catch (Exception e) {
                // do nothing;
            }
        }
    }
    /**
     * Shows exactly one of the empty-history text and the history block.
     */
    private void setSearchHistoryView() {
        if (mHistoryList.size() == 0) {
            mTextViewHistoryEmpty.setVisibility(View.VISIBLE);
            mLinearLayoutHistory.setVisibility(View.GONE);
        } else {
            mTextViewHistoryEmpty.setVisibility(View.GONE);
            mLinearLayoutHistory.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Stores an empty string instead of removing the key; loadSearchHistory reads that as no
     * history.
     */
    private void clearHistory() {
        mHistoryList.clear();
        mHistoryAdapter.notifyDataSetChanged();
        SharedPreferences sp = getSharedPreferences(SP_NAME_ACTIVITY_SEARCH_HISTORY, Context.MODE_PRIVATE);

        sp.edit().putString(SP_KEY_ACTIVITY_SEARCH_HISTORY, "").commit();
        setSearchHistoryView();
    }

    /**
     * Whatever the outcome it closes the progress dialog and ends the refresh indicator. On
     * success the page advances only for the search key with a non-empty list, before updateView
     * runs; on failure a toast appears and the list is left as it was.
     */
    private IFeedback mFeedback = new IFeedback() {
        @Override
        public boolean onFeedback(String key, boolean isSuccess, Object result) {
            dismissProgressDialog();
            mPullToRefreshListViewResult.onRefreshComplete();
            if (result instanceof NetResult) {
                @SuppressWarnings("unchecked")
                NetResult<List<Activity>> netResult = (NetResult<List<Activity>>) result;
                if (netResult.isSuccess()) {
                    if ("FEED_BACK_SEARCH".equals(key)) {
                        List<Activity> list = netResult.getObject();
                        if (list != null && list.size() != 0) {
                            mCurrentPage++;
                        }
                    }
                    updateView(netResult);
                } else {
                    ToastUtil.showShortToast(R.string.toast_network_error);
                }
            }
            mSearchView.clearFocus();
            return false;
        }

    };

    /**
     * Clearing the text resets search state and returns to the tags and history panel, but the
     * result list itself is not emptied here.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        if (StrUtils.isEmpty(newText)) {
            resetSearchKey();
            mRelativeLayoutSearchResult.setVisibility(View.GONE);
            mScrollViewSearch.setVisibility(View.VISIBLE);
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isOver = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            isOver = true;
        }
        return isOver ? true : super.onKeyDown(keyCode, event);
    }

    @SuppressWarnings("deprecation")
    private void back() {
        if (mRelativeLayoutSearchResult.isShown()) {
            dismissProgressDialog();
            if (mKeyword == null) {
                resetSearchKey();
                mActivityList.clear();
                mAdapter.notifyDataSetChanged();

                mSearchView.setQuery("", false);
                mRelativeLayoutSearchResult.setVisibility(View.GONE);

                mScrollViewSearch.setVisibility(View.VISIBLE);

                mSearchView.clearFocus();
            } else {
                finish();
            }
        } else {
            if (mKeyword == null) {
                finish();
            } else {
                mSearchView.setQuery("", false);
                mRelativeLayoutSearchResult.setVisibility(View.VISIBLE);
                mScrollViewSearch.setVisibility(View.GONE);
                mSearchView.clearFocus();
            }
        }
    }

    /**
     * Builds ActivityStatistic rows for the tapped filter: area rows from the local table ordered
     * by sequence, date rows from a string array, and sort rows led by a header.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_filter_location_layout:
                List<ActivityAreaStatistics> activityAreaStatistics = ActivityAreaDaoImpl.getInstance()
                        .queryForAllOrderby(ActivityAreaStatistics.class, "sequence", true);

                ActivityStatistic[] items;
                items = new ActivityStatistic[activityAreaStatistics.size()];
                for (int i = 0; i < activityAreaStatistics.size(); i++) {

                    items[i] = activityAreaStatistics.get(i);

                }

                showPopup(view, items, FilterType.FilterTypeLocation);
                break;
            case R.id.activity_filter_holiday_layout:
                String[] dateArray = getResources().getStringArray(R.array.activity_filter_holiday_array);
                items = new ActivityStatistic[dateArray.length];
                int index = 0;
                for (String str : dateArray) {
                    ActivityStatistic statistic = new ActivityStatistic();
                    statistic.setName(str);
                    // Ids start at -2, so the first date row has id -2, which showPopup treats as
                    // a header row; four entries give ids -2, -1, 0 and 1.
                    statistic.setId(index - 2L);
                    items[index] = statistic;
                    index++;
                }
                showPopup(view, items, FilterType.FilterTypeDate);
                break;
            case R.id.activity_filter_sort_layout:
                String[] sortArray = getResources().getStringArray(R.array.activity_filter_sort_array);
                items = new ActivityStatistic[sortArray.length + 1];
                int count = 0;
                ActivityStatistic head = new ActivityStatistic();
                head.setName(getString(R.string.activity_filter_sort_title));
                head.setId(-2L);
                items[count++] = head;
                for (String str : sortArray) {
                    ActivityStatistic statistic = new ActivityStatistic();
                    statistic.setName(str);
                    // count is 1 for the first sort string, so sort ids start at 0 and match
                    // indexes into the same array used by setFilterTitle.
                    statistic.setId((long) (count - 1));
                    items[count++] = statistic;
                }
                showPopup(view, items, FilterType.FilterTypeCatagary);
                break;
            default:
                break;
        }
    }

    /**
     * Copies name, id and, for locations only, sequence into Popup rows, and shows them in a
     * half-screen-wide drop-down below the tapped filter. A pick updates the location or sort
     * filter, then restarts at page 1 with replace and scroll-to-top, logs the event, searches and
     * closes the popup.
     */
    private void showPopup(View view, final ActivityStatistic[] items, final FilterType type) {
        int width = getResources().getDisplayMetrics().widthPixels;
        List<Popup> listPopups = new ArrayList<Popup>();
        for (int i = 0; i < items.length; i++) {
            Popup popup = new Popup();
            popup.setText(items[i].getName());
            popup.setId(items[i].getId());
            if (type == FilterType.FilterTypeLocation)
                popup.setSequence(items[i].getSequence());
            listPopups.add(popup);
        }
        final PopupWinWidget popupWinWidget = new PopupWinWidget(this, width / 2);
        popupWinWidget.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ids below -1 mark header rows that are not selectable
                if (items[position].getId() < -1L) {
                    return;
                }
                switch (type) {
                    case FilterTypeLocation:
                        mFilterLocationTextView.setText(items[position].getName());
                        mFilterLocationId = StrUtils.toInt(items[position].getId(), -1);
                        UserLocationUtil.saveLocationId(ActivitySearchActivity.this, mFilterLocationId);
                        mNeedCleanList = true;
                        break;
                    case FilterTypeCatagary:
                        mFilterTypeTextView.setText(items[position].getName());
                        mFilterSortId = StrUtils.toInt(items[position].getId(), 0);
                        // A sort change leaves the current rows on screen until the new result
                        // replaces them, because mNeedRefresh is set below.
                        mNeedCleanList = false;
                        break;
                    default:
                        break;
                }
                mCurrentPage = 1;
                mNeedRefresh = true;
                mNeedScrollToTop = true;
                sendUmengSearchEvent();
                doSearchAction(true);
                popupWinWidget.dismiss();
            }
        });
        popupWinWidget.addItems(listPopups);
        popupWinWidget.showAsDropDown(view, 0, getResources().getDimensionPixelSize(R.dimen.activity_filter_popup_offy));
    }

    /**
     * Shows the stored area's name, or the default label when no area matches mFilterLocationId,
     * and the sort name at mFilterSortId, or the default label when that index is out of range.
     */
    private void setFilterTitle() {
        ActivityAreaStatistics area = ActivityAreaDaoImpl.getInstance().findById(mFilterLocationId);
        if (area != null) {
            mFilterLocationTextView.setText(area.getName());
        } else {
            mFilterLocationTextView.setText(R.string.activity_filter_location);
        }
        String[] sortArray = getResources().getStringArray(R.array.activity_filter_sort_array);
        if (mFilterSortId >= 0 && mFilterSortId < sortArray.length) {
            mFilterTypeTextView.setText(sortArray[mFilterSortId]);
        } else {
            mFilterTypeTextView.setText(R.string.activity_filter_sort);
        }
    }
}
