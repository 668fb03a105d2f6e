/*
 * Runs the trail search screen, which switches between a condition view (stored tags and recent
 * queries) and a paged result list. Typed queries, tag taps, history taps and a trail name passed
 * in the intent all set the shared search fields and then call doSearchAction. doSearchAction
 * starts a GetTrailListTask and shows the result view. The task answers through mFeedback, which
 * advances mCurrentPage on a non-empty page and passes the result to updateView, where it is
 * merged into mTrialList and the pull mode is chosen. Back, home and clearing the query return to
 * the condition view through backToCondition, unless needFinish is set.
 */
package com.briralix.op.hiker.ui.trail;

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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.database.TrailNewTagDaoImpl;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.collector.TrailListCollector;
import com.briralix.op.hiker.model.TrailNewTag;
import com.briralix.op.hiker.model.vo.TrailVO;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.GetTrailListTask;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.adapter.TrailAllFragmentAdapter;
import com.briralix.op.hiker.ui.trail.adapter.TrailSearchHistoryAdapter;
import com.briralix.op.hiker.ui.widget.FlowLayout;
import com.briralix.op.hiker.ui.widget.HikingSearchView;
import com.briralix.op.hiker.ui.widget.NoScrollListView;
import com.briralix.op.hiker.ui.widget.SuggestDialog;
import com.briralix.op.hiker.util.CollectionUtil;
import com.briralix.op.hiker.util.Constants;
import com.briralix.op.hiker.util.StrUtils;
import com.briralix.op.hiker.util.ToastUtil;
import com.briralix.op.hiker.util.UMengUtil;
import com.briralix.op.hiker.util.ViewUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class TrailSearchActivity extends BaseActivity implements SearchView.OnQueryTextListener, SearchView.OnCloseListener {

    /**
     * History keeps at most this many queries; with 5 stored, a sixth query makes
     * saveSearchHistory drop the last entry before inserting the new one at the head.
     */
    private static final int MAX_HISTORY_SIZE = 5;

    /**
     * Preferences file holding the history, stored under the key below as one JSON array string.
     */
    private static final String SP_NAME_TRAIL_SEARCH_HISTORY = "com.briralix.op.hiker.trail.search.history";

    private static final String SP_KEY_TRAIL_SEARCH_HISTORY = "com.briralix.op.hiker.trail.search.history.key";

    private PullToRefreshListView mPullToRefreshListViewResult;

    private TrailAllFragmentAdapter mAdapter;

    /**
     * Next page to request; set back to 1 by pull-down and resetSearchKey, and advanced in
     * mFeedback only when a successful page returns at least one trail.
     */
    private int mCurrentPage = 1;

    /**
     * Backing list shared with mAdapter; updateView fills it and backToCondition empties it.
     */
    private List<TrailVO> mTrialList = new ArrayList<TrailVO>();

    private LinearLayout mLayoutTag;

    private ScrollView mScrollViewSearch;

    private FrameLayout mFrameLayoutSearchResult;

    private RelativeLayout mRelativeLayoutSearchResult;

    private LinearLayout mLinearLayoutResultEmpty;

    private HikingSearchView mSearchView;

    private NoScrollListView mHistoryListView;

    /**
     * When true, the next result in updateView replaces mTrialList instead of being appended;
     * updateView clears the flag once it has been used.
     */
    private boolean mNeedRefresh = false;

    /**
     * When true, doSearchAction empties the list before the request and updateView scrolls back to
     * the first row afterwards; only onQueryTextSubmit sets it.
     */
    private boolean mNeedScrollToTop = false;

    private List<String> mHistoryList = new ArrayList<String>();

    private TrailSearchHistoryAdapter mHistoryAdapter;

    private LinearLayout mLinearLayoutHistory;

    private TextView mHistoryClear;

    private TextView mTextViewHistoryEmpty;

    public static final String KEY_TRIAL_NAME = "trial_name";

    private TextView mTextViewSearchEmpty;

    private Button mButtonSearchEmpty;

    /**
     * Set in onCreateOptionsMenu; when true, back and home on the result view fall through to
     * default handling instead of returning to the condition view.
     */
    private boolean needFinish;

    // search options
    private int mSearchIn = -1;

    /**
     * Query text passed to GetTrailListTask and reported with each search event.
     */
    private String mSearchData;

    /**
     * Set only by a tag tap; when non-empty, doSearchAction reports event category 1.
     */
    private String mHotArea;

    /**
     * Area, crowd and trait filters are only reset here (to null and 0) and passed to
     * GetTrailListTask; a non-zero crowd or trait selects event category 2 or 3.
     */
    private Long mAreaId;

    private long mCrowd;

    private long mTrait;

    private FlowLayout mTagsLayout;

    /**
     * init activity value on create
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trail_search);
        setTitle("");
        // init must run first, because initData uses the views that init looks up.
        init();
        initData();
    }

    /**
     * refresh data with search action
     */
    @Override
    protected void refreshData() {
        // Repeats the search with a progress dialog, keeping the current page and filters.
        doSearchAction(true);
    }

    /**
     * create option menu with search key
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.search_action_menu, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        mSearchView = (HikingSearchView) searchItem.getActionView();
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        mSearchView.setOnCloseListener(this);
        // Expanding the field and then clearing focus opens the search box without giving it input
        // focus.
        mSearchView.setIconified(false);
        mSearchView.onActionViewExpanded();
        mSearchView.clearFocus();
        mSearchView.setOnQueryTextListener(this);
        if (getIntent() != null) {
            needFinish = true;
            // Posting defers the search until queued UI work has run, so mSearchView is assigned;
            // the text view only serves as a handle on the UI thread's queue.
            mTextViewHistoryEmpty.post(new Runnable() {

                @Override
                public void run() {
                    String text = getIntent().getStringExtra(KEY_TRIAL_NAME);
                    if (!StrUtils.isEmpty(text)) {
                        // Passing false to setQuery does not submit, so this search starts
                        // directly and the name is not saved to history.
                        mSearchIn = Constants.TRAIL_SEARCH_IN_TRAIL_PLACE;
                        mNeedRefresh = true;
                        mSearchView.setQuery(text, false);
                        mSearchData = text;
                        doSearchAction(true);
                    }
                }
            });
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * find views and set up their listeners
     */
    private void init() {
        mLayoutTag = (LinearLayout) findViewById(R.id.trail_search_layout_tags);
        mScrollViewSearch = (ScrollView) findViewById(R.id.trail_search_scroll_view);
        // Any touch on the condition view hides the keyboard; returning false lets the scroll go
        // on normally.
        mScrollViewSearch.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ViewUtil.hideKeyBoard(TrailSearchActivity.this);
                return false;
            }
        });
        mFrameLayoutSearchResult = (FrameLayout) findViewById(R.id.trail_search_result_listview_layout);
        mRelativeLayoutSearchResult = (RelativeLayout) findViewById(R.id.trail_search_result);
        mPullToRefreshListViewResult = (PullToRefreshListView) findViewById(R.id.trail_search_result_listview);
        mLinearLayoutResultEmpty = (LinearLayout) findViewById(R.id.trail_search_result_empty_layout);
        mPullToRefreshListViewResult.setScrollingWhileRefreshingEnabled(true);
        mPullToRefreshListViewResult.setShowIndicator(false);
        // Pull-down restarts at page 1 and replaces the list. Pull-up keeps the page that
        // mFeedback advanced and appends. Neither shows the progress dialog.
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 and position size+1 are treated as non-trail rows, and the trail at
                // position p is mTrialList.get(p-1); with 3 trails, positions 1–3 open details and
                // 0 and 4 are ignored.
                if (position != 0 && position != (mTrialList.size() + 1)) {

                    // to detail
                    Intent intent = new Intent(TrailSearchActivity.this, TrailDetailActivity.class);
                    TrailVO trail = mTrialList.get(position - 1);
                    intent.putExtra("TrailDetailActivity_name", trail.getName());
                    intent.putExtra("TrailDetailActivity_id", trail.getId());
                    intent.putExtra("com.briralix.hiker.trave.from.type", 2);
                    startActivity(intent);
                }
            }
        });
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Card image width is the screen width minus a border on each side; for example, a 720 px
        // screen with a 10 px border gives 700.
        int imageWidth = wm.getDefaultDisplay().getWidth() - getResources().getDimensionPixelSize(R.dimen.border_image_view)
                * 2;
        mAdapter = new TrailAllFragmentAdapter(this, mTrialList, imageWidth);
        mPullToRefreshListViewResult.setAdapter(mAdapter);
        TextView tagTitle = (TextView) findViewById(R.id.trail_search_textview_tags);
        TextView historyTitle = (TextView) findViewById(R.id.trail_search_history_title);
        tagTitle.setTypeface(Typeface.MONOSPACE, Typeface.BOLD_ITALIC);
        historyTitle.setTypeface(Typeface.MONOSPACE, Typeface.BOLD_ITALIC);
        mTagsLayout = (FlowLayout) findViewById(R.id.trail_search_tags_item);
        mLinearLayoutHistory = (LinearLayout) findViewById(R.id.trail_search_history);
        mHistoryListView = (NoScrollListView) findViewById(R.id.trail_search_history_listview);
        mHistoryClear = (TextView) findViewById(R.id.trail_search_history_clear);
        mTextViewHistoryEmpty = (TextView) findViewById(R.id.trail_search_history_empty);
        mTextViewSearchEmpty = (TextView) findViewById(R.id.trail_search_result_empty_textview);
        mButtonSearchEmpty = (Button) findViewById(R.id.trail_search_result_empty_button);
        mButtonSearchEmpty.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showRecommendDialog();
            }
        });
        // The scroll is posted so it runs after layout and the condition view opens at its top.
        mScrollViewSearch.post(new Runnable() {

            @Override
            public void run() {
                mScrollViewSearch.scrollTo(0, 0);
            }
        });
    }

    private void initData() {
        // Tags come from the local database; with none, the tag section is hidden.
        List<TrailNewTag> tagList = TrailNewTagDaoImpl.getInstance().queryForAll(TrailNewTag.class);
        if (tagList == null || tagList.isEmpty()) {
            mLayoutTag.setVisibility(View.GONE);
        } else {
            mLayoutTag.setVisibility(View.VISIBLE);
            // add tags
            for (TrailNewTag trailTag : tagList) {
                TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.trail_search_item_textview, null);
                final String name = trailTag.getName();
                textView.setText(name);
                textView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A tag tap clears every filter, then searches with the tag name as both
                        // hot area and query. It does not go through submit, so tags never enter
                        // history.
                        resetSearchKey();
                        mNeedRefresh = true;
                        mSearchView.setQuery(name, false);
                        mHotArea = name;
                        mSearchData = name;
                        doSearchAction(true);
                    }
                });
                mTagsLayout.addView(textView);
            }
        }

        // from search history
        loadSearchHistory(mHistoryList);
        // History is loaded into mHistoryList before the adapter is built; the adapter and this
        // class then share that same list instance.
        setSearchHistoryView();

        mHistoryAdapter = new TrailSearchHistoryAdapter(mHistoryList, this);
        mHistoryListView.setDividerHeight(0);
        mHistoryListView.setAdapter(mHistoryAdapter);
        mHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                mSearchView.setQuery(mHistoryList.get(arg2), false);
                // Routing a history tap through onQueryTextSubmit moves that entry back to the
                // front, as if it had been typed.
                onQueryTextSubmit(mHistoryList.get(arg2));
            }
        });
        mHistoryClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearHistory();
            }
        });
        // a trail name passed in opens the result view directly
        String text = getIntent().getStringExtra(KEY_TRIAL_NAME);
        // Only the views are switched here; the search itself starts from the runnable posted in
        // onCreateOptionsMenu.
        if (!StrUtils.isEmpty(text)) {
            mScrollViewSearch.setVisibility(View.GONE);
            mRelativeLayoutSearchResult.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home is handled here only while results are on screen and needFinish is false;
                // in that case the query is cleared and the condition view is restored.
                if (mRelativeLayoutSearchResult.isShown()) {
                    if (needFinish) {
                        return super.onOptionsItemSelected(item);
                    } else {
                        mSearchView.setQuery("", false);
                        backToCondition();
                        handled = true;
                    }
                }
                break;

            default:
                break;
        }
        if (handled) {
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void backToCondition() {
        // Empties the results and brings back the result container, which updateView hides for an
        // empty result, so the next search starts from a clean view.
        mTrialList.clear();
        mAdapter.notifyDataSetChanged();
        removeReloadDialog();
        mScrollViewSearch.setVisibility(View.VISIBLE);
        mRelativeLayoutSearchResult.setVisibility(View.GONE);
        mLinearLayoutResultEmpty.setVisibility(View.GONE);
        mFrameLayoutSearchResult.setVisibility(View.VISIBLE);
    }

    /**
     * do search action
     * 
     * @param needProgress need show progress status
     */
    private void doSearchAction(boolean needProgress) {
        if (needProgress) {
            startProgressDialog("", true, true);
        }
        // Clearing before the request keeps rows from the old query from showing while the new one
        // loads.
        if (mNeedScrollToTop) {
            mTrialList.clear();
            mAdapter.notifyDataSetChanged();
        }
        GetTrailListTask task = new GetTrailListTask(mFeedback, mCurrentPage, mAreaId, mSearchData, mHotArea, mCrowd, mTrait,
                true, mSearchIn);
        task.setNeedLocalData(false);
        AsyncTaskExecutor.executeConcurrently(task, new String[] {});
        // The category is taken from the first filter that is set, checked in the order hot area,
        // crowd, trait; for example, a tag tap reports 1 and a typed query reports 0.
        if (!StrUtils.isEmpty(mHotArea)) {
            UMengUtil.sendRouteSearchEvent(this, mSearchData, 1, mCurrentPage);
        } else if (mCrowd != 0) {
            UMengUtil.sendRouteSearchEvent(this, mSearchData, 2, mCurrentPage);
        } else if (mTrait != 0) {
            UMengUtil.sendRouteSearchEvent(this, mSearchData, 3, mCurrentPage);
        } else {
            UMengUtil.sendRouteSearchEvent(this, mSearchData, 0, mCurrentPage);
        }
        // The result view is shown at once, before the task answers.
        mScrollViewSearch.setVisibility(View.GONE);
        mRelativeLayoutSearchResult.setVisibility(View.VISIBLE);
    }

    /**
     * Returns every search field to its default; callers then set only the fields their kind of
     * search needs.
     */
    private void resetSearchKey() {
        mSearchIn = -1;
        mNeedRefresh = false;
        mNeedScrollToTop = false;
        mSearchData = null;
        mHotArea = null;
        mCrowd = 0;
        mTrait = 0;
        mAreaId = null;
        mCurrentPage = 1;
    }

    /**
     * update view with job result
     * 
     * @param netResult
     */
    private void updateView(NetResult<List<TrailVO>> netResult) {
        List<TrailVO> list = netResult.getObject();
        if (mNeedRefresh) {
            mTrialList.clear();
            mNeedRefresh = false;
        }
        if (mNeedScrollToTop) {
            // Scrolling is posted so it runs after the adapter change has been laid out.
            mPullToRefreshListViewResult.getRefreshableView().post(new Runnable() {

                @Override
                public void run() {
                    mPullToRefreshListViewResult.getRefreshableView().setSelection(0);
                }
            });
            mNeedScrollToTop = false;
        }
        mTrialList.addAll(list);
        mAdapter.notifyDataSetChanged();

        if (netResult.getOtherObject() != null) {
            TrailListCollector collector = (TrailListCollector) netResult.getOtherObject();
            // More pages left allows pull-up as well; for example, page 2 of 3 gives BOTH and page
            // 3 of 3 allows pull-down only. Without a collector, the mode stays as it was.
            if (collector.getCurPage() < collector.getTotalPages()) {
                mPullToRefreshListViewResult.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                mPullToRefreshListViewResult.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
        // An empty merged list shows the empty layout with the suggestion button in place of the
        // list.
        if (mTrialList.isEmpty()) {
            mTextViewSearchEmpty.setText(getResources().getString(R.string.empty_search));
            mButtonSearchEmpty.setVisibility(View.VISIBLE);
            mFrameLayoutSearchResult.setVisibility(View.GONE);
            mLinearLayoutResultEmpty.setVisibility(View.VISIBLE);
        } else {
            mFrameLayoutSearchResult.setVisibility(View.VISIBLE);
            mLinearLayoutResultEmpty.setVisibility(View.GONE);
        }
    }

    private IFeedback mFeedback = new IFeedback() {

        @Override
        public boolean onFeedback(String requestKey, boolean status, Object feedbackObject) {
            // The progress dialog and the pull indicator are stopped on every callback, whether it
            // succeeded or failed.
            dismissProgressDialog();
            mPullToRefreshListViewResult.onRefreshComplete();
            if (feedbackObject instanceof NetResult<?>) {
                NetResult<List<TrailVO>> netResult = (NetResult<List<TrailVO>>) feedbackObject;

                if (netResult.isSuccess()) {
                    // The page advances only for this request key with a non-empty list; page 1
                    // returning 10 trails sets mCurrentPage to 2 for the next pull-up. updateView
                    // runs for every success regardless of key.
                    if ("FEED_BACK_GETTRAILSTASK".equals(requestKey)) {
                        List<TrailVO> list = netResult.getObject();
                        if (null != list && list.size() != 0) {
                            mCurrentPage++;
                        }
                    }
                    updateView(netResult);
                } else {
                    // if no data and error, show reload
                    if (CollectionUtil.isCollectionEmpty(mTrialList)) {
                        // With nothing shown, a reload dialog replaces the list; with rows already
                        // shown, a toast is enough.
                        showReloadDialog();
                    } else {
                        ToastUtil.showShortToast(R.string.toast_network_error);
                    }
                }
            }
            // Focus is cleared so the keyboard does not come back once the results arrive.
            mSearchView.clearFocus();
            return false;
        }
    };

    @Override
    public boolean onClose() {
        // Closing the search view ends the activity.
        finish();
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Emptying the text resets all filters and returns to the condition view.
        if (StrUtils.isEmpty(newText)) {
            resetSearchKey();
            backToCondition();
        }
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Filters are reset before the new query and flags are set, so that doSearchAction sees
        // only this search's values.
        resetSearchKey();
        mSearchData = query;
        mNeedRefresh = true;
        mNeedScrollToTop = true;
        removeReloadDialog();
        doSearchAction(true);
        ViewUtil.hideKeyBoard(this);
        saveSearchHistory(query);
        return false;
    }

    private void saveSearchHistory(String keyWord) {
        // Entries equal to the keyword are removed so the keyword moves to the front instead of
        // appearing twice.
        for (int i = 0; i < mHistoryList.size(); i++) {
            String string = mHistoryList.get(i);
            if (string.equals(keyWord)) {
                mHistoryList.remove(i);
            }
        }
        // Trimming before the insert keeps the list at MAX_HISTORY_SIZE.
        if (mHistoryList.size() >= MAX_HISTORY_SIZE) {
            mHistoryList.remove(mHistoryList.size() - 1);
        }
        mHistoryList.add(0, keyWord);
        mHistoryAdapter.notifyDataSetChanged();
        // The whole list is rewritten as a JSON array; commit writes it before returning.
        SharedPreferences sp = getSharedPreferences(SP_NAME_TRAIL_SEARCH_HISTORY, MODE_PRIVATE);
        try {
            JSONArray historyJson = new JSONArray();
            for (String h : mHistoryList) {
                historyJson.put(h);
            }
            sp.edit().putString(SP_KEY_TRAIL_SEARCH_HISTORY, historyJson.toString()).commit();
        } catch (Exception e) {
        }
        setSearchHistoryView();

    }

    private void loadSearchHistory(List<String> historyList) {
        SharedPreferences sp = getSharedPreferences(SP_NAME_TRAIL_SEARCH_HISTORY, MODE_PRIVATE);
        // A missing key gives the empty default, which adds nothing to the list.
        String history = sp.getString(SP_KEY_TRAIL_SEARCH_HISTORY, "");
        if (!StrUtils.isEmpty(history)) {
            try {
                JSONArray historyJson = new JSONArray(history);
                for (int i = 0; i < historyJson.length(); i++) {
                    historyList.add(historyJson.optString(i));
                }
            } catch (Exception e) {
            }
        }
    }

    private void setSearchHistoryView() {
        // Shows the empty-history text when the list is empty and the history block otherwise.
        if (mHistoryList.size() == 0) {
            mTextViewHistoryEmpty.setVisibility(View.VISIBLE);
            mLinearLayoutHistory.setVisibility(View.GONE);
        } else {
            mTextViewHistoryEmpty.setVisibility(View.GONE);
            mLinearLayoutHistory.setVisibility(View.VISIBLE);
        }
    }

    private void clearHistory() {
        mHistoryList.clear();
        mHistoryAdapter.notifyDataSetChanged();
        SharedPreferences sp = getSharedPreferences(SP_NAME_TRAIL_SEARCH_HISTORY, MODE_PRIVATE);
        // The empty string written here is what loadSearchHistory treats as having no history.
        sp.edit().putString(SP_KEY_TRAIL_SEARCH_HISTORY, "").commit();
        setSearchHistoryView();
    }

    private void showRecommendDialog() {
        // The dialog is prefilled with the current query text, or with an empty string when there
        // is none.
        SuggestDialog.show(this, "你希望收录的路线名称",
                mSearchView.getQuery() == null ? "" : mSearchView.getQuery().toString(), true, true,
                new SuggestDialog.onFinishListener() {

                    @Override
                    public void onFinishClicked(String text) {
                        // Submitting reports the text, switches the empty view to the thank-you
                        // message and returns to the condition view.
                        UMengUtil.sendTrailCollectRequestEvent(TrailSearchActivity.this, text);
                        mButtonSearchEmpty.setVisibility(View.GONE);
                        mTextViewSearchEmpty.setText(getResources().getString(R.string.empty_search_thanks));
                        mSearchView.setQuery("", false);
                        backToCondition();
                        ToastUtil.showShortToast(R.string.empty_search_thanks);
                    }
                });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back follows the same rule as home, and also dismisses the progress dialog so that a
        // pending search does not leave it on screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && mRelativeLayoutSearchResult.isShown()) {
            if (needFinish) {
                handled = super.onKeyDown(keyCode, event);
            } else {
                mSearchView.setQuery("", false);
                dismissProgressDialog();
                backToCondition();
                mSearchView.clearFocus();
                handled = true;
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
