/*
 * Screen titled "关注" that hosts one FollowsFragment for the profile id from the "profile_id"
 * extra, defaulting to 0.
 */
package com.briralix.op.hiker.ui.profile;

import android.os.Bundle;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.fragment.FollowsFragment;

public class FollowsActivity extends BaseActivity {

    private long profileId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("关注");
        setContentView(R.layout.fans_and_follow);
        profileId = getIntent().getLongExtra("profile_id", 0);
        initView();
    }

    @Override
    protected void refreshData() {

    }

    @Override
    protected void initView() {
        super.initView();
        // When the container already holds a fragment, such as one restored after recreation, a
        // second copy is not added.
        if (getSupportFragmentManager().findFragmentById(R.id.fans_follows_framelayout) != null) {
            return;
        }
        FollowsFragment followsFragment = FollowsFragment.newInstance(profileId);
        getSupportFragmentManager().beginTransaction().add(R.id.fans_follows_framelayout, followsFragment).commit();
    }

}
