// Stand-in for HoloEverywhere's Activity (org.holoeverywhere.app.Activity): hands on to
// ActionBarSherlock's SherlockFragmentActivity, which gives the action bar, the menus and the
// support fragment manager.
package org.holoeverywhere.app;

import com.actionbarsherlock.app.SherlockFragmentActivity;

public class Activity extends SherlockFragmentActivity {
}
