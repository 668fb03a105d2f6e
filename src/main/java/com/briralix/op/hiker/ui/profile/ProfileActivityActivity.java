/*
 * Shows either the collected or the joined activity list for a profile in a one-page ViewPager.
 * The TAB_CURRENTITEM extra read in onCreate picks both the title and the fragment. A TabHost is
 * set up but its tab widget is hidden, so there are no tabs to switch. isViewLoginUserInfo
 * compares the viewed profile with the logged-in one.
 */
package com.briralix.op.hiker.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.BaseActivity;

public class ProfileActivityActivity extends BaseActivity {
    public static final String TAB_CURRENTITEM = "com.briralix.op.hiker.ui.profile.ProfileActivityActivity.cuttentitem";
    public static final int FAVORITE_ACTIVITY = 0;
    public static final int ORDER_LIST = 1;
    private static final String TAB_LABEL_1 = "tab1";
    private static final String TAB_LABEL_2 = "tab2";

    private ViewPager mViewPager;
    private CollectedActivityFragment mCollectedFragment;
    private JoinedActivityFragment mJoinedFragment;
    private TabHost mTabHost;
    private FragmentPagerAdapter mFragmentAdapter;
    private long profileId;
    /**
     * Set once in onCreate before initView; the pager adapter reads it whenever it builds its
     * page.
     */
    private int mCollectedTabIndex = FAVORITE_ACTIVITY;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_activity_layout);
        Intent intent = getIntent();
        profileId = intent.getLongExtra(ProfileActivity.PROFILE_ID, HiKingApp.getProfileID());
        // Only ORDER_LIST gets the joined title; any other value, including a missing extra, gets
        // the favorite title.
        mCollectedTabIndex = intent.getIntExtra(ProfileActivityActivity.TAB_CURRENTITEM, FAVORITE_ACTIVITY);
        
        if (mCollectedTabIndex == ORDER_LIST) {
            setTitle(getString(R.string.profile_like_detail_joined_activity_label));
        } else {
            setTitle(getString(R.string.profile_favorite_activity_title));
        }
        
        initView();
    }
    
    @Override
    protected void initView() {
        super.initView();
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        // setup() must be called on a TabHost found by findViewById before it is used.
        mTabHost.setup();
        TabWidget tw = mTabHost.getTabWidget();
        tw.setVisibility(View.GONE);
        
        mViewPager = (ViewPager) findViewById(R.id.profile_activity_viewpager);
        // Both fragments are created, but getItem hands only one of them to the pager.
        mJoinedFragment = new JoinedActivityFragment();
        mCollectedFragment = new CollectedActivityFragment();
 
        mFragmentAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                // A single page means getItem is only asked for index 0, so the index is ignored
                // and the choice rests on mCollectedTabIndex.
                return 1;
            }

            @Override
            public Fragment getItem(int index) {
                return mCollectedTabIndex == FAVORITE_ACTIVITY ? mCollectedFragment : mJoinedFragment;
            }
        };
        
        // All three callbacks are empty, so page changes do nothing.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0,
                    float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        
        mViewPager.setAdapter(mFragmentAdapter);
    }
    
    @Override
    protected void refreshData() {
    }
    
    
    private boolean isViewLoginUserInfo() {
        long loginProfileId = HiKingApp.getProfileID();
        // Both ids must be positive. If the user is logged out and the login id is 0, the result
        // is false even when profileId is also 0.
        if (loginProfileId > 0L && profileId > 0L) {
            if (profileId == loginProfileId) {
                return true;
            }
        }
        return false;
    }
}
