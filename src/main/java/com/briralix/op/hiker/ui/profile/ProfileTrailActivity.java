/*
 * Shows a user's trail destinations as two swipeable pages, each with a matching tab. initView
 * builds a TabHost with two tabs and a ViewPager holding one WishedFragment and one
 * VisitedFragment. A listener on each widget moves the other, so tapping a tab turns the page and
 * swiping selects the tab. The starting page comes from the launching intent.
 */
package com.briralix.op.hiker.ui.profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.BaseActivity;

public class ProfileTrailActivity extends BaseActivity {
    /**
     * Intent extra that picks the starting page; its value should be WISHED or VISITED.
     */
    public static final String TAB_CURRENTITEM = "com.briralix.op.hiker.ui.profile.ProfileTrailActivity.currentitem";

    /**
     * Page indexes, used both as ViewPager positions and in the fragment lookup.
     */
    public static final int WISHED = 0;
    public static final int VISITED = 1;

    private static final String TAB_LABEL_1 = "tab1";
    private static final String TAB_LABEL_2 = "tab2";

    private ViewPager mViewPager;
    private FragmentPagerAdapter mFragmentAdapter;
    private TabHost mTabHost;
    private WishedFragment mWishedFragment;
    private VisitedFragment mVisitedFragment;
    private int mCurrentItem = WISHED;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_trail_layout);
        // If the extra is missing, the first page (WISHED) is shown.
        mCurrentItem = this.getIntent().getIntExtra(TAB_CURRENTITEM, WISHED);

        setTitle("目的地");
        initView();

    }

    @Override
    protected void initView() {
        super.initView();

        // init tabHost
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup();

        View view1 = LayoutInflater.from(ProfileTrailActivity.this).inflate(
                R.layout.tab_widget_trail_fragment, null);
        TextView tab1Tv = (TextView) view1.findViewById(R.id.trail_tab_label);
        tab1Tv.setText("想去");
        mTabHost.addTab(mTabHost.newTabSpec(TAB_LABEL_1).setIndicator(view1)
                .setContent(R.id.tab1));

        View view2 = LayoutInflater.from(ProfileTrailActivity.this).inflate(
                R.layout.tab_widget_trail_fragment, null);
        TextView tab2Tv = (TextView) view2.findViewById(R.id.trail_tab_label);
        tab2Tv.setText("去过");
        mTabHost.addTab(mTabHost.newTabSpec(TAB_LABEL_2).setIndicator(view2)
                .setContent(R.id.tab2));

        // The listener is added after both tabs exist, so adding the tabs does not fire it. It
        // reads mViewPager, which is assigned further down before any user tap can reach it.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                if (TAB_LABEL_1.equals(tabId)) {
                    mViewPager.setCurrentItem(0);
                } else {
                    mViewPager.setCurrentItem(1);
                }
            }
        });

        // init viewpager
        mViewPager = (ViewPager) findViewById(R.id.profile_trail_viewpager);
        mWishedFragment = new WishedFragment();
        mVisitedFragment = new VisitedFragment();

        mFragmentAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Fragment getItem(int position) {
                // Position 0 gives the wished fragment and any other position gives the visited
                // one. Both fragments are created once, so the adapter returns the same instances
                // each time.
                return position == WISHED ? mWishedFragment : mVisitedFragment;
            }
        };
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Mirrors the tab listener: page 0 selects tab 0 and every other page selects tab
                // 1.
                if (position == WISHED) {
                    mTabHost.setCurrentTab(0);
                } else {
                    mTabHost.setCurrentTab(1);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        mViewPager.setAdapter(mFragmentAdapter);
        // Runs after setAdapter, because the pager has no pages to select before an adapter is
        // attached.
        mViewPager.setCurrentItem(mCurrentItem);
    }

    @Override
    protected void refreshData() {

    }

}
