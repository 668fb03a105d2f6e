/*
 * Shows a full-screen splash advertisement for up to three seconds, then moves on to the
 * dashboard. onCreate starts a swaying animation on the button and a 3000 ms timer, and init loads
 * the first stored advertisement; with none stored it leaves for the dashboard at once. A tap on
 * the button or the image calls jumpToAd, which opens a screen chosen by the advertisement's
 * object type. The isDone flag is shared by the timer, jumpToAd and jumpToHomeActivity so that
 * only the first of them starts a screen.
 */
package com.briralix.op.hiker.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.database.AdvertisementSplashDaoImpl;
import com.briralix.op.hiker.model.AdvertisementSplash;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.ui.activity.ActivitySearchDetailActivity;
import com.briralix.op.hiker.ui.activity.AdvertismentActivity;
import com.briralix.op.hiker.ui.trail.TrailDetailActivity;
import com.briralix.op.hiker.ui.trail.TrailRecommendActivity;
import com.briralix.op.hiker.util.ImageLoaderUtil;
import com.briralix.op.hiker.util.StrUtils;
import com.briralix.op.hiker.util.ViewUtil;

import java.util.List;

public class SplashAdActivity extends BaseActivity {

    /**
     * Set once a screen has been started; the delayed timer and jumpToHomeActivity check it so a
     * tap followed by the timeout does not also open the dashboard over the ad target.
     */
    private boolean isDone = false;
    private ImageButton btn;
    private RelativeLayout mLayout;
    private ImageView mImageViewAd;
    /**
     * First row of the stored splash advertisements; stays null when the table is empty.
     */
    private AdvertisementSplash mAdvertisement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar so the splash covers the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash_advertisement_layout);
        getSupportActionBar().hide();
        btn = (ImageButton) findViewById(R.id.avertisement_btn);
        mLayout = (RelativeLayout) findViewById(R.id.avertisement_splash_layout);
        // Slides the button from its place to ViewUtil.getPixels(10, this) pixels to the right
        // and, with REVERSE mode and a repeat count of -1 (infinite), back again every 500 ms, so
        // it keeps swaying until the activity ends.
        TranslateAnimation animation = new TranslateAnimation(0, ViewUtil.getPixels(10, this), 0, 0);
        animation.setDuration(500);
        animation.setRepeatCount(-1);
        animation.setRepeatMode(Animation.REVERSE);
        btn.setAnimation(animation);
        animation.start();

        mImageViewAd = (ImageView) findViewById(R.id.avertisement_splash_image);
        // Timeout: after 3000 ms the dashboard opens unless a tap or an empty ad table has already
        // set isDone.
        btn.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!isDone) {
                    jumpToHomeActivity();
                }

            }
        }, 3000);

        init();
    }

    private void init() {
        btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                jumpToAd();
            }

        });
        // Only the first advertisement returned is shown; a null or empty list skips the ad and
        // goes to the dashboard.
        List<AdvertisementSplash> ads = AdvertisementSplashDaoImpl.getInstance().queryForAll(
                AdvertisementSplash.class);
        if (ads != null && ads.size() != 0) {
            mAdvertisement = ads.get(0);
            // The bundled default advertisement is shown from resources instead of being downloaded
            if ("http://images.example/2dc9a2f1-d2f0-4345-8e7b-7bd1a07f9053.jpg".equals(mAdvertisement.getPictureUrl())) {
                mImageViewAd.setImageResource(R.drawable.advertisement);
            } else {
                // Any other advertisement's picture is loaded from its URL into the image view.
                ImageLoaderUtil.displayImage(mAdvertisement.getPictureUrl(), mImageViewAd);
            }
            mImageViewAd.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    jumpToAd();
                }

            });

        } else {

            // Nothing to show, so the dashboard opens now; this sets isDone, so the pending timer
            // later does nothing.
            jumpToHomeActivity();
        }

    }

    /**
     * Sets isDone first so the pending timer cannot also open the dashboard, then dispatches on
     * getObjectType: "1" opens the web advertisement page, "2" an activity detail, "3" a trail
     * detail, "4" a trail recommendation, and any other value the dashboard. The splash is
     * finished in every case.
     */
    private void jumpToAd() {
        isDone = true;
        if (mAdvertisement.getObjectType().equalsIgnoreCase("1")) {
            Intent intent = new Intent(this, AdvertismentActivity.class);
            intent.putExtra("AdvertismentTitle", mAdvertisement.getTitle());
            intent.putExtra("AdvertismentUrl", mAdvertisement.getUrl());
            intent.putExtra("com.briralix.ihiking.advertisement.is.from.notify", true);
            // The share picture falls back to the advertisement's own picture when none is set.
            if (StrUtils.isEmpty(mAdvertisement.getSharePic())) {
                intent.putExtra("AdvertismentPicture", mAdvertisement.getPictureUrl());
            } else {
                intent.putExtra("AdvertismentPicture", mAdvertisement.getSharePic());
            }
            startActivity(intent);
        } else if (mAdvertisement.getObjectType().equalsIgnoreCase("2")) {
            Intent intent = new Intent(this, ActivitySearchDetailActivity.class);
            intent.putExtra("activityId", mAdvertisement.getObjectId());
            intent.putExtra("activityName", mAdvertisement.getTitle());
            intent.putExtra("com.briralix.hiker.activity.detail.from.type",
                    9);

            startActivity(intent);
        } else if (mAdvertisement.getObjectType().equalsIgnoreCase("3")) {
            Intent intent = new Intent(this, TrailDetailActivity.class);
            intent.putExtra("TrailDetailActivity_id", mAdvertisement.getObjectId());
            intent.putExtra("TrailDetailActivity_name", mAdvertisement.getTitle());
            intent.putExtra("com.briralix.hiker.TrailDetailActivity.is.from.notify", true);
            startActivity(intent);
        } else if (mAdvertisement.getObjectType().equalsIgnoreCase("4")) {
            Intent resultIntent = new Intent(this, TrailRecommendActivity.class);
            resultIntent.putExtra("com.briralix.op.hiker.trail.recommend.name", mAdvertisement.getTitle());
            resultIntent.putExtra("com.briralix.op.hiker.trail.recommend.id", mAdvertisement.getObjectId());
            resultIntent.putExtra("com.briralix.op.hiker.trail.recommend.is.from.notify", true);
            startActivity(resultIntent);
        } else {
            // Unknown type: CLEAR_TOP removes any activities above an existing dashboard in the
            // task instead of stacking a second one.
            Intent intent = new Intent(this, DashboardActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Nothing to reload on this screen, so the BaseActivity hook is empty.
     */
    @Override
    protected void refreshData() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is ignored on the splash screen
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the event, so back does not close the splash.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens the dashboard only if no screen was started yet, but always finishes, so a second call
     * (no ads, then the timer) starts nothing new.
     */
    private void jumpToHomeActivity() {
        if (!isDone) {
            isDone = true;
            Intent intentLogin = new Intent(this, DashboardActivity.class);
            intentLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intentLogin);
        }
        finish();
    }
}
