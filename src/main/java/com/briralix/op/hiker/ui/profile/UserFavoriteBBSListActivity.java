/*
 * Shows the posts a profile has liked: it reads profile_id from the intent (0 if absent), sets a
 * fixed action bar title and places UserFavoriteBBSListFragment for that id in
 * fans_follows_framelayout.
 */
package com.briralix.op.hiker.ui.profile;

import android.os.Bundle;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.fragment.UserFavoriteBBSListFragment;

public class UserFavoriteBBSListActivity extends BaseActivity {
    private long profileId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fans_and_follow);
        getSupportActionBar().setTitle("赞过的帖子");
        profileId = getIntent().getLongExtra("profile_id", 0);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        // When the container already holds a fragment, such as one restored by the fragment
        // manager after recreation, no second fragment is added on top.
        if (getSupportFragmentManager().findFragmentById(R.id.fans_follows_framelayout) != null) {
            return;
        }
        UserFavoriteBBSListFragment userFavoriteBBSListFragment = 
                UserFavoriteBBSListFragment.newInstance(profileId);
        getSupportFragmentManager().beginTransaction().add(R.id.fans_follows_framelayout, userFavoriteBBSListFragment).commit();
    }
    
    @Override
    protected void refreshData() {
       
    }
}
