/*
 * Shows a full-screen, swipeable introduction made of image pages, with a row of dots marking the
 * current page, and then leaves for the next screen. init builds the dots before the pager,
 * because updateIcons reads the dot array. The page-change listener keeps mCurrentIndex current,
 * and the touch listener reads it to allow a left swipe only on the last page. That swipe, or a
 * MSG_KEY_GO_HOME message, calls jumpToHomeActivity. It starts either the dashboard or the splash
 * advertisement screen, based on the stored splash rows and the image disk cache.
 */
package com.briralix.op.hiker.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.database.AdvertisementSplashDaoImpl;
import com.briralix.op.hiker.model.AdvertisementSplash;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.ui.login.adapter.LeadAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Calendar;
import java.util.List;

public class LeadActivity extends BaseActivity{

    /**
     * One guide page per drawable; the length of this array sets the page count, the number of
     * dots and which index counts as the last page.
     */
    private int[] mLeadImageIds = {
            R.drawable.img_lead_one,
            R.drawable.img_lead_two
    };

    /**
     * Author credits handed to LeadAdapter along with the images and matched to them by position.
     */
    private String[] mLeadAuthors = {
            "trailwalker@flickr",
            "Summit Photo Collective@flickr"
    };

    private  LeadAdapter mViewAdapter;
    private ViewPager mViewPager;
    /**
     * Index of the page on screen; the touch listener compares it with the last index to decide
     * whether a swipe may exit.
     */
    private int mCurrentIndex;
    private LinearLayout mLinearLayoutIcons;
    private ImageView[] mImageViewIcons;

    public static final int MSG_KEY_GO_HOME = 0;
    /**
     * X position of the latest ACTION_DOWN seen while the last page is showing, compared with the
     * lift position to measure the swipe.
     */
    private float mLastX;
    /**
     * Negative because a left swipe lowers X: pressing at 600 and lifting at 400 gives -200, which
     * is below -150 and exits, while lifting at 500 gives -100 and does not.
     */
    private static final float GO_HOME_DISTANCE = -150;

    /**
     * The handler is passed to LeadAdapter, so a MSG_KEY_GO_HOME message posted through it leaves
     * the guide the same way the exit swipe does; every message then also reaches the default
     * Handler handling.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_KEY_GO_HOME:
                    jumpToHomeActivity();
                    break;
            }

            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fullscreen flags are set before the layout is inflated, so the guide is laid out
        // without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.lead);

        getSupportActionBar().hide();

        init();
    }

    @Override
    protected void refreshData() {
    }

    private void init() {

        mLinearLayoutIcons = (LinearLayout) findViewById(R.id.lead_linearlayout_icons);
        // Sized to the page count before initIcons fills it; updateIcons indexes this array and
        // would fail if it ran first.
        mImageViewIcons = new ImageView[mLeadImageIds.length];

        initIcons();

        mCurrentIndex = 0;
        updateIcons(mCurrentIndex);

        // The adapter gets mHandler so its pages can post MSG_KEY_GO_HOME back to this activity.
        mViewAdapter = new LeadAdapter(mLeadImageIds, mLeadAuthors, mHandler,this);

        mViewPager = (ViewPager) findViewById(R.id.lead_view_pager);
        mViewPager.setAdapter(mViewAdapter);
        mViewAdapter.notifyDataSetChanged();
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                mCurrentIndex = position;
                updateIcons(mCurrentIndex);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        mViewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A left swipe on the last page leaves the guide
                if (mCurrentIndex == mLeadImageIds.length - 1) {

                    // The press position is stored only on the last page, and the listener still
                    // returns false for it so the pager can scroll normally.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        mLastX = event.getX();
                    }

                    if (event.getAction() == MotionEvent.ACTION_UP
                            && event.getX() - mLastX < GO_HOME_DISTANCE) {
                        jumpToHomeActivity();
                        // Consuming the lift keeps the pager from handling it once the next screen
                        // has been started.
                        return true;
                    }
                }
                return false;
            }

        });
    }

    private void initIcons() {

        for (int i = 0; i < mLeadImageIds.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(R.drawable.img_lead_point_white);

            mLinearLayoutIcons.addView(imageView);
            mImageViewIcons[i] = imageView;

            // The last dot gets no right margin, so with two pages only the first dot is followed
            // by a 40 pixel gap.
            if (i == mLeadImageIds.length - 1) {
                continue;
            }

            LinearLayout.LayoutParams lp =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            lp.setMargins(0, 0, 40, 0);

            mImageViewIcons[i].setLayoutParams(lp);
        }

    }

    private void updateIcons(int selectIndex) {
        for (int i = 0; i < mLeadImageIds.length; i++) {
            ImageView imageView = mImageViewIcons[i];
            // Page 0 uses white dots and any other page black ones, so the whole row changes
            // colour with the page; the current dot then gets the selected variant of that colour.
            if (selectIndex == 0) {
                imageView.setImageResource(R.drawable.img_lead_point_white);
            } else {
                imageView.setImageResource(R.drawable.img_lead_point_black);
            }
        }

        if (selectIndex == 0) {
            mImageViewIcons[selectIndex].setImageResource(R.drawable.img_lead_point_white_selected);
        } else {
            mImageViewIcons[selectIndex].setImageResource(R.drawable.img_lead_point_black_selected);
        }

    }

    private void jumpToHomeActivity() {
        Intent intentLogin;
        // The first stored splash row decides the target; with no rows, or when the current time
        // is not strictly between its start and end times, the dashboard opens.
        AdvertisementSplashDaoImpl advertisementSplashDao = AdvertisementSplashDaoImpl.getInstance();
        List<AdvertisementSplash> splashs = advertisementSplashDao.queryForAll(AdvertisementSplash.class);
        if (splashs == null || splashs.size() == 0) {
            intentLogin = new Intent(LeadActivity.this, DashboardActivity.class);
            intentLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            AdvertisementSplash splash = splashs.get(0);
            long currentTime = Calendar.getInstance().getTimeInMillis();
            if (currentTime < splash.getEndTime().getTime() && currentTime > splash.getStartTime().getTime()) {
                // A null or missing cache file means the picture has not been downloaded yet.
                File picture = ImageLoader.getInstance().getDiscCache().get(splash.getPictureUrl());
                // The splash picture is not cached yet: start loading it and go to the dashboard
                if (!"http://cdn.example/2dc9a2f1-d2f0-4345-8e7b-7bd1a07f9053.jpg".equals(splash.getPictureUrl()) && (picture == null || !picture.exists())) {
                    // The download starts with no listener, so the picture can be in the disk
                    // cache on a later call; the dashboard is shown this time.
                    ImageLoader.getInstance().loadImage(splash.getPictureUrl(), null);
                    intentLogin = new Intent(LeadActivity.this, DashboardActivity.class);
                    intentLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else {
                    // Reached when the picture is cached or when the URL equals the fixed address
                    // checked above.
                    intentLogin = new Intent(LeadActivity.this, SplashAdActivity.class);
                    intentLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
            } else {
                intentLogin = new Intent(LeadActivity.this, DashboardActivity.class);
                intentLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        }
        // Every branch sets FLAG_ACTIVITY_CLEAR_TOP, and finish takes the guide off the back
        // stack.
        startActivity(intentLogin);
        finish();
    }
}
