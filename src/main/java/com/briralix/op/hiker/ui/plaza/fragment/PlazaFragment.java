/*
 * Hosts the plaza screen: a two-tab TabHost kept in step with a two-page ViewPager, page 0 the
 * live fragment and page 1 the travel-log fragment. Tab changes move the pager and page swipes
 * move the tabs; tapping the tab already current asks that child to refresh. Time spent on the
 * live page is measured with mStartTime and mEndTime and reported through
 * UMengUtil.sendLivePostView, and showing the travel-log page reports a view event. Activity
 * results and refresh requests go to the child at mCurrentIndex.
 */
package com.briralix.op.hiker.ui.plaza.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.fragment.BaseFragment;
import com.briralix.op.hiker.ui.widget.CommonActionBar;
import com.briralix.op.hiker.util.UMengUtil;
import com.briralix.op.hiker.util.ViewUtil;

public class PlazaFragment extends BaseFragment {
    private static final String TAB_LABEL_1 = "tab1";
    private static final String TAB_LABEL_2 = "tab2";
    private View mRootView;
    private CommonActionBar mActionBar;
    private TabHost mTabHost;
    private ViewPager mViewPager;
    private PlazaTraveLogFragment mTraveLogFragment;
    private PlazaLiveFragment mLiveFragment;
    private FragmentPagerAdapter mFragmentAdapter;
    /**
     * Pager position last reported by onPageSelected; decides which child gets results and
     * refreshes.
     */
    private int mCurrentIndex = 0;
    /**
     * Set by showLogFragment and consumed once in initView to open on the travel-log page.
     */
    private boolean mShowLogFragment = false;
    /**
     * True until the first onResume; holds back the travel-log view event from onPageSelected
     * until onResume has sent its own.
     */
    private boolean mIsFristIn = true;
    /**
     * Start of the current live-page visit, 0 until first set; a duration is sent only when a
     * start exists and the end is later.
     */
    private long mStartTime;
    private long mEndTime;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.plaza_fragment, null);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.tab_plaza);
        initView(savedInstanceState);
    }

    /**
     * Takes effect only when called before initView runs in onActivityCreated; the flag is cleared
     * after one use.
     */
    public void showLogFragment(boolean showLogFragment) {
        mShowLogFragment = showLogFragment;
    }

    private void initView(Bundle savedInstanceState) {
        mActionBar = (CommonActionBar) mRootView.findViewById(R.id.plaza_fragment_action_bar);
        mActionBar.setTitle(getTitle());
        mActionBar.setTitleBarBackgroundClicked(false);
        mTabHost = (TabHost) mRootView.findViewById(android.R.id.tabhost);
        // setup() must run before addTab when the TabHost is looked up from a layout rather than
        // hosted by a TabActivity.
        mTabHost.setup();
        // The tab strip is sized to the action bar height.
        int actiobarHeight = ViewUtil.getActionBarHeight(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, actiobarHeight);
        mTabHost.getTabWidget().setLayoutParams(lp);

        View tab1 = LayoutInflater.from(getActivity()).inflate(R.layout.tab_widget_trail_fragment, null);
        TextView label1 = (TextView) tab1.findViewById(R.id.trail_tab_label);
        label1.setText(getResources().getString(R.string.plaza_fragement_tab_1));
        mTabHost.addTab(mTabHost.newTabSpec(TAB_LABEL_1).setIndicator(tab1).setContent(R.id.tab1));
        View tab2 = LayoutInflater.from(getActivity()).inflate(R.layout.tab_widget_trail_fragment, null);
        TextView label2 = (TextView) tab2.findViewById(R.id.trail_tab_label);
        label2.setText(getResources().getString(R.string.plaza_fragement_tab_2));
        mTabHost.addTab(mTabHost.newTabSpec(TAB_LABEL_2).setIndicator(tab2).setContent(R.id.tab2));
        // TabHost calls this only when the current tab actually changes, so the pager listener
        // setting the same tab back does not start a loop.
        mTabHost.setOnTabChangedListener(new OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                if (TAB_LABEL_1.equals(tabId)) {
                    mStartTime = System.currentTimeMillis();
                    mViewPager.setCurrentItem(0);
                } else {
                    // Leaving the live tab closes its visit. Example: start 1000 ms, end 4500 ms
                    // reports 3500 ms; with no recorded start (0) nothing is sent.
                    mEndTime = System.currentTimeMillis();
                    int durnation = (int) (mEndTime - mStartTime);
                    if (mStartTime > 0 && mEndTime > 0 && mEndTime > mStartTime) {
                        UMengUtil.sendLivePostView(getActivity(), durnation);
                    }
                    mViewPager.setCurrentItem(1);
                }
            }
        });

        // Tapping tab 0 while it is already current refreshes the live child instead of
        // reselecting; otherwise it switches tabs normally.
        mTabHost.getTabWidget().getChildTabViewAt(0).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTabHost.getCurrentTab() == 0) {
                    mLiveFragment.onCurrentTabRefresh();
                } else {
                    mTabHost.setCurrentTab(0);
                }
            }
        });

        mTabHost.getTabWidget().getChildTabViewAt(1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTabHost.getCurrentTab() == 1) {
                    mTraveLogFragment.onCurrentTabRefresh();
                } else {
                    mTabHost.setCurrentTab(1);
                }
            }
        });

        mViewPager = (ViewPager) mRootView.findViewById(R.id.plaza_view_pager);
        // When initView runs again for a recreated view, earlier child fragments are detached
        // before fresh ones are built.
        if (mTraveLogFragment != null && !mTraveLogFragment.isDetached()) {
            getChildFragmentManager().beginTransaction().detach(mTraveLogFragment).commit();
        }
        if (mLiveFragment != null && !mLiveFragment.isDetached()) {
            getChildFragmentManager().beginTransaction().detach(mLiveFragment).commit();
        }
        mTraveLogFragment = new PlazaTraveLogFragment();
        mLiveFragment = new PlazaLiveFragment();
        mFragmentAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Fragment getItem(int position) {
                return position == 0 ? mLiveFragment : mTraveLogFragment;
            }

            // FragmentPagerAdapter may return a fragment already held by the child FragmentManager
            // instead of calling getItem, so the fields are reassigned to the instance actually
            // shown; refresh and result forwarding then reach the attached fragments.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                if (position == 0) {
                    mLiveFragment = (PlazaLiveFragment) fragment;
                } else {
                    mTraveLogFragment = (PlazaTraveLogFragment) fragment;
                }
                return fragment;
            }
        };
        mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the tabs matched to swipes; on the first entry the travel-log view event
                // is left to onResume.
                if (i == 0) {
                    mTabHost.setCurrentTab(0);
                } else {
                    mTabHost.setCurrentTab(1);
                    if (!mIsFristIn) {
                        UMengUtil.sendTravelogHomeView(getActivity());
                    }
                }
                mCurrentIndex = i;
            }
        });

        mViewPager.setAdapter(mFragmentAdapter);

        // Opens directly on the travel-log page when requested; switching the tab also moves the
        // pager through onTabChanged.
        if (mShowLogFragment) {
            mShowLogFragment = false;
            mTabHost.setCurrentTab(1);
            mViewPager.setCurrentItem(1, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume only, starts the live-page timer and reports a travel-log view if
        // the pager opened on page 1.
        if (mIsFristIn) {
            mStartTime = System.currentTimeMillis();
            mIsFristIn = false;
            if (mViewPager.getCurrentItem() == 1) {
                UMengUtil.sendTravelogHomeView(getActivity());
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hidden on the live page reports the visit's duration; shown again restarts the timer and
        // passes the change to the live child. Shown on the travel-log page reports a view.
        if (mViewPager.getCurrentItem() == 0) {
            if (hidden) {
                mEndTime = System.currentTimeMillis();
                int durnation = (int) (mEndTime - mStartTime);
                if (mStartTime > 0 && mEndTime > 0 && mEndTime > mStartTime) {
                    UMengUtil.sendLivePostView(getActivity(), durnation);
                }
            } else {
                mStartTime = System.currentTimeMillis();
                mLiveFragment.onHiddenChanged(hidden);
            }
        }
        if (mViewPager.getCurrentItem() == 1 && !hidden) {
            UMengUtil.sendTravelogHomeView(getActivity());
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the child at the current pager index receives the result.
        if (mCurrentIndex == 0) {
            mLiveFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (mCurrentIndex == 1) {
            mTraveLogFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Nothing of its own to reload; the children handle their own data.
     */
    @Override
    protected void refreshData() {
    }

    /**
     * A refresh request from the host goes to the visible child only.
     */
    @Override
    public void onCurrentTabRefresh() {
        super.onCurrentTabRefresh();
        if (mCurrentIndex == 0) {
            mLiveFragment.onCurrentTabRefresh();
        } else {
            mTraveLogFragment.onCurrentTabRefresh();
        }
    }
}
