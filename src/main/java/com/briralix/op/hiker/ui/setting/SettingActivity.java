/*
 * Hosts a SettingFragment inside the frame_layout container of the other_people_profile layout.
 */
package com.briralix.op.hiker.ui.setting;

import android.os.Bundle;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.fragment.SettingFragment;

public class SettingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_people_profile);
		SettingFragment settingFragment = new SettingFragment();
		// The fragment is added only on a fresh start. After recreation the fragment manager
		// restores the earlier one, so adding it again would stack a duplicate, and the new
		// instance is dropped.
		if (savedInstanceState == null)
		getSupportFragmentManager().beginTransaction()
				.add(R.id.frame_layout, settingFragment).commit();
	}
	
	@Override
	protected void refreshData() {
		
	}
}
