/*
 * Builds the home screen that lists hiking activities for the chosen area: a pull-to-refresh list
 * whose header holds an ad carousel and a category carousel, with an area picker on the action bar
 * title. initHomeView first shows categories and activities cached in the local DAOs, then starts
 * background tasks for categories, ads and one page of hot activities. All three tasks report back
 * through the single mFeedback callback, which routes each result to an update method by its
 * notify key. The shared fields mLocationId and mCurrentPage decide each activity request: page 1
 * replaces the list and later pages append to it. Changing the area from the popup or in onResume
 * resets paging and reloads the ads and activities.
 */
package com.briralix.op.hiker.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.database.ActivityAreaDaoImpl;
import com.briralix.op.hiker.database.ActivityCatDaoImpl;
import com.briralix.op.hiker.database.ActivityDaoImpl;
import com.briralix.op.hiker.database.staticdb.HikingDBHelper;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.collector.ActivityListCollector;
import com.briralix.op.hiker.model.Activity;
import com.briralix.op.hiker.model.ActivityAreaStatistics;
import com.briralix.op.hiker.model.ActivityCat;
import com.briralix.op.hiker.model.Advertisement;
import com.briralix.op.hiker.model.CityInfo;
import com.briralix.op.hiker.model.Popup;
import com.briralix.op.hiker.model.base.BaseActivity;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.ActivityHotTask;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.GetActivityCatTask;
import com.briralix.op.hiker.task.GetAdvertisementsTask;
import com.briralix.op.hiker.ui.activity.ActivitySearchActivity;
import com.briralix.op.hiker.ui.activity.ActivitySearchDetailActivity;
import com.briralix.op.hiker.ui.activity.AdvertismentActivity;
import com.briralix.op.hiker.ui.adapter.ActivityAdapter;
import com.briralix.op.hiker.ui.widget.CarouselCatsViewPager;
import com.briralix.op.hiker.ui.widget.CarouselViewPager;
import com.briralix.op.hiker.ui.widget.CommonActionBar;
import com.briralix.op.hiker.ui.widget.CustomViewFlipper;
import com.briralix.op.hiker.ui.widget.PopupWinWidget;
import com.briralix.op.hiker.util.CollectionUtil;
import com.briralix.op.hiker.util.FileUtil;
import com.briralix.op.hiker.util.ResourceUtil;
import com.briralix.op.hiker.util.StrUtils;
import com.briralix.op.hiker.util.ToastUtil;
import com.briralix.op.hiker.util.UMengUtil;
import com.briralix.op.hiker.util.UserLocationUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Both click interfaces are implemented, but only onClicked does any work; the ad carousel's page
 * listener forwards its taps to it.
 */
