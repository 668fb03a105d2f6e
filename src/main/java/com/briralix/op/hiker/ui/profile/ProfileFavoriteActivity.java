/*
 * Shows the user's collected travelogs and pictures on two pages, with a TabHost row above a
 * ViewPager. The tab listener moves the pager and the page listener moves the tab, so both point
 * at the same index. The starting page comes from the TAB_CURRENTITEM intent extra, which matches
 * FAVORITE_TRAVELOG or FAVORITE_PHOTO.
 */
package com.briralix.op.hiker.ui.profile;

import android.content.Intent;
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
import com.briralix.op.hiker.ui.fragment.CollectedTravelogFragment;

public class ProfileFavoriteActivity extends BaseActivity {

    /**
     * Tab tags; onTabChanged maps the first tag to page 0 and any other tag to page 1.
     */
    private final static String TAB_LABEL_1 = "tab1";
    private final static String TAB_LABEL_2 = "tab2";
    public static final int FAVORITE_TRAVELOG = 0;
    public static final int FAVORITE_PHOTO = 1;
    public static final String TAB_CURRENTITEM = "com.briralix.op.hiker.ui.profile.ProfileFavoriteActivity.currentitem";
    private int mCurrentItem = 0;
    private TabHost mTabHost;
    private ViewPager mViewPager;
    private FragmentPagerAdapter mFragmentAdapter;
    private CollectedTravelogFragment mTravelogFragment;
    private CommendPictureFragment mPicFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_trail_layout);
        Intent filterIntent = getIntent();
        // Starts on page 0 when the caller supplies no extra.
        mCurrentItem = filterIntent.getIntExtra(TAB_CURRENTITEM, 0);
        setTitle("赞");
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        // setup must be called before addTab when the TabHost is looked up by id instead of being
        // hosted by a TabActivity.
        mTabHost.setup();
        View tagTrail = LayoutInflater.from(this).inflate(R.layout.tab_widget_trail_fragment, null);
        ((TextView) tagTrail.findViewById(R.id.trail_tab_label)).setText("游记");
        mTabHost.addTab(mTabHost.newTabSpec(TAB_LABEL_1).setIndicator(tagTrail).setContent(R.id.tab1));
        View tagPic = LayoutInflater.from(this).inflate(R.layout.tab_widget_trail_fragment, null);
        ((TextView) tagPic.findViewById(R.id.trail_tab_label)).setText("图片");
        mTabHost.addTab(mTabHost.newTabSpec(TAB_LABEL_2).setIndicator(tagPic).setContent(R.id.tab2));
        // This listener reads mViewPager, which is assigned below; it is registered only after
        // both tabs have been added.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tag) {
                if (TAB_LABEL_1.equals(tag)) {
                    mViewPager.setCurrentItem(0);
                } else {
                    mViewPager.setCurrentItem(1);
                }
            }
        });
        mViewPager = (ViewPager) findViewById(R.id.profile_trail_viewpager);
        // Both fragments are created up front, and getItem returns these same instances; position
        // 0 is travelogs and any other position is pictures.
        mTravelogFragment = new CollectedTravelogFragment();
        mPicFragment = new CommendPictureFragment();
        mFragmentAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return mTravelogFragment;
                } else {
                    return mPicFragment;
                }
            }
        };
        // Mirrors swipes back onto the tabs, so a swipe to page 1 selects the second tab.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    mTabHost.setCurrentTab(0);
                } else {
                    mTabHost.setCurrentTab(1);
                }
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            
            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        // The adapter is set before the start page is chosen, since setCurrentItem needs an
        // adapter in order to move to that page.
        mViewPager.setAdapter(mFragmentAdapter);
        mViewPager.setCurrentItem(mCurrentItem);
    }

    @Override
    protected void refreshData() {
    }
}
