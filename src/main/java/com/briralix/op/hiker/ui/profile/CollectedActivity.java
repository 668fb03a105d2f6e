/*
 * Screen that shows a user's collected travelogs: it inflates a container layout, sets the title
 * and places a new CollectedTravelogFragment into it.
 */
package com.briralix.op.hiker.ui.profile;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.fragment.CollectedTravelogFragment;

public class CollectedActivity extends BaseActivity {
    public static final String PROFILEID = "PROFILE_ID";
    private long profileId;
    private CollectedTravelogFragment collectedTravelogFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collected);
        setTitle(R.string.profile_good_travelog);
        // Falls back to 0 when the launching Intent has no PROFILE_ID extra.
        profileId = getIntent().getLongExtra(PROFILEID, 0);
        collectedTravelogFragment = new CollectedTravelogFragment();
        FragmentManager fm = getSupportFragmentManager();
        // replace rather than add, so the container holds just this fragment; the commit is
        // carried out asynchronously.
        fm.beginTransaction().replace(R.id.collected_layout, collectedTravelogFragment).commit();
    }

    @Override
    protected void setActivityStyle() {
        mDefaultStyle = R.style.Theme_Hiking_Actionbar_White;
    }

    @Override
    protected void refreshData() {
    }
}
