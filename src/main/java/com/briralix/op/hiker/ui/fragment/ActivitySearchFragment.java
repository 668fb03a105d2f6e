/*
 * Shows a paged, pull-to-refresh list of hiking activities, with an advertisement carousel as the
 * list header and three filter bars above it: location, date and sort. initHomeView runs from
 * onActivityCreated. It binds the views, takes the GPS area as the starting location, and starts
 * the search and advertisement tasks. Both tasks report back through mFeedback, which routes by
 * action string to updateView or updateAdversimentView. Filter popups, the search screen's result,
 * query submission and pull gestures all set mSearchListCurrentPage and call initSearchListData,
 * which cancels an unfinished search before starting a new one. The host activity is expected to
 * implement OnShowSlideMenuListener.
 */
package com.briralix.op.hiker.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.widget.SearchView;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.database.ActivityAreaDaoImpl;
import com.briralix.op.hiker.database.staticdb.HikingDBHelper;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.collector.ActivityListCollector;
import com.briralix.op.hiker.model.Activity;
import com.briralix.op.hiker.model.ActivityAreaStatistics;
import com.briralix.op.hiker.model.ActivityStatistic;
import com.briralix.op.hiker.model.Advertisement;
import com.briralix.op.hiker.model.CityInfo;
import com.briralix.op.hiker.model.Popup;
import com.briralix.op.hiker.model.base.BaseActivity;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.GetActivityAreaStatisticsTask;
import com.briralix.op.hiker.task.GetAdvertisementsTask;
import com.briralix.op.hiker.task.SearchResultTask;
import com.briralix.op.hiker.ui.activity.ActivitySearchActivity;
import com.briralix.op.hiker.ui.activity.ActivitySearchDetailActivity;
import com.briralix.op.hiker.ui.activity.AdvertismentActivity;
import com.briralix.op.hiker.ui.adapter.ActivityAdapter;
import com.briralix.op.hiker.ui.widget.CarouselViewPager;
import com.briralix.op.hiker.ui.widget.CommonActionBar;
import com.briralix.op.hiker.ui.widget.CustomViewFlipper;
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

/**
 * 活动搜索界面
 */
