/*
 * Hosts ProfileFragment with the action bar hidden, and defines the intent extra keys other
 * screens use, such as PROFILE_ID, which JoinedActivityFragment and ProfileActivityActivity read.
 * When opened from a notification, finishing brings DashboardActivity forward.
 */
package com.briralix.op.hiker.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.ui.fragment.ProfileFragment;

public class ProfileActivity extends BaseActivity {
    public static final String IS_FROM_NOTIFY = "com.briralix.op.hiker.ui.profile.is.from.notify";
    public static final String NOTIFYID = "com.briralix.op.hiker.ui.profile.notify.id";
    public static final String PROFILE_ID = "profile_id";
    public static final String PROFILE_NAME = "profile_name";
    public static final String USER = "user";
    private ProfileFragment mProfileFragment;
    private boolean mIsFromNotify = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntent().getStringExtra(PROFILE_NAME);
        setContentView(R.layout.other_people_profile);
        // Defaults to false, so finish starts the dashboard only when the extra was set.
        mIsFromNotify = getIntent().getBooleanExtra(IS_FROM_NOTIFY, false);
        mProfileFragment = new ProfileFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.frame_layout, mProfileFragment).commit();
        getSupportActionBar().hide();
    }

    @Override
    protected void refreshData() {
    }
    
    @Override
    public void finish() {
        super.finish();
        if (mIsFromNotify) {
            Intent intent = new Intent(this, DashboardActivity.class);
            // CLEAR_TOP clears the activities above a dashboard that is already in the task
            // instead of stacking a new copy on them.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
}
