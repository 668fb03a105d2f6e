/*
 * Tabbed screen that switches between the follower and following lists of one profile using a
 * radio group. The Intent_FollowFansActivity_IsFans extra picks the first tab and defaults to
 * fans. initView creates both fragments once, and every check change swaps the matching instance
 * into the container with replace. The action bar is hidden, so the radio group acts as the
 * header.
 */
package com.briralix.op.hiker.ui.profile;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.fragment.FansFragment;
import com.briralix.op.hiker.ui.fragment.FollowsFragment;

public class FollowFansActivity extends BaseActivity {
    public static final String NAME = "name";
    public static final String Intent_FollowFansActivity_IsFans = "Intent_FollowFansActivity_IsFans";
    protected int currentPage = 0;
    protected String profileName;
    protected long profileId;
    protected String mFlag;
    protected AsyncTask<String, String, Object> task;
    private RadioGroup mRadioGroup;
    private boolean isFansSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fans_and_follow);
        getSupportActionBar().hide();
        profileId = getIntent().getLongExtra("profile_id", 0);
        isFansSelected = getIntent().getBooleanExtra(Intent_FollowFansActivity_IsFans, true);
        initView();
    }

    @Override
    protected void refreshData() {

    }

    @Override
    protected void initView() {
       mRadioGroup = (RadioGroup) findViewById(R.id.fans_follows_radiogroup);
       // The initial check is made before the listener is attached, so it triggers no transaction;
       // the first fragment is committed explicitly below.
       mRadioGroup.check(isFansSelected ? R.id.fans_follows_fan_rb : R.id.fans_follows_follow_rb);
       final FollowsFragment followsFragment = FollowsFragment.newInstance(profileId);
       final FansFragment fansFragment = FansFragment.newInstance(profileId);
       // replace rather than add, so any fragment already in the container, including one restored
       // after recreation, is swapped out.
       getSupportFragmentManager().beginTransaction().replace(R.id.fans_follows_framelayout, isFansSelected?fansFragment:followsFragment).commit();
       mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each switch re-adds the same fragment instance, whose view and list are rebuilt
                // when it returns.
                getSupportFragmentManager().beginTransaction().replace(R.id.fans_follows_framelayout, checkedId == R.id.fans_follows_fan_rb?fansFragment:followsFragment).commit();
            }
        });
    }
}