@Deprecated
public class ActivitySearchFragment extends BaseFragment implements View.OnClickListener,
        SearchView.OnQueryTextListener, SearchView.OnCloseListener, CustomViewFlipper.IOnClickedListener {
    /**
     * Compared case-insensitively with Advertisement.getObjectType in onClicked, and also appended
     * to the advertisement request in initAdversimentData.
     */
    private static final String ADVERTISMENT_ACTIVITY = "1";
    private static final String ADVERTISMENT_OTHER = "2";
    /**
     * Request code for the filter screen started from the options menu; onActivityResult acts only
     * on results carrying it.
     */
    public static final int REQUEST_CODE_SEARCH = 1;
    private PullToRefreshListView ptr;
    private List<BaseActivity> mActivityList = new ArrayList<BaseActivity>();
    /**
     * One-based page index sent with each search; updateView advances it after a non-empty page
     * that carries collector data.
     */
    private int mSearchListCurrentPage = 1;
    public boolean isShowFilter = false;
    String assemblyProvince = "";
    String assemblyCity = "";
    /**
     * Date filter id; -1 is also the default onActivityResult uses, and id + 2 indexes the holiday
     * string array.
     */
    private int mFilterHolidayId = -1;
    private int mFilterSortId = 0;
    /**
     * Set from the GPS area in initHomeView, or -1 when no area is found; also used as the area id
     * for advertisements and the city lookup.
     */
    private int mFilterLocationId;
    private float originX;
    private float originY;
    /**
     * Computed in initHomeView from screen width plus the filter bar height.
     */
    private float scaleHeight;
    private LinearLayout emptyView;
    private ImageView mImageViewArrowLocation, mImageViewArrowData,
            mImageViewArrowType;
    private RelativeLayout mFilterLocationLayout, mFilterDateLayout,
            mFilterTypeLayout;
    private TextView mFilterLocationTextView, mFilterDateTextView,
            mFilterTypeTextView;
    private ActivityAdapter mAccountListAdapter;
    private SearchResultTask mSearchResultTask;
    private String queryString = "";
    private GetAdvertisementsTask advertisementsTask;
    private CarouselViewPager carouselViewPager;
    private CommonActionBar mActionBar;
    private OnShowSlideMenuListener onShowSlideMenuListener;
    LinearLayout headerLayout;
    /**
     * Kept in the same order as the carousel images, so the index stored in a page's content
     * description selects the matching advertisement in onClicked.
     */
    private List<Advertisement> advertisements = new ArrayList<Advertisement>();

    /**
     * Callbacks to the host for the sliding menu; the header carousel is registered as an ignored
     * view so its swipes go to the pager rather than the menu.
     */
    public interface OnShowSlideMenuListener {
        public void openSlideMenu();
        public boolean isSlidingMenuShow();
        public void onAddIgnoredView(View v);
        public void onRemoveIgnoredView(View v);
    }
    
    @Override
    public void onAttach(android.app.Activity activity) {
        super.onAttach(activity);
        // If the host does not implement the interface, the ClassCastException is printed and the
        // listener stays null.
        try {
        onShowSlideMenuListener = (OnShowSlideMenuListener) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets onOptionsItemSelected receive the search menu item.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_search_content, container, false);
    }
    
    @Override
    protected void refreshData() {
        // Reloads the current page with the progress dialog; the page index is left as it is.
        initSearchListData(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.tab_activity);
        // Runs here rather than in onCreateView because the views are looked up through
        // getActivity().findViewById, which needs the inflated layout to be attached.
        initHomeView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.activity_search:
                Intent intent = new Intent(getActivity(), ActivitySearchActivity.class);
                // Hands the current filters to the search screen, which returns them under the
                // same keys read in onActivityResult.
                intent.putExtra("com.briralix.op.hiker.activity.search.filter.location", mFilterLocationId);
                intent.putExtra("com.briralix.op.hiker.activity.search.filter.holiday", mFilterHolidayId);
                intent.putExtra("com.briralix.op.hiker.activity.search.filter.sort", mFilterSortId);
                startActivityForResult(intent, REQUEST_CODE_SEARCH);
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each filter is restored with a default when its key is missing: location and holiday -1,
        // sort 0. The list then restarts from page 1.
        if (requestCode == REQUEST_CODE_SEARCH && resultCode == android.app.Activity.RESULT_OK
                && data != null) {
            mFilterLocationId = data.getIntExtra("com.briralix.op.hiker.activity.search.filter.location", -1);
            mFilterHolidayId = data.getIntExtra("com.briralix.op.hiker.activity.search.filter.holiday", -1);
            mFilterSortId = data.getIntExtra("com.briralix.op.hiker.activity.search.filter.sort", 0);
            mSearchListCurrentPage = 1;
            initSearchListData(true);

            ActivityAreaStatistics statistic = ActivityAreaDaoImpl.getInstance().findById(
                    mFilterLocationId);
            // An id with no stored area falls back to the generic location label.
            if (statistic != null) {
                mFilterLocationTextView.setText(statistic.getName());
            } else {
                mFilterLocationTextView.setText(R.string.activity_filter_location);
            }

            String[] dates = this.getResources().getStringArray(R.array.activity_filter_holiday_array);
            // The holiday ids built in onClick run from -2 upward, so id + 2 is the array index.
            // For example, the default -1 shows dates[1], and out-of-range ids show the generic
            // date label.
            if (mFilterHolidayId + 2 >= 0 && mFilterHolidayId + 2 < dates.length) {
                mFilterDateTextView.setText(dates[mFilterHolidayId + 2]);
            } else {
                mFilterDateTextView.setText(R.string.activity_filter_date);
            }

            String[] sorts = this.getResources().getStringArray(R.array.activity_filter_sort_array);
            // The sort id is the array index directly, because onClick gives sort string i the id
            // i.
            if (mFilterSortId >= 0 && mFilterSortId < sorts.length) {
                mFilterTypeTextView.setText(sorts[mFilterSortId]);
            } else {
                mFilterTypeTextView.setText(R.string.activity_filter_sort);
            }

        }
    }

    private void initHomeView() {
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        float width = dm.widthPixels;
        
        // Float arithmetic: on a 1080-pixel-wide screen this is 1080 * 4 / 15 = 288, plus the
        // filter bar height in pixels.
        scaleHeight = width * 4/15 + getResources().getDimensionPixelSize(R.dimen.activity_filter_height);
        mSearchListCurrentPage = 1;
        mFilterLocationTextView = (TextView) getActivity().findViewById(
                R.id.activity_filter_location_textview);
        mFilterDateTextView = (TextView) getActivity().findViewById(
                R.id.activity_filter_date_textview);
        mFilterTypeTextView = (TextView) getActivity().findViewById(R.id.activity_filter_type_textview);
        mActionBar = (CommonActionBar) getActivity().findViewById(R.id.activity_search_fragment_action_bar);
        mActionBar.setTitle(R.string.tab_activity);
        // Opens the search screen without a request code, so this path never reaches
        // onActivityResult and carries no filters.
        mActionBar.setRightIcon(R.drawable.actionbar_search_btn, new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivitySearchActivity.class);
                startActivity(intent);
            }
        });
        emptyView = (LinearLayout) getActivity().findViewById(R.id.activity_empty_layout);

        ActivityAreaStatistics activityAreaStatistics = ActivityAreaDaoImpl
                .getInstance().findGPSArea();
        if (activityAreaStatistics != null) {
            // The area id is converted to an int with -1 as the fallback, matching the "no
            // location" value used elsewhere.
            mFilterLocationId = StrUtils.toInt(activityAreaStatistics.getId(), -1);
            mFilterLocationTextView.setText(activityAreaStatistics.getName());
        } else {
            mFilterLocationId = -1;
        }
        mFilterLocationLayout = (RelativeLayout) getActivity().findViewById(R.id.activity_filter_location_layout);
        mFilterLocationLayout.setOnClickListener(this);

        mFilterDateLayout = (RelativeLayout) getActivity().findViewById(R.id.activity_filter_holiday_layout);
        mFilterDateLayout.setOnClickListener(this);

        mFilterTypeLayout = (RelativeLayout) getActivity().findViewById(R.id.activity_filter_sort_layout);
        mImageViewArrowData = (ImageView) getActivity().findViewById(
                R.id.activity_filter_imageview_data_arrow);
        mImageViewArrowLocation = (ImageView) getActivity().findViewById(
                R.id.activity_filter_imageview_location_arrow);
        mImageViewArrowType = (ImageView) getActivity().findViewById(R.id.activity_filter_imageview_type_arrow);
        mFilterTypeLayout.setOnClickListener(this);
        
        ptr = (PullToRefreshListView) getActivity().findViewById(R.id.search_account_list);
        ptr.setShowIndicator(false);
        // Lets the user keep scrolling the list while a refresh is in progress.
        ptr.setScrollingWhileRefreshingEnabled(true);
        // The first load shows the progress dialog; the adapter and header are set up afterwards
        // in this method.
        initSearchListData(true);
        initAdversimentData();
        
        mAccountListAdapter = new ActivityAdapter(getActivity(), mActivityList);
        carouselViewPager = (CarouselViewPager)View.inflate(getActivity(), R.layout.activity_adversiment_layout, null); // 轮播图
        carouselViewPager.setOnItemPageClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                ActivitySearchFragment.this.onClicked(v);
            }
        });
        // The carousel is wrapped in a plain LinearLayout so that this one header view can be
        // registered with the sliding menu and hidden or removed later.
        headerLayout = new LinearLayout(getActivity());
        headerLayout.addView(carouselViewPager);
        ptr.getRefreshableView().addHeaderView(headerLayout);
        View footer = LayoutInflater.from(getActivity()).inflate(R.layout.list_footer_image_view, null);
        // The footer takes the page background colour so it blends below the last row.
        footer.setBackgroundColor(getResources().getColor(R.color.bg_color));
        ptr.getRefreshableView().addFooterView(footer);
        onShowSlideMenuListener.onAddIgnoredView(headerLayout);
        ptr.setAdapter(mAccountListAdapter);
        // The adapter is also the scroll listener, so it sees list scroll events.
        ptr.setOnScrollListener(mAccountListAdapter);
        ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down restarts from page 1 and also refreshes the advertisements and the
                // area statistics used by the location popup. No progress dialog is shown because
                // the pull indicator is already visible.
                mSearchListCurrentPage = 1;
                initSearchListData(false);
                initAdversimentData();
                initFilterData();
                // Load more stays off until updateView finds more results than are loaded and
                // switches the mode to BOTH.
                ptr.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // the page index is advanced in updateView after each successful load
                initSearchListData(false);
            }

        });
        
        ptr.setOnItemClickListener(mItemClick);
    }

    private void initSearchListData(boolean isShowDialog) {
        // Hides a previous "no results" view before a new search; the null check covers calls made
        // before initHomeView has bound the view.
        if(emptyView != null) emptyView.setVisibility(View.GONE);
        // Only one search runs at a time, so results of an older query or page cannot overwrite
        // the newer request.
        if (mSearchResultTask != null && mSearchResultTask.getStatus() != AsyncTask.Status.FINISHED) {
            mSearchResultTask.cancel(true);
        }
        // Sends the sort and location filters, the trimmed query (or "" when empty), the current
        // page and a page size of 20.
        mSearchResultTask = new SearchResultTask(mFeedback, -1L,
                0, -1, mFilterSortId
                , mFilterLocationId, StrUtils.isEmpty(queryString) ? "" : queryString.trim(), mSearchListCurrentPage, 20);
        AsyncTaskExecutor.executeConcurrently(mSearchResultTask, new String[] {});

        if (isShowDialog) {
            // show dialog.
            startProgressDialogCustom();
        }
    }
    
    private void initAdversimentData() {
        // Same single-task rule as the search.
        if (advertisementsTask != null && advertisementsTask.getStatus() != AsyncTask.Status.FINISHED) {
            advertisementsTask.cancel(true);
        }
        // The second argument becomes ",1" from ADVERTISMENT_ACTIVITY; results arrive in mFeedback
        // under the action "GetAdvertisementsTask".
        advertisementsTask = new GetAdvertisementsTask(mFeedback, "", "," + ADVERTISMENT_ACTIVITY, mFilterLocationId);
        advertisementsTask.execute(new String[] {});
    }
    
    private void initFilterData(){
        // Runs without a feedback callback; no result is handled in this fragment.
        GetActivityAreaStatisticsTask getActivityAreaStatisticsTask = new GetActivityAreaStatisticsTask(
                getActivity());
        AsyncTaskExecutor.executeConcurrently(getActivityAreaStatisticsTask, new String[] {});
    }

    private AdapterView.OnItemClickListener mItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

            // Data rows start at list position 2, so row k shows mActivityList.get(k - 2);
            // positions 0 and 1 (headers) and the footer row at size + 2 are ignored.
            if (position < 2 || position == mActivityList.size() + 2) {
                return;
            }

            // For example, position 2 opens the first loaded activity, mActivityList.get(0).
            BaseActivity baseActivity = mActivityList.get(position - 2);
            baseActivity.getId();
            Intent intent = new Intent(getActivity(),
                    ActivitySearchDetailActivity.class);
            // The detail screen gets the activity id and title under the keys "activityId" and
            // "activityName".
            intent.putExtra("activityId", baseActivity.getId());
            intent.putExtra("activityName", baseActivity.getTitle());
            startActivity(intent);
        }
    };

    private IFeedback mFeedback = new IFeedback() {

        @Override
        public boolean onFeedback(String action, boolean result, Object data) {
            // The search result arrives under "FEED_BACK_SEARCH". The progress dialog is dismissed
            // whether or not the request succeeded.
            if (action.equals("FEED_BACK_SEARCH")) {
                dismissProgressDialog();
                @SuppressWarnings("unchecked")
                NetResult<List<Activity>> netResult = (NetResult<List<Activity>>) data;
                if (netResult.isSuccess()) {
                    updateView(netResult);
                } else {
                    // With nothing on screen the user is offered a reload; if a list is already
                    // showing, it is kept and only a toast is shown.
                    if (mActivityList.isEmpty()) {
                    	showReloadDialog();
                    } else {
                        ToastUtil.showShortToast(R.string.toast_network_error);
                    }
                    ptr.onRefreshComplete();
                    // After a failure only pull-down stays enabled, so a failed page cannot be
                    // retried by pulling up.
                    ptr.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
                }
            } else if(action.equalsIgnoreCase("GetAdvertisementsTask")){
                @SuppressWarnings("unchecked")
                NetResult<List<Advertisement>> netResult = (NetResult<List<Advertisement>>) data;
                // A failed advertisement request leaves the carousel as it was.
                if(netResult.isSuccess()){
                    updateAdversimentView(netResult);
                }
            }

            // Always returns false for every action.
            return false;
        }
    };
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the search task is cancelled here; the advertisement task is left running.
        if (mSearchResultTask != null && mSearchResultTask.getStatus() != AsyncTask.Status.FINISHED) {
            mSearchResultTask.cancel(true);
        }
    }

    private void updateAdversimentView(NetResult<List<Advertisement>> netResult){
        // The list is replaced rather than appended, keeping indexes aligned with the image paths
        // passed to the carousel.
        advertisements.clear();
        advertisements.addAll(netResult.getObject());
        List<String> imagePath = new ArrayList<String>();
        for (Advertisement advertisement : netResult.getObject()) {
            imagePath.add(advertisement.getPictureUrl());
        }
        
        // With no advertisements the carousel is hidden, but its header wrapper stays in the list.
        if(!imagePath.isEmpty()){
            carouselViewPager.setVisibility(View.VISIBLE);
        carouselViewPager.onDataChange(imagePath);
        }else{
            carouselViewPager.setVisibility(View.GONE);
        }
    }
    
    private void updateView(NetResult<List<Activity>> netResult) {
        List<Activity> list = netResult.getObject();
        // The flag is captured before the page index is incremented below, so the scroll-to-top at
        // the end still knows a first page was loaded.
        boolean isFirstPage = mSearchListCurrentPage == 1;
        if (mSearchListCurrentPage == 1) {
            mActivityList.clear();
        }

        if (!CollectionUtil.isCollectionEmpty(list)) {
            mActivityList.addAll(list);
            if (netResult.getOtherObject() != null) {
                // For example, with a total of 45: page 1 loads 20, and 20 < 45 keeps both pull
                // directions and moves to page 2. After page 3 all 45 are loaded, so only
                // pull-down remains.
                mSearchListCurrentPage++;
                ActivityListCollector collector = (ActivityListCollector) netResult.getOtherObject();
                if (mActivityList.size() < collector.getTotal()) {
                    ptr.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
                } else {
                    ptr.onRefreshComplete();
                    ptr.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        } else {
            // An empty page disables both pull directions. The next full reload, such as a filter
            // change or a query, runs initSearchListData again, and updateView sets a new mode
            // from that result.
            ptr.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.DISABLED);
        }

        // Shown when the first page returns nothing or the list is otherwise empty after merging.
        if (mActivityList.size() == 0) {
            showEmptyView();
        }
        
        mAccountListAdapter.notifyDataSetChanged();
        ptr.onRefreshComplete();
        // When the first page was just shown, scroll back to the top.
        if (isFirstPage) {
            ptr.getRefreshableView().setSelection(0);
        }
    }

    private void showEmptyView() {
        // Brought to the front so it draws over the list.
        emptyView.setVisibility(View.VISIBLE);
        emptyView.bringToFront();
    }

    /**
     * Public entry to restart from page 1. The list is emptied at once, and the adapter is
     * notified only if initHomeView has already created it.
     */
    public void notifyDataChange() {
        mSearchListCurrentPage = 1;
        mActivityList.clear();
        if (mAccountListAdapter != null) {
            mAccountListAdapter.notifyDataSetChanged();
        }
        initSearchListData(true);
    }

    private enum FilterType {
        FilterTypeLocation, FilterTypeDate, FilterTypeCatagary,
    }

    @Override
    public void onClick(View v) {
        List<ActivityAreaStatistics> activityStatistics;
        ActivityStatistic[] items;
        switch (v.getId()) {
            case R.id.activity_filter_location_layout:
                activityStatistics = ActivityAreaDaoImpl.getInstance().queryForAllOrderby(
                        ActivityAreaStatistics.class, "sequence", true);
                // Areas are read from the local database ordered by "sequence"; their own ids are
                // kept so a selection maps straight to mFilterLocationId.
                items = new ActivityStatistic[activityStatistics.size()];
                for (int i = 0; i < activityStatistics.size(); i++) {
                    items[i] = activityStatistics.get(i);
                }

                showPopup(v, items, FilterType.FilterTypeLocation, mImageViewArrowLocation);
                break;
            case R.id.activity_filter_holiday_layout:
                String[] dates = this.getResources().getStringArray(
                        R.array.activity_filter_holiday_array);
                items = new ActivityStatistic[dates.length];
                int j = 0;
                for (String date : dates) {
                    ActivityStatistic activityStatistic = new ActivityStatistic();
                    activityStatistic.setName(date);
                    // The ids run from -2: index 0 gets -2, which the popup treats as a
                    // non-selectable row, and index 1 gets -1, the "any date" value.
                    activityStatistic.setId(j - 2L);
                    items[j] = activityStatistic;

                    j++;
                }

                showPopup(v, items, FilterType.FilterTypeDate, mImageViewArrowData);
                break;
            case R.id.activity_filter_sort_layout:
                String[] sorts = this.getResources().getStringArray(
                        R.array.activity_filter_sort_array);
                // One extra slot holds a title row with id -2, which the popup ignores. Sort
                // string i sits at index i + 1 with id i, so a 3-entry array gives ids -2, 0, 1,
                // 2.
                items = new ActivityStatistic[sorts.length + 1];
                
                int i = 0;
                ActivityStatistic sort = new ActivityStatistic();
                sort.setName(getString(R.string.activity_filter_sort_title));
                sort.setId(-2L);
                items[i] = sort;

                for (String ort : sorts) {
                    ActivityStatistic activityStatistic = new ActivityStatistic();
                    activityStatistic.setName(ort);
                    activityStatistic.setId((long) i);
                    items[i + 1] = activityStatistic;

                    i++;
                }

                showPopup(v, items, FilterType.FilterTypeCatagary, mImageViewArrowType);
                break;
            default:
                break;
        }
    }

    private void showPopup(View v, final ActivityStatistic[] items, final FilterType type, final ImageView mImageViewArrow) {
        // Each popup is a third of the screen wide; for example, 360 pixels on a 1080-pixel
        // screen.
        int screen = this.getResources().getDisplayMetrics().widthPixels;
        List<Popup> listPopups = new ArrayList<Popup>();
        for (int i = 0; i < items.length; i++) {
            Popup popup = new Popup();
            popup.setText(items[i].getName());
            popup.setId(items[i].getId());
            if (type == FilterType.FilterTypeLocation) {
                // Only location rows carry a sequence value.
                popup.setSequence(items[i].getSequence());
            }
            listPopups.add(popup);
        }

        final PopupWinWidget popupWinWidget = new PopupWinWidget(getActivity(),
                screen / 3);
        popupWinWidget.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ids below -1 mark title rows: the sort title and the first holiday entry, both
                // -2. Tapping them neither dismisses the popup nor searches.
                if (items[position].getId() < -1) {
                    return;
                }
                
                switch (type) {
                    case FilterTypeLocation:
                        mFilterLocationTextView.setText((items[position]).getName());
                        // StrUtils.toInt gives the fallback (-1 here, 0 for sort) when the id
                        // cannot be converted.
                        mFilterLocationId = StrUtils.toInt(items[position].getId(), -1);

                        break;
                    case FilterTypeDate:
                        mFilterDateTextView.setText((items[position]).getName());
                        mFilterHolidayId = StrUtils.toInt(items[position].getId(), -1);
                        break;
                    case FilterTypeCatagary:
                        mFilterTypeTextView.setText((items[position]).getName());
                        mFilterSortId = StrUtils.toInt(items[position].getId(), 0);
                        break;
                    default:
                        break;
                }
                // Any filter change restarts at page 1 with the dialog and logs an analytics event
                // using the new location.
                mSearchListCurrentPage = 1;
                initSearchListData(true);
                sendUmengSearchEvent();
                popupWinWidget.dismiss();
            }
        });
        popupWinWidget.addItems(listPopups);
        popupWinWidget.showAsDropDown(v, 0,
                getResources().getDimensionPixelSize(R.dimen.activity_filter_popup_offy));
    }

    @Override
    public boolean onClose() {
        // Clearing the search view drops the query and reloads page 1 without a dialog; returning
        // false lets the view apply its default close behaviour.
        reset();
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        ViewUtil.hideKeyBoard(getActivity());
        mSearchListCurrentPage = 1;
        // The query is stored untrimmed; initSearchListData trims it when building the request.
        queryString = query;
        initSearchListData(true);
        sendUmengSearchEvent();
        return false;
    }
    
    public void sendUmengSearchEvent(){
        // The location id is looked up as a city id in the static database; an unknown id sends an
        // empty location name.
        CityInfo city = HikingDBHelper.getInstance(getActivity()).queryByCityId(mFilterLocationId);
        String loction = "";
        if (city != null) {
            loction = city.getName();
        }
        UMengUtil.sendActivitySearchEvent(getActivity(), loction, "");
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning true consumes each keystroke, so searches start only on submit.
        return true;
    }

    public void reset() {
        queryString = "";
        mSearchListCurrentPage = 1;
        initSearchListData(false);
    }

    @Override
    public void onClicked(View v) {
        // While the sliding menu is shown, a carousel tap goes to openSlideMenu instead of opening
        // an advertisement.
        if(onShowSlideMenuListener.isSlidingMenuShow()){
            onShowSlideMenuListener.openSlideMenu();
            return;
        }
        // The carousel stores each page's index in its content description; that index must fall
        // within advertisements, otherwise get throws.
        Advertisement advertisement = advertisements.get(Integer.parseInt(v.getContentDescription().toString()));
        if(advertisement.getObjectType().equalsIgnoreCase(ADVERTISMENT_ACTIVITY)){
            Intent intent = new Intent(getActivity(), ActivitySearchDetailActivity.class);
            intent.putExtra("activityId",advertisement.getObjectId());
            intent.putExtra("activityName", advertisement.getTitle());
            // Object type "1" opens activity details, passing 3 under the from-type key.
            intent.putExtra("com.briralix.hiker.activity.detail.from.type", 3);
            startActivity(intent);
        }else if(advertisement.getObjectType().equalsIgnoreCase(ADVERTISMENT_OTHER)){
            Intent intent = new Intent(getActivity(),AdvertismentActivity.class);
            intent.putExtra("AdvertismentTitle", advertisement.getTitle());
            intent.putExtra("AdvertismentUrl", advertisement.getUrl());
            // Sharing uses the advertisement's share picture, or the carousel image when none is
            // set.
            if(StrUtils.isEmpty(advertisement.getSharePic())){
                intent.putExtra("AdvertismentPicture", advertisement.getPictureUrl());
            }else{
                intent.putExtra("AdvertismentPicture", advertisement.getSharePic());
            }
            startActivity(intent);
        }
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The header is re-registered with the sliding menu while visible and unregistered
            // when hidden, so its swipes reach the pager only while the fragment is shown.
            carouselViewPager.startTask();
            onShowSlideMenuListener.onAddIgnoredView(headerLayout);
        } else {
            if(null != carouselViewPager){
                carouselViewPager.stopTask();
                onShowSlideMenuListener.onRemoveIgnoredView(headerLayout);
            }
        }
    }
    
    
    @Override
    public void onPause() {
        super.onPause();
        // Auto-scrolling stops while the fragment is paused and restarts in onResume.
        carouselViewPager.stopTask();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        carouselViewPager.startTask();
    }
}