public class ActivityGridFragment extends BaseFragment implements OnClickListener,
        CustomViewFlipper.IOnClickedListener {

    private static final String LOG_TAG = ActivityGridFragment.class.getSimpleName();

    private PullToRefreshListView mListView;

    /**
     * Backing list handed to ActivityAdapter; it is only changed in place with clear and addAll,
     * so the adapter sees new rows once notifyDataSetChanged is called.
     */
    private List<BaseActivity> mListActivity = new ArrayList<BaseActivity>();

    /**
     * Ads in the same order as the carousel pictures, with the configured special ad first when
     * present; onClicked indexes into this list.
     */
    private List<Advertisement> mAdDataList = new ArrayList<Advertisement>();

    private ActivityAdapter mActivityadapter;

    private CarouselViewPager mCarouselAdViewPager;

    private CarouselCatsViewPager mCarouselCatsViewPager;

    private ActivityHotTask mActivityHotTask;

    private GetAdvertisementsTask mAdTask;

    /**
     * Built in initHomeView only when FileUtil reports a special activity; otherwise it stays
     * null.
     */
    private Advertisement mAdvertisementDefault;

    private View mHeadView;

    private View mHeadViewNoResult;

    private float scaleHeight;

    private OnShowSlideMenuListener onShowSlideMenuListener;

    private CommonActionBar mActionBar;

    private List<ActivityCat> mCatsDataList;

    private List<ActivityAreaStatistics> mListArea;

    /**
     * Area whose ads and activities are requested; it is cast to int for the city lookup.
     */
    private long mLocationId;

    /**
     * One-based page that the next activity request asks for; it is reset to 1 for a fresh load
     * and advanced after each non-empty page that carries a collector.
     */
    private int mCurrentPage = 1;

    private static final String ADVERTISMENT_ACTIVITY = "1";

    private static final String ADVERTISMENT_OTHER = "2";

    /**
     * Set when the area changes, so that the next activity result scrolls the list back to its
     * first row once.
     */
    private boolean mNeedScrollToTop = false;

    /**
     * Last value seen by onHiddenChanged, so onResume does not restart the carousel for a fragment
     * that is hidden.
     */
    private boolean mIsHidden = false;

    /**
     * True until the first onResume, which sends the home-view event once; after that,
     * onHiddenChanged sends it each time the fragment is shown.
     */
    private boolean mIsFristIn = true;

    @Override
    public void onAttach(android.app.Activity activity) {
        super.onAttach(activity);

        try {
            // The host activity is expected to implement OnShowSlideMenuListener; initHomeView,
            // onClicked and onHiddenChanged all call it. A failed cast is only printed.
            onShowSlideMenuListener = (OnShowSlideMenuListener) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title defaults to the all-area string and becomes the city name when the stored
        // location id matches a city row; a failed lookup keeps the default.
        setTitle(R.string.all_area);
        mLocationId = UserLocationUtil.getLoactionId(getActivity());
        try {
            CityInfo cityInfo = HikingDBHelper.getInstance(getActivity()).queryByCityId(
                    (int) mLocationId);
            if (cityInfo != null) {
                setTitle(cityInfo.getName());
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected boolean isSendUmeng() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_grid_content, container, false);
        return rootView;
    }

    @Override
    protected void refreshData() {
        initActivityCats(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initHomeView();
    }

    private void initHomeView() {
        // The views are found through getActivity(), so the fragment layout must already be
        // attached, as it is by onActivityCreated.
        mActionBar = (CommonActionBar) getActivity().findViewById(
                R.id.activity_grid_content_common_actionbar);
        mActionBar.setTitle(getTitle());
        mActionBar.setRightIcon(R.drawable.actionbar_search_btn, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivitySearchActivity.class);
                startActivity(intent);
            }
        });

        // Areas are loaded once here, ordered by the sequence column; every popup is built from
        // this snapshot.
        mListArea = ActivityAreaDaoImpl.getInstance().queryForAllOrderby(
                ActivityAreaStatistics.class, "sequence", true);
        mActionBar.setTitleListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showPopup(mActionBar.getTitleView(), mListArea);
            }
        });

        float width = getResources().getDisplayMetrics().widthPixels;
        scaleHeight = 4.0f * width / 15.0f + getResources().getDimensionPixelSize(R.dimen.activity_filter_height);

        // The head view holds both carousels and becomes a list header, so list item positions are
        // shifted by the header count.
        mHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_grid_content_headview, null);

        mHeadViewNoResult = LayoutInflater.from(getActivity()).inflate(
                R.layout.activity_search_list_item_no_result, null);
        // Stays hidden until updateHotActivity finds the list empty; it is placed inside the
        // footer frame below.
        mHeadViewNoResult.setVisibility(View.GONE);

        mCarouselAdViewPager = (CarouselViewPager) mHeadView.findViewById(
                R.id.activity_grid_content_head_view_carouse_viewpager);
        mCarouselCatsViewPager = (CarouselCatsViewPager) mHeadView.findViewById(
                R.id.activity_grid_content_head_view_carouse_cats_viewpager);

        mCarouselAdViewPager.setOnItemPageClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityGridFragment.this.onClicked(v);
            }
        });

        mCarouselCatsViewPager.setOnItemPageClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.v(LOG_TAG, " v.getContentDescription():" + v.getContentDescription());
                Intent intent = new Intent(getActivity(), ActivitySearchActivity.class);
                // Tapping the "all" category sends an empty keyword, and any other category sends
                // its content description as the keyword; both mark the search as coming from a
                // category.
                if (getResources().getString(R.string.activity_cat_all).equals(
                        v.getContentDescription())) {
                    intent.putExtra("com.briralix.op.hiker.activity.search.keyword", "");
                } else {
                    intent.putExtra("com.briralix.op.hiker.activity.search.keyword",
                            v.getContentDescription());
                }
                intent.putExtra("com.briralix.op.hiker.activity.search.is.from.category",
                        true);
                startActivity(intent);
            }
        });

        // Adds the header to the host's slide-menu ignore list; onHiddenChanged removes it and
        // adds it back as the fragment is hidden and shown.
        onShowSlideMenuListener.onAddIgnoredView(mHeadView);

        mListView = (PullToRefreshListView) getActivity().findViewById(
                R.id.activity_grid_content_refreshlistview);
        mListView.setShowIndicator(false);
        mListView.setScrollingWhileRefreshingEnabled(true);
        // Starts with pull-up only, which loads the next page; updateHotActivity later switches to
        // BOTH or PULL_FROM_START depending on whether more rows remain.
        mListView.setMode(Mode.PULL_FROM_END);

        mListView.getRefreshableView().addHeaderView(mHeadView);

        FrameLayout layout = (FrameLayout) LayoutInflater.from(getActivity()).inflate(
                R.layout.list_footer_image_view, null);
        layout.setBackgroundColor(getResources().getColor(R.color.accounting_bg));
        layout.addView(mHeadViewNoResult);
        mListView.getRefreshableView().addFooterView(layout);

        mCatsDataList = new ArrayList<ActivityCat>();
        mActivityadapter = new ActivityAdapter(getActivity(), mListActivity, true);
        mListView.setAdapter(mActivityadapter);

        mListView.setOnScrollListener(mActivityadapter);
        mListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count the header rows. With one header, position 1 maps to index 0.
                // Taps on the header, or on the footer at size plus one, fall outside the range
                // and are ignored.
                int count = mListView.getRefreshableView().getHeaderViewsCount();
                if (position - count < 0 || position - count >= mListActivity.size()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), ActivitySearchDetailActivity.class);
                BaseActivity tempActivity = mListActivity.get(position - count);
                intent.putExtra("activityId",
                        tempActivity.getId());
                intent.putExtra("activityName",
                        tempActivity.getTitle());
                intent.putExtra("com.briralix.hiker.activity.detail.from.type",
                        1);
                startActivity(intent);
            }
        });
        mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down resets to page 1 so the result replaces the list, and it also reloads
                // ads and categories without the dialog.
                mCurrentPage = 1;
                initActivity();
                initAdversiment();
                initActivityCats(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up requests mCurrentPage, which the previous result has already advanced.
                initActivity();
            }

        });

        // A special activity set in local configuration becomes a default ad of the activity type,
        // shown first in the carousel.
        if (FileUtil.isActivitySpecialConfiged(getActivity())) {
            long pictrueId = FileUtil.getActivitySpecialId(getActivity());
            String title = FileUtil.getActivitySpecialTitle(getActivity());
            mAdvertisementDefault = new Advertisement();
            mAdvertisementDefault.setObjectType(ADVERTISMENT_ACTIVITY);
            mAdvertisementDefault.setObjectId(pictrueId);
            mAdvertisementDefault.setTitle(title);
        }

        // Cached data is shown at once. The network results then replace it: categories through
        // updateActivityCats, and activities when the page-1 result clears the list.
        List<ActivityCat> list = ActivityCatDaoImpl.getInstance().queryForAll(ActivityCat.class);
        updateActivityCats(list);
        initAdversiment();
        initActivityCats(false);

        List<Activity> tempList = ActivityDaoImpl.getInstance().queryForAll(Activity.class);
        if (tempList != null) {
            mListActivity.addAll(tempList);
            mActivityadapter.notifyDataSetChanged();
        }
        // Shows the refresh indicator while the first page-1 request runs.
        mListView.setRefreshing();
        initActivity();
    }

    /**
     * Each area becomes a Popup with its name, id and sequence, in the same order, so a clicked
     * position indexes list directly. The popup is a third of the screen width wide and appears
     * 100 px left of the title.
     */
    private void showPopup(View view, final List<ActivityAreaStatistics> list) {

        float width = getResources().getDisplayMetrics().widthPixels;
        List<Popup> listPopups = new ArrayList<Popup>();
        for (int i = 0; i < list.size(); i++) {
            Popup popup = new Popup();
            popup.setText(list.get(i).getName());
            popup.setId(list.get(i).getId());
            popup.setSequence(list.get(i).getSequence());
            listPopups.add(popup);
        }
        final PopupWinWidget popupWinWidget = new PopupWinWidget(getActivity(), (int) width / 3,
                false);

        popupWinWidget.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only entries whose id is at least -1 are acted on. A choice resets paging, saves
                // the id so that onResume sees no change, asks for a scroll to the top, and
                // reloads ads and activities.
                if (list.get(position).getId() >= -1L) {
                    mCurrentPage = 1;
                    mLocationId = list.get(position).getId();
                    UserLocationUtil.saveLocationId(getActivity(), mLocationId);
                    mNeedScrollToTop = true;
                    mActionBar.setTitle(list.get(position).getName());
                    popupWinWidget.dismiss();
                    mListView.setRefreshing();
                    initAdversiment();
                    initActivity();
                }
            }
        });
        popupWinWidget.addItems(listPopups);
        popupWinWidget.showAsDropDown(view, -100, 0);
    }

    /**
     * Single callback shared by the category, ad and hot-activity tasks, dispatched on the notify
     * key; it returns false in every branch.
     */
    private IFeedback mFeedback = new IFeedback() {
        @Override
        public boolean onFeedback(String notifyKey, boolean hasError, Object result) {

            // Dismisses the dialog opened by initActivityCats(true). A failed or non-NetResult
            // result leaves the current categories in place.
            if (notifyKey.equalsIgnoreCase("FEED_BACK_GETACTIVITY_CAT")) {
                dismissProgressDialog();
                if (result != null && result instanceof NetResult<?>) {
                    NetResult<List<ActivityCat>> catsResult = (NetResult<List<ActivityCat>>) result;
                    if (catsResult.isSuccess()) {
                        List<ActivityCat> list = catsResult.getObject();
                        updateActivityCats(list);
                    }
                }
            } else if (notifyKey.equalsIgnoreCase("GetAdvertisementsTask")) {

                // The ad carousel is rebuilt only when the request succeeds.
                NetResult<List<Advertisement>> netResult = (NetResult<List<Advertisement>>) result;
                if (netResult.isSuccess()) {
                    updateAdversimentView(netResult);
                }

            } else if (notifyKey.equals("com.briralix.op.hiker.task.ActivityHotTask.FEED_BACK_SEARCH")) {
                // The refresh animation ends whatever the outcome. On failure a toast is shown and
                // the list switches to PULL_FROM_START, so pull-up loading stays off until a
                // pull-down refresh.
                dismissProgressDialog();
                mListView.onRefreshComplete();
                NetResult<List<Activity>> netResult = (NetResult<List<Activity>>) result;
                if (netResult.isSuccess()) {
                    updateHotActivity(netResult);
                } else {
                    ToastUtil.showShortToast(R.string.toast_network_error);
                    mListView.setMode(Mode.PULL_FROM_START);
                }
            }
            return false;
        }
    };

    private void initActivityCats(boolean isFromBeginRefresh) {
        if (isFromBeginRefresh) {
            // Only the refreshData path opens the dialog; the category branch of mFeedback closes
            // it.
            startProgressDialogCustom();
        }
        // This task is not kept in a field, so overlapping calls all run and each result is
        // applied.
        GetActivityCatTask mActivityCatTask = new GetActivityCatTask(mFeedback);
        AsyncTaskExecutor.executeConcurrently(mActivityCatTask, new String[0]);
    }

    private void initAdversiment() {
        // Any unfinished earlier ad request is cancelled before a new one starts for the current
        // mLocationId; the second argument evaluates to ",1".
        if (mAdTask != null && mAdTask.getStatus() != AsyncTask.Status.FINISHED) {
            mAdTask.cancel(true);
        }
        mAdTask = new GetAdvertisementsTask(mFeedback, "", "," + ADVERTISMENT_ACTIVITY
                + "", mLocationId);
        AsyncTaskExecutor.executeConcurrently(mAdTask, new String[0]);
    }

    private void initActivity() {
        // An unfinished earlier page request is cancelled first, so mActivityHotTask always holds
        // the newest one; each page asks for 20 rows.
        if (mActivityHotTask != null && mActivityHotTask.getStatus() != AsyncTask.Status.FINISHED) {
            mActivityHotTask.cancel(true);
        }
        mActivityHotTask = new ActivityHotTask(mFeedback, mLocationId, mCurrentPage,
                20);
        AsyncTaskExecutor.executeConcurrently(mActivityHotTask, new String[0]);
    }

    private void updateHotActivity(NetResult<List<Activity>> netResult) {
        List<Activity> list = netResult.getObject();

        // Page 1 is a fresh load, so the cached or older rows are dropped before the result is
        // added.
        if (mCurrentPage == 1) {
            mListActivity.clear();
        }

        if (mNeedScrollToTop) {
            // Posted so that the selection runs after this method, and therefore after
            // notifyDataSetChanged below.
            mListView.getRefreshableView().post(new Runnable() {

                @Override
                public void run() {
                    mListView.getRefreshableView().setSelection(0);
                }
            });
            mNeedScrollToTop = false;
        }
        // With a total of 45, page 1 brings 20 rows, the page becomes 2 and 20 < 45 gives BOTH.
        // Page 2 brings the count to 40 and keeps BOTH. Page 3 adds 5, and 45 is not below 45, so
        // it gives PULL_FROM_START. An empty page also turns pull-up off.
        if (!CollectionUtil.isCollectionEmpty(list)) {
            mListActivity.addAll(list);
            if (netResult.getOtherObject() != null) {
                mCurrentPage++;
                ActivityListCollector activityListCollector = (ActivityListCollector) netResult
                        .getOtherObject();
                if (mListActivity.size() < activityListCollector.getTotal()) {
                    mListView.setMode(Mode.BOTH);
                } else {
                    mListView.setMode(Mode.PULL_FROM_START);
                }
            }
        } else {
            mListView.setMode(Mode.PULL_FROM_START);
        }
        // The no-result footer shows only when no rows remain after this update.
        if (mListActivity.isEmpty()) {
            mHeadViewNoResult.setVisibility(View.VISIBLE);
        } else {
            mHeadViewNoResult.setVisibility(View.GONE);
        }

        mActivityadapter.notifyDataSetChanged();
        mListView.onRefreshComplete();

        if (mCurrentPage == 2) {
        } else if (mCurrentPage == 1) {
        }
    }

    private void updateActivityCats(List<ActivityCat> list) {
        // A null or empty list is ignored, so cached categories stay; otherwise the carousel's
        // data is replaced and the carousel is made visible.
        if (list == null || list.isEmpty()) {
            return;
        }
        mCatsDataList.clear();
        mCatsDataList.addAll(list);
        mCarouselCatsViewPager.setVisibility(View.VISIBLE);
        mCarouselCatsViewPager.onDataChange(mCatsDataList);

    }

    /**
     * Fills two parallel lists: mAdDataList for click handling and picture strings for the
     * carousel. When the special ad is configured, it takes index 0 in both.
     */
    private void updateAdversimentView(NetResult<List<Advertisement>> netResult) {
        mAdDataList.clear();
        if (FileUtil.isActivitySpecialConfiged(getActivity())) {
            mAdDataList.add(mAdvertisementDefault);
        }
        mAdDataList.addAll(netResult.getObject());
        List<String> list = new ArrayList<String>();
        if (FileUtil.isActivitySpecialConfiged(getActivity())) {
            // The configured special ad uses a bundled drawable instead of a downloaded picture.
            String drawabelSplash = "R.drawable.activity_grid_advertisement";
            list.add("drawable://" + ResourceUtil.getResource(drawabelSplash));
        }
        for (Advertisement advertisement : netResult.getObject()) {
            list.add(advertisement.getPictureUrl());
        }
        // The carousel is hidden when there is neither a default ad nor a network ad.
        if (!list.isEmpty()) {
            mCarouselAdViewPager.setVisibility(View.VISIBLE);
            mCarouselAdViewPager.onDataChange(list);
        } else {
            mCarouselAdViewPager.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
    }

    public interface OnShowSlideMenuListener {
        public boolean isSlidingMenuShow();

        public void openSlideMenu();

        public void onAddIgnoredView(View view);

        public void onRemoveIgnoredView(View view);
    }

    @Override
    public void onClicked(View v) {

        // While the slide menu is showing, a carousel tap only calls openSlideMenu and goes no
        // further.
        if (onShowSlideMenuListener.isSlidingMenuShow()) {
            onShowSlideMenuListener.openSlideMenu();
            return;
        }
        // The content description holds the carousel page position, and the mapping allows one
        // extra page at each end. With 3 ads, position 0 maps to index 2, position 4 maps to 0,
        // and position 2 maps to 1.
        int position = Integer.parseInt(v.getContentDescription().toString());
        if (position == 0) {
            position = mAdDataList.size() - 1;
        } else if (position == mAdDataList.size() + 1) {
            position = 0;
        } else {
            position--;
        }

        Advertisement advertisement = mAdDataList.get(position);
        // Type "1" opens the activity detail screen with from-type 3, type "2" opens the ad page,
        // and any other type does nothing.
        if (advertisement.getObjectType().equalsIgnoreCase(ADVERTISMENT_ACTIVITY)) {
            Intent intent = new Intent(getActivity(), ActivitySearchDetailActivity.class);
            intent.putExtra("activityId",
                    advertisement.getObjectId());
            intent.putExtra("activityName",
                    advertisement.getTitle());
            intent.putExtra("com.briralix.hiker.activity.detail.from.type",
                    3);
            intent.putExtra("com.briralix.hiker.activity.detail.send_adview", true);
            startActivity(intent);
        } else if (advertisement.getObjectType().equalsIgnoreCase(ADVERTISMENT_OTHER)) {
            Intent intent = new Intent(getActivity(), AdvertismentActivity.class);
            intent.putExtra("AdvertismentTitle", advertisement.getTitle());
            intent.putExtra("AdvertismentUrl", advertisement.getUrl());
            // The share picture is used when present; otherwise the display picture is sent.
            if (StrUtils.isEmpty(advertisement.getSharePic())) {
                intent.putExtra("AdvertismentPicture", advertisement.getPictureUrl());
            } else {
                intent.putExtra("AdvertismentPicture", advertisement.getSharePic());
            }
            startActivity(intent);
        }
    }

    @Override
    public void onCurrentTabRefresh() {
        super.onCurrentTabRefresh();
        // Jumps to the top and reloads page 1 of activities only; ads and categories are left as
        // they are.
        mCurrentPage = 1;
        if (mListView.getRefreshableView().getChildCount() > 0) {
            mListView.getRefreshableView().setSelection(0);
        }
        mListView.setRefreshing();
        initActivity();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Starts or stops the carousel timer and adds or removes the header from the ignore list;
        // the home-view event is sent each time the fragment is shown again.
        mIsHidden = hidden;
        if (!hidden) {
            mCarouselAdViewPager.startTask();
            onShowSlideMenuListener.onAddIgnoredView(mHeadView);
        } else if (mCarouselAdViewPager != null) {
            mCarouselAdViewPager.stopTask();
            onShowSlideMenuListener.onRemoveIgnoredView(mHeadView);
        }
        if (!hidden) {
            UMengUtil.sendActivityHomeView(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the carousel timer and closes any open dialog while the fragment is in the
        // background.
        mCarouselAdViewPager.stopTask();
        dismissProgressDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mIsFristIn) {
            UMengUtil.sendActivityHomeView(getActivity());
            mIsFristIn = false;
        }
        if (!mIsHidden) {
            mCarouselAdViewPager.startTask();
        }
        // The stored area may have been changed elsewhere. If it differs, the fragment adopts it,
        // restarts at page 1, updates the title, and reloads with the dialog, which the activity
        // result closes.
        long newLocationId = UserLocationUtil.getLoactionId(getActivity());
        if (mLocationId != newLocationId) {
            mNeedScrollToTop = true;
            mLocationId = newLocationId;
            mCurrentPage = 1;
            try {
                CityInfo cityInfo = HikingDBHelper.getInstance(getActivity()).queryByCityId(
                        (int) mLocationId);
                if (cityInfo != null) {
                    mActionBar.setTitle(cityInfo.getName());
                } else {
                    mActionBar.setTitle(R.string.all_area);
                }
            } catch (Exception e) {

            }
            startProgressDialogCustom();
            initAdversiment();
            initActivity();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
