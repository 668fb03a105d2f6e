/*
 * Hosts MessageFragment in the shared frame layout and adds the message menu. When it was opened
 * with IS_FROM_NOTIFY, finishing also starts DashboardActivity in a new task, unless the app's
 * root activity is already the dashboard.
 */
package com.briralix.op.hiker.ui.profile;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.ui.fragment.MessageFragment;

public class MessageActivity extends BaseActivity {
    public static final String IS_FROM_NOTIFY = "is_from_notify";
    private boolean mIsFromNotify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.other_people_profile);
        MessageFragment messageFragment = new MessageFragment();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.frame_layout, messageFragment).commit();
        if (getIntent() != null) {
            // The flag stays false when the extra is absent, so a normal finish only closes this
            // screen.
            mIsFromNotify = getIntent().getBooleanExtra(IS_FROM_NOTIFY, false);
        }
    }

    @Override
    protected void refreshData() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getSupportMenuInflater().inflate(R.menu.message_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void finish() {
        super.finish();
        if (mIsFromNotify) {
            String name = HiKingApp.getRootActivityShortName();
            // This is a substring match of the root activity's short name against the dashboard's
            // simple class name.
            if (!name.contains(DashboardActivity.class.getSimpleName())) {
                Intent intent = new Intent(this, DashboardActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }
}
