/*
 * Shows one profile's forum post list by placing a UserBBSListFragment in a frame container. The
 * action bar title depends on whose list it is: the signed-in user's own list gets one title, and
 * for anyone else the gender extra picks between two others.
 */
package com.briralix.op.hiker.ui.profile;

import android.os.Bundle;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.fragment.UserBBSListFragment;

public class UserBBSListActivity extends BaseActivity {
    
    public static final String PROFILE_ID = UserBBSListActivity.class.getName() + ".PROFILE_ID";
    public static final String PROFILE_GENDER = UserBBSListActivity.class.getName() + ".PROFILE_GENDER";

    private long profileId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fans_and_follow);
        // If the extra is missing, profileId is 0.
        profileId = getIntent().getLongExtra(PROFILE_ID, 0);
        if (profileId == HiKingApp.getProfileID()) {
            getSupportActionBar().setTitle(R.string.profile_bbs_list);
        } else {
            String gender = getIntent().getStringExtra(PROFILE_GENDER);
            // Only "m", in any letter case, selects the male title. Any other value, including a
            // missing extra, selects the female title.
            if ("m".equalsIgnoreCase(gender)){
                getSupportActionBar().setTitle(R.string.profile_he_bbs_list);
            }else {
                getSupportActionBar().setTitle(R.string.profile_she_bbs_list);
            }
        }
        
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        // If the container already holds a fragment, for example one the fragment manager restored
        // after recreation, nothing is added, so the list never appears twice.
        if (getSupportFragmentManager().findFragmentById(R.id.fans_follows_framelayout) != null) {
            return;
        }
        UserBBSListFragment userBBSListFragment = UserBBSListFragment
                .newInstance(profileId);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fans_follows_framelayout, userBBSListFragment)
                .commit();
    }

    @Override
    protected void refreshData() {

    }

}
